/*
 * Robolectric tests of the ad placements. Every data page must carry one banner with the app's ad
 * size. The native and app-open ads stay off until their preference flags are set. The native ad
 * hides the assets the ad lacks, and a set app-open flag makes a dialog appear on return to the
 * foreground. The helpers fetch the application, reach an inner pager's live page and drive the
 * process lifecycle.
 */
package net.gallatia.anumbers3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    static MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    /**
     * Works with either inner pager; another adapter type fails the cast, and a page not yet
     * instantiated gives a null fragment and a NullPointerException.
     */
    static View page(ViewPager pager, int position) {
        PagerAdapter adapter = pager.getAdapter();
        Fragment fragment = adapter instanceof MyStatPagerAdapter
                ? ((MyStatPagerAdapter) adapter).getRegisteredFragment(position)
                : ((MyAnalysisPagerAdapter) adapter).getRegisteredFragment(position);
        return fragment.getView();
    }

    /** The app goes to the background and comes back to the foreground. */
    static void backgroundAndForeground() {
        // Moving the process lifecycle to CREATED dispatches ON_STOP, and moving it back to
        // STARTED dispatches ON_START, the event AppOpenManager.onStart listens for.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.setCurrentState(Lifecycle.State.CREATED);
        process.setCurrentState(Lifecycle.State.STARTED);
    }

    @Test
    public void everyDataFragmentHasABannerSizedByTheApp() {
        MainActivity activity = TestHost.launch().get();
        String size = app().getAdSize().toString();
        ViewPager main = activity.findViewById(R.id.pager);
        MyFragmentPagerAdapter tabs = (MyFragmentPagerAdapter) main.getAdapter();
        View[] pages = new View[5];
        // The outer pager builds the current page and its neighbour at launch, so Latest and
        // History exist without selecting them.
        pages[0] = tabs.getRegisteredFragment(0).getView();
        pages[1] = tabs.getRegisteredFragment(1).getView();
        // Selecting Analysis also builds its neighbour, Statistics, so both inner pagers exist
        // after this one call.
        TestHost.selectTab(activity, R.id.tabs, 2);
        pages[2] = page(activity.findViewById(R.id.analysis_viewpager), 0);
        pages[3] = page(activity.findViewById(R.id.analysis_viewpager), 1);
        pages[4] = page(activity.findViewById(R.id.stat_viewpager), 0);
        for (View page : pages) {
            FrameLayout container = page.findViewById(R.id.ad_view_container);
            assertEquals(1, container.getChildCount());
            assertEquals(size, ((AdView) container.getChildAt(0)).getAdSize().toString());
        }
    }

    @Test
    public void nativeAndAppOpenAdsStayOffWithoutTheirPrefs() {
        MainActivity activity = TestHost.launch().get();
        FrameLayout nativeAd = activity.findViewById(R.id.nativeAd_view_container);
        assertEquals(0, nativeAd.getChildCount());
        // Dialogs already shown during launch are counted first, so only a dialog from the
        // foreground return would change the total.
        int shown = ShadowDialog.getShownDialogs().size();
        backgroundAndForeground();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void latestShowsTheNativeAdWithAbsentAssetsHidden() {
        // Written before launch so the flag is in place when the screen is built.
        app().rtnSharedPreferences().edit().putBoolean("latest", true).commit();
        MainActivity activity = TestHost.launch().get();
        // Runs the tasks queued on the main looper so the ad's result is applied before the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout container = activity.findViewById(R.id.nativeAd_view_container);
        UnifiedNativeAdView ad = (UnifiedNativeAdView) container.getChildAt(0);
        assertEquals("Ad", ((TextView) ad.getHeadlineView()).getText().toString());
        assertEquals(View.VISIBLE, ad.getCallToActionView().getVisibility());
        assertEquals(View.GONE, ad.getIconView().getVisibility());
        assertEquals(View.GONE, ad.getStarRatingView().getVisibility());
        assertEquals(View.GONE, ad.getAdvertiserView().getVisibility());
    }

    @Test
    public void theAppOpenAdShowsWhenTheAppComesToTheForeground() {
        app().rtnSharedPreferences().edit().putBoolean("openAds", true).commit();
        // Robolectric created the application before the test body ran; running onCreate again
        // lets start-up see the flag just written.
        app().onCreate();
        TestHost.launch();
        shadowOf(Looper.getMainLooper()).idle();
        int shown = ShadowDialog.getShownDialogs().size();
        backgroundAndForeground();
        // Exactly one new dialog must appear for the single return to the foreground.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
