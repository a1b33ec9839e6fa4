/*
 * Stand-in for com.google.android.gms.ads.reward.AdMetadataListener (play-services-ads, pre-v20
 * API, not served to this build). Metadata only changes on a loaded ad, so this stand-in never
 * calls it.
 */
package com.google.android.gms.ads.reward;

public abstract class AdMetadataListener {

    public abstract void onAdMetadataChanged();
}
