/*
 * Checks the cloud-message service end to end under Robolectric. deliver starts
 * MivoGCMListenerService with a JSON message whose image URLs point at the local API replacement,
 * and the tests then read back what the shadow NotificationManager holds. Each test signs in first
 * and switches push notifications on. The third test shows that a timestamp already delivered, or
 * any message sent while pushes are off, posts nothing.
 */
package com.syritix.muslim.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.syritix.muslim.TestSupport;
import com.syritix.muslim.ui.main.MivoMainActivity;
import com.syritix.muslim.ui.main.adapter.MivoMainAdapter;
import com.syritix.muslim.ui.player.MivoPlayerActivity;
import com.syritix.muslim.util.api.MivoAPISetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A cloud message, as the GCM stand-in delivers it, becomes a notification that opens the video it names.
 */
@RunWith(RobolectricTestRunner.class)
public class MivoGCMListenerServiceTest {
    /**
     * deliver fills %d with the delivery's timestamp; url and icon_url are served by the API
     * replacement on port 4567, so each notification needs those two downloads.
     */
    private static final String MESSAGE = "{\"aps\":{\"alert\":\"Kajian baru\"},\"title\":\"Mivo Muslim\","
            + "\"url\":\"http://127.0.0.1:4567/media/thumb-terbaru.png\",\"info\":\"info\",\"subtext\":\"sub\","
            + "\"icon_url\":\"http://127.0.0.1:4567/media/icon-terbaru.png\",\"timestamp\":\"%d\","
            + "\"type\":\"video\",\"slug\":\"terbaru-03\"}";

    private Context context;
    private NotificationManager notificationManager;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Signing in saves the login prefs. PUSH_NOTIF is a static flag that the third test turns
        // off, so it is switched back on before every test.
        TestSupport.signIn();
        MivoAPISetting.PUSH_NOTIF = true;
    }

    @Test
    public void aMessageShowsItsNotification() throws Exception {
        deliver(1001);
        // The message is handled off the test's own call, so the looper runs until a notification
        // has been posted.
        TestSupport.await(() -> !notifications().isEmpty());

        Notification notification = notifications().get(0);
        assertEquals("Mivo Muslim", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Kajian baru", notification.extras.getString(Notification.EXTRA_TEXT));
        // The widths 24 and 64 tell the large icon and the big picture apart, showing each was
        // loaded from its own URL.
        Bitmap icon = ((BitmapDrawable) notification.getLargeIcon().loadDrawable(context)).getBitmap();
        assertEquals(24, icon.getWidth());
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(64, picture.getWidth());
    }

    @Test
    public void theNotificationOpensTheVideoInThePlayer() throws Exception {
        // mSelectedItem is static, so it is cleared first; otherwise the slug check could pass on
        // a value an earlier test left behind.
        MivoMainAdapter.mSelectedItem = null;
        deliver(1004);
        TestSupport.await(() -> !notifications().isEmpty());
        // getSavedIntent reads the intent that the PendingIntent wraps, without firing it.
        Intent opened = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MivoMainActivity.class.getName(), opened.getComponent().getClassName());

        // Started with that intent, the main screen is expected to open the player for the
        // message's slug, so the looper runs until it starts another activity.
        MivoMainActivity activity = Robolectric.buildActivity(MivoMainActivity.class, opened).setup().get();
        TestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MivoPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("terbaru-03", MivoMainAdapter.mSelectedItem.getSlug());
    }

    @Test
    public void aRepeatedOrDisabledMessageShowsNothingMore() throws Exception {
        // the downloads run in place, so each delivery is over once the main looper is idle
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The first delivery of timestamp 1002 posts exactly one notification.
        deliver(1002);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications().size());
        // Delivering 1002 again, then 1003 with pushes off, must each add nothing, so the count
        // stays at one.
        deliver(1002);
        MivoAPISetting.PUSH_NOTIF = false;
        deliver(1003);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications().size());
    }

    private void deliver(long timestamp) {
        // The whole message travels as one JSON string under the "default" extra; startCommand(0,
        // 1) passes no flags and start id 1.
        Intent intent = new Intent().putExtra("default", String.format(MESSAGE, timestamp));
        Robolectric.buildService(MivoGCMListenerService.class, intent).create().startCommand(0, 1);
    }

    private List<Notification> notifications() {
        // Lists every notification this test's application has posted.
        return shadowOf(notificationManager).getAllNotifications();
    }
}
