package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Stand-in for the Google Mobile Ads interstitial (not served here): no network, a load finishes at
 * once, and show() puts up a plain full-screen "Ad" dialog; closing it reports onAdClosed.
 */
public class InterstitialAd {
    private final Context context;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Always succeeds in this stub; unlike the real ad, onAdFailedToLoad is never called.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView content = new TextView(context);
        content.setText("Ad");
        dialog.setContentView(content);
        dialog.setOnDismissListener(d -> {
            if (adListener != null) adListener.onAdClosed();
        });
        dialog.show();
    }
}
