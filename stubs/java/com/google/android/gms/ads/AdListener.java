package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (not served here): the ad events a caller may override. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }
}
