/*
 * Robolectric tests for the UnityNotification broadcast receiver. Each test delivers an intent and
 * lets the main looper run the receiver. It then checks what the shadow NotificationManager holds
 * and what ShadowLog recorded.
 */
package yomi.nativeplugin.unitylocalnotification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class UnityNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // sendBroadcast queues delivery on the main looper, so without idling it the receiver has
        // not yet run when the assertions read its results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification alarm(int id) {
        send(new Intent(app, UnityNotification.class).putExtra("id", id).putExtra("title", "title " + id).putExtra("message", "message " + id));
        // Looks up the notification by the same id that was passed in the intent extra; returns
        // null if the receiver posted under another id.
        return shadowOf(manager).getNotification(id);
    }

    private static boolean logged(String tag, String message) {
        // Needs an exact match on the whole message, not a substring.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> message.equals(item.msg));
    }

    @Test
    public void alarmPostsNotificationAndHandsOnNextId() {
        Notification a = alarm(3);
        ComponentName launcher = new ComponentName(app, "Launcher");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher activity is registered only after alarm(3), so a's content intent resolves
        // no component while b's targets the launcher.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        Notification b = alarm(8);

        assertEquals("title 3", a.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("message 8", b.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("ic_stat_notify_msg", app.getResources().getResourceEntryName(b.getSmallIcon().getResId()));
        assertEquals("channel-002", b.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("channel-002").getImportance());
        assertNotEquals(0, b.flags & Notification.FLAG_AUTO_CANCEL);
        assertNull(shadowOf(a.contentIntent).getSavedIntent().getComponent());
        assertEquals(launcher, shadowOf(b.contentIntent).getSavedIntent().getComponent());
        // Each alarm logs its id plus one, for example 3 gives a(4) and 8 gives a(9).
        assertTrue(logged("c_2", "a(4)") && logged("c_2", "a(9)"));
    }

    @Test
    public void bootCompletedPostsNothing() {
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertTrue(logged("localnotification", "reboot done: set alarm..."));
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void missingMainBundleDropsNotificationAndLogsWhy() {
        // The receiver is called directly with a context that reports a foreign package name, so
        // its resource lookup gets id 0 and fails.
        new UnityNotification().onReceive(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "other";
            }
        }, new Intent());

        assertEquals(0, shadowOf(manager).size());
        assertTrue(logged("localnotification", "String resource ID #0x0"));
    }
}
