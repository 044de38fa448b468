package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads (not served here): the result of MobileAds.initialize. */
public interface InitializationStatus {
}
