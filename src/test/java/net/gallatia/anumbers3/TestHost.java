package net.gallatia.anumbers3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The host's part in the tests: the served feeds, the app's start and waiting for its downloads. */
final class TestHost {
    static final Path FEEDS = Path.of("target/www/android/numbers3/xml");
    static final Path REGISTRATIONS = Path.of("target/registrations.log");

    private TestHost() {
    }

    static void writeFeed(String name, String content) throws IOException {
        Files.writeString(FEEDS.resolve(name), content);
    }

    /** Starts the app as the launcher does: lifecycle-process's provider, then the launch intent. */
    static ActivityController<MainActivity> launch() {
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
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }
}
