/*
 * Robolectric tests of the data tabs, run against feed files written through TestHost before
 * launch. Loading completes asynchronously, so each test waits on a condition before reading
 * tables, texts, toasts or dialogs. They cover Latest with pull-to-refresh and merged prize rows,
 * and History's row colours and unparsable dates. They also cover the hot/cool averages, the
 * odd/even block layout, the Statistics charts, empty and missing feeds, a lost network, and
 * results that arrive after the activity is destroyed.
 */
package net.gallatia.anumbers3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DataTabsTest {

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the text of one cell; throws ClassCastException if that row is not a TableRow or that
     * cell is not a TextView.
     */
    static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    /**
     * Only valid for views whose background is a plain ColorDrawable; other drawables fail the
     * cast.
     */
    static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Pull to refresh: SwipeRefreshLayout calls its listener when its spinner animation ends, and
     * view animations don't run without drawn frames here, so the listener is called as it would.
     */
    static void pullToRefresh(View view) throws ReflectiveOperationException {
        // Reads the library's private field by its name, so a rename inside SwipeRefreshLayout
        // makes this throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
    }

    @Test
    public void latestShowsTheDrawAndPullToRefreshReloadsIt() throws Exception {
        TestHost.writeFeed("latest.xml", TestHost.latestFeed("6012", "$10"));
        MainActivity activity = TestHost.launch().get();
        TableLayout prizes = activity.findViewById(R.id.prizeTable);
        // Tables stay empty until the download's result is applied, so the test polls instead of
        // reading at once.
        TestHost.waitFor(() -> prizes.getChildCount() > 0);

        assertEquals("2026-12-11 (Fri)", text(activity, R.id.tvDrawDate));
        assertEquals("Draw No. 6012", text(activity, R.id.tvDrawNo));
        TableRow balls = (TableRow) ((TableLayout) activity.findViewById(R.id.tlBallResult)).getChildAt(0);
        assertEquals(3, balls.getChildCount());
        assertTrue(balls.getChildAt(0) instanceof ImageView);
        // Row 5 holds the fifth prize, so the table has one row ahead of the five prize rows.
        assertEquals(6, prizes.getChildCount());
        assertEquals("5th", cell(prizes, 5, 0));
        assertEquals("$10", cell(prizes, 5, 1));
        assertEquals("5", cell(prizes, 5, 2));
        assertTrue(text(activity, R.id.tvNotices).endsWith("(1.0.8)"));

        // A new draw number is written before the pull, so the later wait proves the refresh read
        // the file again.
        TestHost.writeFeed("latest.xml", TestHost.latestFeed("6013", "$10"));
        pullToRefresh(activity.findViewById(R.id.latestRefreshlayout));
        TestHost.waitFor(() -> text(activity, R.id.tvDrawNo).equals("Draw No. 6013"));
        assertEquals("Refreshed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void latestMergesThePrizeRowsWhenPrizesAreNotOut() throws Exception {
        TestHost.writeFeed("latest.xml", TestHost.latestFeed("6012", "-"));
        MainActivity activity = TestHost.launch().get();
        TableLayout prizes = activity.findViewById(R.id.prizeTable);
        TestHost.waitFor(() -> prizes.getChildCount() > 0);

        assertEquals(6, prizes.getChildCount());
        // With prizes not out, this row holds its label and one cell that takes the place of the
        // last two columns.
        TableRow second = (TableRow) prizes.getChildAt(2);
        assertEquals(2, second.getChildCount());
        assertEquals("Not yet available", cell(prizes, 2, 1));
        View merged = second.getChildAt(1);
        assertEquals(2, ((TableRow.LayoutParams) merged.getLayoutParams()).span);
        // Runs the pending layout so widths are set before the merged cell is measured against its
        // row.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(merged.getWidth() > 0 && merged.getRight() <= second.getWidth());
        assertEquals("", cell(prizes, 1, 1));
    }

    @Test
    public void historyShowsOneRowPerDrawInAlternatingColours() throws Exception {
        TestHost.writeFeed("history100.xml", "<History>"
                + "<Draw id=\"1\"><drawNo>6012</drawNo><drawDate>2026-12-11</drawDate><no1>4</no1><no2>0</no2><no3>9</no3></Draw>"
                + "<Draw id=\"2\"><drawNo>6011</drawNo><drawDate>2026-12-10</drawDate><no1>1</no1><no2>1</no2><no3>2</no3></Draw>"
                + "<Draw id=\"3\"><drawNo>6010</drawNo><drawDate>not a date</drawDate><no1>3</no1><no2>5</no2><no3>7</no3></Draw>"
                + "</History>");
        MainActivity activity = TestHost.launch().get();
        TableLayout history = activity.findViewById(R.id.historyTable);
        TestHost.waitFor(() -> history.getChildCount() == 3);

        // The draw number and the formatted date share the first cell, separated by a newline.
        assertEquals("6012\n2026-12-11 (Fri)", cell(history, 0, 0));
        // A date that fails to parse is shown as given instead of breaking the row.
        assertEquals("6010\nnot a date", cell(history, 2, 0));
        assertEquals(4, ((TableRow) history.getChildAt(0)).getChildCount());
        Context context = RuntimeEnvironment.getApplication();
        int plain = context.getColor(R.color.backgroundColor);
        int alternate = context.getColor(R.color.historyAltRowColor);
        // Background follows row parity: rows 0 and 2 are plain, and row 1 takes the alternate
        // colour.
        assertEquals(plain, background(history.getChildAt(0)));
        assertEquals(alternate, background(history.getChildAt(1)));
        assertEquals(plain, background(history.getChildAt(2)));
    }

    @Test
    public void hotCoolFillsTheThreeDigitTablesAndAverages() throws Exception {
        StringBuilder feed = new StringBuilder("<HotCool>");
        // Builds thirty entries, ten per digit position. The id runs 1 to 30 as digit*10+no+1,
        // open is no+digit and unopen is 9-no. Only no 9 is marked hot for opens.
        for (int digit = 0; digit < 3; digit++) {
            for (int no = 0; no < 10; no++) {
                feed.append("<Number id=\"").append(digit * 10 + no + 1).append("\"><digit>").append(digit)
                        .append("</digit><no>").append(no).append("</no><open>").append(no + digit)
                        .append("</open><unopen>").append(9 - no).append("</unopen><hotopen>")
                        .append(no == 9 ? "Yes" : "No").append("</hotopen><hotunopen>No</hotunopen></Number>");
            }
        }
        TestHost.writeFeed("hotcool_100.xml", feed.append("</HotCool>").toString());
        MainActivity activity = TestHost.launch().get();
        // Tab 2 is Analysis, whose first page is hot/cool.
        TestHost.selectTab(activity, R.id.tabs, 2);
        TableLayout ones = activity.findViewById(R.id.statTable1);
        TestHost.waitFor(() -> ones.getChildCount() > 0);

        int[] tables = {R.id.statTable1, R.id.statTable10, R.id.statTable100};
        for (int table : tables) {
            assertEquals(4, ((TableLayout) activity.findViewById(table)).getChildCount());
        }
        // open counts 0..9 for digit 0 and 2..11 for digit 2, averaged over ten balls
        assertEquals("Average drawn in 100 draws: 4", text(activity, R.id.tvAvgOpen1));
        // The sums are 45 and 65, so averages of 4.5 and 6.5 appear as 4 and 6: the fraction is
        // dropped.
        assertEquals("Average drawn in 100 draws: 6", text(activity, R.id.tvAvgOpen100));
        // unopen runs 9 down to 0 for every digit, summing 45, so the tens table also shows 4.
        assertEquals("Average not drawn in 100 draws: 4", text(activity, R.id.tvAvgUnopen10));
        TableRow counts = (TableRow) ones.getChildAt(3);
        // In digit 0's table the single hot entry is no 9, whose open count 9 + 0 is also 9. It
        // sits in the first cell of the table nested in column 4 of row 3.
        TextView hotOpen = (TextView) ((TableRow) ((TableLayout) counts.getChildAt(4)).getChildAt(0)).getChildAt(0);
        assertEquals("9", hotOpen.getText().toString());
        // The hot value is marked by the red text colour used as its background.
        assertEquals(activity.getColor(R.color.redTextColor), background(hotOpen));
    }

    @Test
    public void oddEvenShowsABallRowAndFourValueRowsPerCombination() throws Exception {
        TestHost.writeFeed("oddeven_100.xml", TestHost.oddEvenFeed("2|1", "0|3"));
        MainActivity activity = TestHost.launch().get();
        TestHost.selectTab(activity, R.id.tabs, 2);
        TableLayout table = activity.findViewById(R.id.oddevenTable);
        TestHost.waitFor(() -> table.getChildCount() > 0);

        // Two combinations, each a ball row plus four value rows, give 2 × 5 = 10 rows.
        assertEquals(10, table.getChildCount());
        assertEquals(3, ((TableRow) table.getChildAt(0)).getChildCount());
        assertEquals("Probability", cell(table, 1, 0));
        assertEquals("37.5%", cell(table, 1, 1));
        assertEquals("Last occurred", cell(table, 4, 0));
        // Row 5 starts the second combination with its own ball row.
        assertEquals(3, ((TableRow) table.getChildAt(5)).getChildCount());
        // balls are sized so that a row of eight, with their spacing and the outer margins, fits
        ImageView ball = (ImageView) ((LinearLayout) ((TableRow) table.getChildAt(0)).getChildAt(0)).getChildAt(0);
        int spacing = (int) activity.getResources().getDimension(R.dimen.BallSpacing);
        int margins = 2 * (int) activity.getResources().getDimension(R.dimen.AllMargin);
        // Eight balls with their spacing plus both outer margins must not exceed the screen width
        // reported by MyApp.
        assertTrue(8 * (ball.getMaxWidth() + spacing) + margins <= ((MyApp) activity.getApplication()).getScreenWidth());
    }

    @Test
    public void resultsThatArriveAfterTheScreenClosedAreDropped() throws Exception {
        TestHost.writeFeed("latest.xml", "<latest></latest>");
        ActivityController<MainActivity> controller = TestHost.launch();
        // Selecting History makes the outer pager also build Analysis, whose child fragments are
        // its two pages.
        TestHost.selectTab(controller.get(), R.id.tabs, 1);
        ViewPager pager = controller.get().findViewById(R.id.pager);
        MyFragmentPagerAdapter tabs = (MyFragmentPagerAdapter) pager.getAdapter();
        // The two analysis pages plus Latest and History make the four screens asserted below.
        List<Fragment> screens = new ArrayList<>(tabs.getRegisteredFragment(2).getChildFragmentManager().getFragments());
        screens.add(tabs.getRegisteredFragment(0));
        screens.add(tabs.getRegisteredFragment(1));
        assertEquals(4, screens.size());
        for (Fragment screen : screens) {
            // Calls each screen's public no-argument loadData by reflection, so one loop covers
            // the four classes.
            screen.getClass().getMethod("loadData").invoke(screen);
        }
        // The activity is torn down while the downloads are still pending.
        controller.pause().stop().destroy();

        // each download's result (a failure for the empty latest feed) reaches its handler only now
        for (Fragment screen : screens) {
            // getDeclaredField looks only at the concrete class, so each of the four classes must
            // declare requestHandler itself.
            Field field = screen.getClass().getDeclaredField("requestHandler");
            field.setAccessible(true);
            Handler handler = (Handler) field.get(screen);
            long end = System.currentTimeMillis() + 20000;
            // Polls every 20 ms, for up to 20 seconds, until the handler has a message with what 0
            // or 1 queued.
            while (!handler.hasMessages(0) && !handler.hasMessages(1)) {
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        }
        // Delivers the queued results to screens whose views are gone; the test passes if none of
        // them throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statisticsSubTabsLoadTheirChartsAndHideTheSpinnerOnError() throws Exception {
        // Removes one chart file so at least one sub-tab has to take the error path.
        Files.deleteIfExists(TestHost.FEEDS.resolve("pchart100.png"));
        MainActivity activity = TestHost.launch().get();
        TestHost.selectTab(activity, R.id.tabs, 3);
        ViewPager pages = activity.findViewById(R.id.stat_viewpager);
        for (int tab = 0; tab < 4; tab++) {
            TestHost.selectTab(activity, R.id.stat_tab, tab);
            View page = ((MyStatPagerAdapter) pages.getAdapter()).getRegisteredFragment(tab).getView();
            View spinner = page.findViewById(R.id.progressBar);
            // The spinner leaves the visible state on both success and error, so this wait ends
            // either way.
            TestHost.waitFor(() -> spinner.getVisibility() != View.VISIBLE);
            ImageView chart = page.findViewById(R.id.imgStatChart);
            // Sub-tabs 0 to 2 must show a chart; sub-tab 3 must end with none after the file was
            // removed.
            assertEquals("tab " + tab, tab < 3, chart.getDrawable() != null);
        }
    }

    @Test
    public void emptyOrMissingFeedsShowTheNoDataToast() throws Exception {
        TestHost.writeFeed("latest.xml", "<latest></latest>");
        Files.deleteIfExists(TestHost.FEEDS.resolve("history100.xml"));
        TestHost.launch();
        // Both tabs that load at launch report their empty or missing feed, giving two toasts.
        TestHost.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkShowsTheErrorDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before launch so the connectivity check made during start-up sees no active network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TestHost.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("No internet connection. Please check the network and try again.",
                shadowOf(dialog).getMessage().toString());
        assertEquals("Error", shadowOf(dialog).getTitle().toString());
    }
}
