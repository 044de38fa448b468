/*
 * Robolectric tests of the main screen's behaviour. They cover the five tabs, the Draw button, and
 * the Refresh menu reaching the current tab or sub-tab. They also cover the font style round trip
 * through the settings, state restore, a statistics tab opened on another chart, and the
 * interstitial cadence. Each test starts from TestHost.launch, writing feeds first where it needs
 * data. It then drives the activity through its controller, menu clicks and tab selection.
 */
package net.gallatia.anumbers3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.ListPreference;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsFiveTabsWithLatestFirst() {
        MainActivity activity = TestHost.launch().get();
        assertEquals("aNumbers3", activity.getSupportActionBar().getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        String[] titles = {"Latest", "History", "Analysis", "Statistics", "Draw"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        ViewPager pager = activity.findViewById(R.id.pager);
        MyFragmentPagerAdapter adapter = (MyFragmentPagerAdapter) pager.getAdapter();
        // Item 0 is current at launch, so its registered fragment is the Latest screen.
        assertTrue(adapter.getRegisteredFragment(pager.getCurrentItem()) instanceof FragmentLatest);
    }

    @Test
    public void drawShowsThreeNewDigitBallsOnEachTap() {
        MainActivity activity = TestHost.launch().get();
        TestHost.selectTab(activity, R.id.tabs, 4);
        LinearLayout balls = activity.findViewById(R.id.drawBalls);
        View draw = activity.findViewById(R.id.btnDraw);
        // No balls exist before the first tap.
        assertEquals(0, balls.getChildCount());

        draw.performClick();
        assertEquals(3, balls.getChildCount());
        View first = balls.getChildAt(0);
        draw.performClick();
        assertEquals(3, balls.getChildCount());
        // The second tap inflates new views rather than reusing the first ones.
        assertNotSame(first, balls.getChildAt(0));
        for (int i = 0; i < 3; i++) {
            assertTrue(((TextView) balls.getChildAt(i)).getText().toString().matches("[0-9]"));
        }
    }

    @Test
    public void refreshReloadsTheCurrentTabAndItsCurrentSubTab() throws Exception {
        TestHost.writeFeed("latest.xml", TestHost.latestFeed("6012", "$10"));
        TestHost.writeFeed("oddeven_100.xml", TestHost.oddEvenFeed("2|1"));
        MainActivity activity = TestHost.launch().get();
        TextView drawNo = activity.findViewById(R.id.tvDrawNo);
        // The first load has to finish before the feed is rewritten, or the wait below could be
        // met by the first load.
        TestHost.waitFor(() -> drawNo.getText().length() > 0);

        TestHost.writeFeed("latest.xml", TestHost.latestFeed("6013", "$10"));
        // clickMenuItem returns true because onOptionsItemSelected handles the refresh item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_refresh));
        TestHost.waitFor(() -> drawNo.getText().toString().equals("Draw No. 6013"));

        TestHost.selectTab(activity, R.id.tabs, 2);
        TestHost.selectTab(activity, R.id.analysis_tab, 1);
        TableLayout oddEven = activity.findViewById(R.id.oddevenTable);
        // One combination gives a ball row and four value rows.
        TestHost.waitFor(() -> oddEven.getChildCount() == 5);
        TestHost.writeFeed("oddeven_100.xml", TestHost.oddEvenFeed("2|1", "1|2"));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_refresh));
        // The second combination appears only if the refresh reached the odd/even sub-tab, the
        // current one.
        TestHost.waitFor(() -> oddEven.getChildCount() == 10);
    }

    static float historyLabelSize(MainActivity activity) throws InterruptedException {
        TableLayout history = activity.findViewById(R.id.historyTable);
        TestHost.waitFor(() -> history.getChildCount() > 0);
        // Text size of the first history cell, in pixels, compared against the font dimensions.
        return ((TextView) ((TableRow) history.getChildAt(0)).getChildAt(0)).getTextSize();
    }

    static ActivityController<SettingsActivity> openSettings(MainActivity activity) {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        // The menu click only records the intent; the settings activity is built from it and taken
        // through setup here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    @Test
    public void aNewFontSizeInSettingsRebuildsTheMainScreenWithIt() throws Exception {
        TestHost.writeFeed("history100.xml", "<History><Draw id=\"1\"><drawNo>6012</drawNo>"
                + "<drawDate>2026-12-11</drawDate><no1>4</no1><no2>0</no2><no3>9</no3></Draw></History>");
        ActivityController<MainActivity> main = TestHost.launch();
        MainActivity activity = main.get();
        assertEquals(activity.getResources().getDimension(R.dimen.medium_m), historyLabelSize(activity), 0.01);

        // Leaving the settings without a change must keep the same instance when the main screen
        // resumes.
        openSettings(activity).get().onBackPressed();
        main.pause().stop().restart().start().resume();
        assertSame(activity, main.get());

        SettingsActivity settings = openSettings(activity).get();
        SettingPrefsActivity prefs = (SettingPrefsActivity) settings.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        ListPreference fontStyle = prefs.findPreference("FONT_STYLE");
        // Setting the value stores the new style and makes the settings screen finish.
        fontStyle.setValue(FontStyle.xLarge.name());
        assertTrue(settings.isFinishing());

        // On resume the stored style no longer matches, so onResume calls recreate; idling the
        // looper lets the rebuild complete.
        main.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity rebuilt = main.get();
        // The controller now holds the rebuilt instance.
        assertNotSame(activity, rebuilt);
        assertEquals(rebuilt.getResources().getDimension(R.dimen.xlarge_m), historyLabelSize(rebuilt), 0.01);
    }

    @Test
    public void aFontChangeAfterLeavingTheSettingsAndComingBackStillClosesThem() {
        ActivityController<SettingsActivity> settings = openSettings(TestHost.launch().get());
        // The settings screen is stopped and restarted first, so the font change must still close
        // it after a restart.
        settings.pause().stop().restart().start().resume();
        SettingPrefsActivity prefs = (SettingPrefsActivity) settings.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        ((ListPreference) prefs.findPreference("FONT_STYLE")).setValue(FontStyle.Large.name());
        assertTrue(settings.get().isFinishing());
    }

    @Test
    public void aRestoredScreenCreatesEachSubTabPageOnce() {
        ActivityController<MainActivity> controller = TestHost.launch();
        // Selecting Statistics also builds its neighbours, so both inner pagers have pages to
        // save.
        TestHost.selectTab(controller.get(), R.id.tabs, 3);
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();

        // Built from the same intent; the saved bundle is replayed only by setup(state) below.
        ActivityController<MainActivity> restored = Robolectric.buildActivity(MainActivity.class, controller.getIntent());
        List<Fragment> created = new ArrayList<>();
        // Registered recursively and before setup, so fragments created inside the inner pagers
        // during restore are counted too.
        restored.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, Bundle saved) {
                        created.add(f);
                    }
                }, true);
        restored.setup(state);
        // Restored pages come back from the FragmentManager instead of being made again by
        // getItem, so each appears once.
        assertEquals(1, created.stream().filter(f -> f instanceof FragmentAnalysisHotCool).count());
        assertEquals(2, created.stream().filter(f -> f instanceof FragmentStat).count());
    }

    @Test
    public void aStatisticsTabOpenedOnAnotherChartShowsAndReloadsThatChart() {
        MainActivity activity = TestHost.launch().get();
        // Made outside the main pager with the argument "20", which the assertion below expects to
        // open the statistics pager on item 1.
        FragmentStatTab stat = FragmentStatTab.newInstance("20");
        // commitNow attaches the fragment synchronously, so its view exists before the looper is
        // idled.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, stat).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.stat_viewpager)).getCurrentItem());
        // loadData reports true for the chart the tab opened on.
        assertTrue(stat.loadData());
    }

    @Test
    public void everyThirdTabChangeShowsTheInterstitial() {
        MainActivity activity = TestHost.launch().get();
        TestHost.selectTab(activity, R.id.tabs, 1);
        // Two tab changes show no interstitial yet.
        TestHost.selectTab(activity, R.id.tabs, 4);
        assertNull(ShadowDialog.getLatestDialog());
        // The third change shows it.
        TestHost.selectTab(activity, R.id.tabs, 0);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());

        first.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Changes four and five keep the dismissed dialog as the latest one.
        TestHost.selectTab(activity, R.id.tabs, 1);
        TestHost.selectTab(activity, R.id.tabs, 2);
        assertSame(first, ShadowDialog.getLatestDialog());
        // The sixth change shows a new interstitial.
        TestHost.selectTab(activity, R.id.tabs, 3);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
