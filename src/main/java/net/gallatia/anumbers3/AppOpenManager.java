/*
 * Keeps at most one loaded app-open ad and shows it over the activity most recently started or
 * resumed when the whole process returns to the foreground. The constructor subscribes to both the
 * activity callbacks and the process lifecycle, then starts the first load. The load callback
 * fills appOpenAd later. onStart needs both a ready ad and a known activity. After showing the ad
 * it drops it and loads the next, so each loaded ad is shown at most once.
 */
package net.gallatia.anumbers3;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad over the current activity each time the app comes to the foreground.
 * ProcessLifecycleOwner calls onStart through AppOpenManager_LifecycleAdapter.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private final MyApp myApplication;
    /**
     * Null until a load completes, and null again right after each show.
     */
    private AppOpenAd appOpenAd;
    private Activity currentActivity;

    public AppOpenManager(MyApp myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        // If the process is already started, addObserver dispatches ON_START at once, before the
        // first load, so that call shows nothing.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        fetchAd();
    }

    private void fetchAd() {
        AppOpenAd.load(myApplication, myApplication.getString(R.string.AdMob_AppOpen_ID),
                new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }
                });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Each ad is shown once; the next one is fetched for the next time the app comes back.
        if (appOpenAd != null && currentActivity != null) {
            appOpenAd.show(currentActivity);
            // Cleared before reloading so one ad is never shown twice; a return to the foreground
            // before the new load completes shows nothing.
            appOpenAd = null;
            fetchAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared by identity: with A then B started, destroying A keeps B as the target.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
