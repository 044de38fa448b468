/*
 * On each tab selection, shows the interstitial ad if one has loaded and records the selected
 * tab's tag in MyApp, where getCurrentTab returns it.
 */
package net.gallatia.anumbers3;

import android.app.Activity;

import com.google.android.material.tabs.TabLayout;

public class MyTabLayoutListener implements TabLayout.OnTabSelectedListener {

    final private Activity mActivity;
    final private myInterstitalAd mInterstitialAd;

    MyTabLayoutListener(final Activity activity, myInterstitalAd interstitalAd) {
        mActivity = activity;
        mInterstitialAd = interstitalAd;
    }

    /**
     * Selection never waits for an ad. The tab's tag must be a String or null, or the cast throws
     * ClassCastException.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.showAd();
        }
        ((MyApp) mActivity.getApplication()).setCurrentTab((String) tab.getTag());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
