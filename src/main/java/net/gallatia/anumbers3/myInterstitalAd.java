/*
 * Wraps a Google Mobile Ads interstitial that loads when the object is constructed and reloads
 * each time the ad is closed. It limits how often the ad is shown with a counter: each showAd call
 * below the threshold only increments mRequest. Once mRequest reaches maxRequest, the ad is shown
 * if it is loaded and the counter resets to 1.
 */
package net.gallatia.anumbers3;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class myInterstitalAd {

    private final String TAG = myInterstitalAd.class.getName();

    private final InterstitialAd mIntertitialAd;
    /**
     * Starts at 1, so with maxRequest 3 the first two showAd calls raise it to 2 and then 3, and
     * the third call shows the ad.
     */
    private int mRequest    = 1;
    private int maxRequest;

    public myInterstitalAd(Activity activity, int maxRequest) {
        this.maxRequest = maxRequest;
        // Prepare the Interstial Ad
        mIntertitialAd  = new InterstitialAd(activity);
        // Set unit ID
        mIntertitialAd.setAdUnitId(activity.getString(R.string.AdMob_interstitalAd));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        mIntertitialAd.loadAd(adRequest);

        mIntertitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load ads consecutively
                mIntertitialAd.loadAd(adRequest);
            }
        });
    }

    void setInitCount(int req) {
        mRequest    = req;
    }

    void setMaxRequest(int req) {
        maxRequest  = req;
    }

    Boolean isLoaded() {
        return mIntertitialAd.isLoaded();
    }

    void showAd() {
        if (mRequest >= maxRequest) {
            if (mIntertitialAd.isLoaded()) {
                mIntertitialAd.show();
                // When no ad is loaded the counter is left at the threshold, so the next call
                // tries to show again.
                mRequest    = 1;
            } else {
                Log.d(TAG, "showAd:No Ads available to show");
            }
        } else {
            mRequest++;
        }
        Log.d(TAG, "showAd: maxRequest: " + maxRequest + " | mRequest: " + mRequest);
    }
}
