/*
 * Stand-in for com.google.android.gms.ads.InterstitialAd (play-services-ads, pre-v20 API, not
 * served to this build). Every load fails asynchronously with no fill, so the ad never loads and
 * show() never displays anything.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.reward.AdMetadataListener;

public final class InterstitialAd {

    private final Context context;
    private AdListener adListener;
    private AdMetadataListener adMetadataListener;
    private String adUnitId;
    private final Bundle adMetadata = new Bundle();

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setAdMetadataListener(AdMetadataListener listener) {
        adMetadataListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        // May be set again here; the SDK throws IllegalStateException on a second setAdUnitId.
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        AdLoadFailure.post(new AdLoadFailure.Target() {
            @Override
            public AdListener currentListener() {
                return adListener;
            }
        });
    }

    /**
     * Shows nothing: no ad has loaded.
     */
    public void show() {
        Log.w(MobileAds.TAG, "The interstitial has not loaded.");
    }

    /**
     * The metadata of the loaded ad; empty, as no ad loads.
     */
    public Bundle getAdMetadata() {
        return adMetadata;
    }
}
