/*
 * Test helpers covering the host's side: files under target that the tests write and read, the
 * app's launch, and a wait loop. writeFeed puts feed XML built by latestFeed and oddEvenFeed into
 * FEEDS. registrations() reads back the log of registration queries. waitFor alternates real
 * sleeps with main-looper time, so that work on other threads and the callbacks it posts back both
 * get to run.
 */
package net.gallatia.anumbers3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The host's part in the tests: the served feeds, the app's start and waiting for its downloads. */
final class TestHost {
    /**
     * This path is relative to the working directory, and writeFeed does not create the directory,
     * so it must already exist.
     */
    static final Path FEEDS = Path.of("target/www/android/numbers3/xml");
    static final Path REGISTRATIONS = Path.of("target/registrations.log");

    private TestHost() {
    }

    /** What the data server stand-in logged of the registration GETs: one query a line. */
    static String registrations() {
        try {
            // A missing log reads as empty, so contains checks stay false until the first
            // registration.
            return Files.exists(REGISTRATIONS) ? Files.readString(REGISTRATIONS) : "";
        } catch (IOException e) {
            // The exception is unchecked so that this method can be called inside the
            // BooleanSupplier lambdas given to waitFor.
            throw new UncheckedIOException(e);
        }
    }

    static void writeFeed(String name, String content) throws IOException {
        Files.writeString(FEEDS.resolve(name), content);
    }

    /** Starts the app as the launcher does: lifecycle-process's provider, then the launch intent. */
    static ActivityController<MainActivity> launch() {
        // The provider is set up before the activity, since Android creates an app's content
        // providers before its activities.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Runs the main looper until the condition holds: the downloads run on threads of their own. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each round gives other threads 50 ms of real time and the paused main looper 250 ms
            // of its clock. The 20 s deadline therefore allows about 400 rounds, or roughly 100 s
            // of looper time.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    static String latestFeed(String drawNo, String prize5) {
        // The arguments are spliced in unescaped, so they must be plain XML text; the digits and
        // date stay fixed.
        return "<latest><draw><drawno>" + drawNo + "</drawno><date>2026-12-11</date>"
                + "<no1>4</no1><no2>0</no2><no3>9</no3>"
                + "<prize1>$900</prize1><prize2>$450</prize2><prize3>$150</prize3><prize4>$75</prize4>"
                + "<prize5>" + prize5 + "</prize5><winner1>1</winner1><winner2>2</winner2><winner3>3</winner3>"
                + "<winner4>4</winner4><winner5>5</winner5></draw></latest>";
    }

    static String oddEvenFeed(String... combinations) {
        StringBuilder xml = new StringBuilder("<list>");
        // Ids count from 1: two combinations give ids 1 and 2, and no combinations give an empty
        // <list></list>.
        for (int i = 0; i < combinations.length; i++) {
            xml.append("<oddeven id=\"").append(i + 1).append("\"><comb>").append(combinations[i])
                    .append("</comb><stat_prop>37.5%</stat_prop><stat_draws>37.5</stat_draws>")
                    .append("<actual_draws>40</actual_draws><lastoccur>2026-12-11</lastoccur></oddeven>");
        }
        return xml.append("</list>").toString();
    }

    static void selectTab(MainActivity activity, int tabsId, int position) {
        ((TabLayout) activity.findViewById(tabsId)).getTabAt(position).select();
        // Runs what the selection posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
