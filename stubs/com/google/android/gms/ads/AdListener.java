/*
 * Stand-in for com.google.android.gms.ads.AdListener (play-services-ads, pre-v20 API, not served
 * to this build): the ad lifecycle callbacks. This stand-in only ever calls onAdFailedToLoad.
 */
package com.google.android.gms.ads;

/**
 * Abstract here; the SDK's callbacks are empty, not abstract.
 */
public abstract class AdListener {

    public abstract void onAdLoaded();

    public abstract void onAdFailedToLoad(int errorCode);

    public abstract void onAdOpened();

    public abstract void onAdClosed();

    public abstract void onAdClicked();

    public abstract void onAdImpression();

    public abstract void onAdLeftApplication();
}
