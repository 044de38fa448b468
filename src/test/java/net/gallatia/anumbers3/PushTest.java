/*
 * Robolectric tests that call FCMMessagingService's token and message callbacks directly, as the
 * push host would, then check what the app did. A new token must add numbers3latest to the saved
 * topic subscriptions and must reach the registration log only once the main looper's clock passes
 * three seconds. Each delivered message is read back as the notification posted under id 1, and
 * its title, text and content intent are checked. A zh-TW device language must be saved as "tw"
 * and sent as lang=tw.
 */
package net.gallatia.anumbers3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The host delivers a push message to the app's service; returns the notification it posted. */
    static Notification deliver(Map<String, String> data, RemoteMessage.Notification notification) {
        FCMMessagingService service = Robolectric.setupService(FCMMessagingService.class);
        service.onMessageReceived(new RemoteMessage("/topics/numbers3latest", data, notification));
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // A later post under the same id replaces an earlier one, so within one test each call
        // reads the newest notification.
        return shadowOf(manager).getNotification(1);
    }

    static String title(Notification notification) {
        // A missing title gives null, so toString fails the test with a NullPointerException
        // rather than an assertion.
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void aNewTokenSubscribesToTheTopicAndRegistersThreeSecondsLater() throws Exception {
        // nanoTime keeps the token unique, so lines left in the registration log by earlier runs
        // cannot match it.
        String token = "token-" + System.nanoTime();
        Robolectric.setupService(FCMMessagingService.class).onNewToken(token);
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> topics = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.google.firebase.messaging", 0).getStringSet("topics", Set.of());
        assertEquals(Set.of("numbers3latest"), topics);

        // Only 2900 ms of looper time have passed, so there is no registration yet; the next 100
        // ms reach the 3000 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(TestHost.registrations().contains(token));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The registration request runs off the main thread, so the test polls with waitFor
        // instead of asserting at once.
        TestHost.waitFor(() -> TestHost.registrations().contains("regid=" + token + "&lang=en&user=net.gallatia.anumbers3"));
    }

    @Test
    public void pushMessagesPostANotificationThatOpensTheApp() {
        // Code "1" has a message of its own, so the title is the app name and the text is that
        // message.
        Notification coded = deliver(Map.of("code", "1"), null);
        assertEquals("aNumbers3", title(coded));
        assertEquals("The latest results are out", text(coded));
        Intent open = shadowOf(coded.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // a code with no message of its own, as one added later on the server, gets the ticker text
        assertEquals("New message from aNumbers3", title(deliver(Map.of("code", "99"), null)));

        Notification payload = deliver(Map.of(), new RemoteMessage.Notification("Draw 6013", "4 0 9"));
        assertEquals("Draw 6013", title(payload));
        assertEquals("4 0 9", text(payload));

        Notification bare = deliver(Map.of(), null);
        assertEquals("New message from aNumbers3", title(bare));
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void aChangedDeviceLanguageIsStoredAndRegistered() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertEquals("tw", app.rtnSharedPreferences().getString("lang", null));
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // Only the text up to user= is matched, so any user value passes.
        TestHost.waitFor(() -> TestHost.registrations().contains("regid=" + token + "&lang=tw&user="));
    }
}
