package net.gallatia.anumbers3;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start, run by itself (mvn -q test -Dtest=StartApp), not part of the test run: it
 * starts the app as the launcher does while the data server stand-in serves the sample feeds, and
 * writes a screenshot of each top tab to target/start-N-Title.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = TestHost.launch().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        View window = activity.getWindow().getDecorView();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            View draw = activity.findViewById(R.id.btnDraw);
            if (draw != null) {
                draw.performClick();
            }
            // Two seconds per tab: the real sleeps let the download threads finish, and idling the
            // looper runs their results.
            for (int wait = 0; wait < 20; wait++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // At xhdpi one dp is two pixels, so the 411dp-wide window gives an 822-pixel-wide
            // image.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            // The index comes first, so the files sort in tab order.
            String file = "target/start-" + i + "-" + tabs.getTabAt(i).getText() + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot " + file);
        }
    }
}
