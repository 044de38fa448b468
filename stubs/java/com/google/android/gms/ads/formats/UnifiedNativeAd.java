package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for a Google Mobile Ads native ad (not served here): it carries a headline and a call to
 * action; icon, star rating and advertiser are absent.
 */
public class UnifiedNativeAd {
    private final String headline;
    private final String callToAction;

    /**
     * Built directly in this stub; the real class is abstract and comes from a loader.
     */
    public UnifiedNativeAd(String headline, String callToAction) {
        this.headline = headline;
        this.callToAction = callToAction;
    }

    public String getHeadline() {
        return headline;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public void destroy() {
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
