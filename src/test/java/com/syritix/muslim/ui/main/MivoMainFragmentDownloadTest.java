/*
 * Runs offline video downloads from the main screen's first tab under Robolectric, with wifi
 * connected and the storage permission set per test. Every AsyncTask runs on a paused executor, so
 * the test decides when each download step runs. start builds the activity and waits for the list
 * of 20 videos. awaitDownload waits for a running task and lets its file and progress come in.
 * download keeps releasing background work until a condition holds, and settle drains the work and
 * returns the folder's file count. Files go into a mivomuslim folder on external storage, named
 * after the video with an .mp4_ suffix, and progress is read from notification 0.
 */
package com.syritix.muslim.ui.main;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syritix.muslim.R;
import com.syritix.muslim.TestSupport;
import com.syritix.muslim.ui.main.adapter.MivoMainAdapter;
import com.syritix.muslim.ui.main.adapter.MivoTabsAdapter;
import com.syritix.muslim.ui.player.MivoPlayerActivity;
import com.syritix.muslim.ui.settings.MivoSettingsActivity;
import com.syritix.muslim.util.api.MivoAPISetting;
import com.syritix.muslim.util.common.MivoConstant;
import com.syritix.muslim.util.common.MivoPreferenceManager;
import com.syritix.muslim.util.common.dynamodb.DynamoDBManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offline downloads from the main screen, signed in, on wifi, against the video files the API
 * replacement serves.
 */
@RunWith(RobolectricTestRunner.class)
public class MivoMainFragmentDownloadTest {
    private Application app;
    private File dir;
    /**
     * Holds every AsyncTask's work until runAll is called; tearDown shuts it down.
     */
    private PausedExecutorService background;
    /**
     * The controller of the main activity most recently built by start, kept so tests can pause,
     * stop, restart or destroy that screen.
     */
    private ActivityController<MivoMainActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        MivoAPISetting.PREMIUM = false;
        MivoAPISetting.PREROLL = false;
        // These static download fields keep their values between tests in one JVM, so each is
        // reset before any screen starts.
        MivoMainActivity.isSwitchDownload = false;
        MivoMainActivity.verifyDownload = false;
        MivoMainActivity.downloadVideoTask = null;
        // Background work (each file's download) runs only when the test lets it.
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers equal total, free and available block counts for external storage, so any
        // free-space check on it finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        dir = new File(Environment.getExternalStorageDirectory(), "mivomuslim");
        TestSupport.signIn();
        TestSupport.forgetSnackbars();
        wifi(true);
    }

    @After
    public void tearDown() {
        // Taking the override off before shutting the paused executor puts AsyncTask back on
        // Robolectric's default executor for whatever runs next.
        ShadowPausedAsyncTask.overrideExecutor(null);
        background.shutdownNow();
    }

    @Test
    public void theSwitchDownloadsTheTabOneAfterAnother() throws Exception {
        // The permission is denied first, so the first tab's switch, which starts on, has to ask
        // for it.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A nanoTime-based id keeps this test's watched rows apart from other tests' rows in the
        // shared table. Marking 101 lets the test check that item 0 is watched and item 1 is not.
        String userId = "download-" + System.nanoTime();
        MivoPreferenceManager.saveAsString(app, MivoConstant.MIVO_ID_USER_LOGIN, userId);
        DynamoDBManager.insertWatchedUsers(userId, "101");
        MivoMainActivity activity = start();
        // The list's load and the switch's reset start one watched look-up chain between them.
        background.runAll();
        TestSupport.await(() -> true);
        assertTrue(MivoMainAdapter.vodFilteredList.get(0).isWatched());
        assertFalse(MivoMainAdapter.vodFilteredList.get(1).isWatched());
        // The first tab's switch starts on; without the storage permission it is asked for first.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // File.list returns null while the folder does not exist, so null shows nothing was
        // written before the permission was granted.
        assertNull(dir.list());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        dir.mkdirs();
        // A one-byte terbaru-03 file is planted before downloading; the later check that it is
        // still one byte long shows that an existing file is not downloaded again.
        File already = write(new File(dir, "terbaru-03.mp4_"));
        tap(downloadSwitch(activity)); // off
        // Between off and on, awaitList waits for the list to be rebuilt so that downloadSwitch
        // finds the header's switch again.
        awaitList(activity, 20);
        tap(downloadSwitch(activity)); // on
        // Downloads follow list order: the first file is terbaru-01, the notification title is the
        // first video's name, and the info text 1/20 is that position over the tab's 20 videos.
        assertEquals("terbaru-01.mp4_", awaitDownload().getName());
        assertEquals("Adab Makan Bagian 1", notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("1/20", notification().extras.getString(Notification.EXTRA_INFO_TEXT));
        // Keeps releasing work until the folder holds at least five files, the planted one
        // included.
        download(() -> dir.list().length >= 5);

        File partial = awaitDownload();
        tap(downloadSwitch(activity)); // off
        // Switching off mid-file must delete the partial file and cancel the notification, and two
        // settle calls giving the same count show that nothing more is written after the stop.
        int count = settle();
        assertFalse(partial.exists());
        assertNull(notification());
        assertEquals(count, settle());

        tap(downloadSwitch(activity)); // on
        // Switching on again resumes until all 20 files exist.
        download(() -> dir.list().length == 20);
        assertEquals(1, already.length());

        // Kajian's switch, while Terbaru owns the downloads, only says so.
        settle(); // Terbaru's last step, before its fragment leaves the pager
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // Kajian lists 6 videos, so awaitList waits for 7 rows. list reads the pager's item 0, and
        // the page-title check confirms that item 0 is Kajian by now.
        awaitList(activity, 6);
        assertEquals("Kajian", ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getPageTitle(0));
        // Only one tab may own the downloads, so this tap must show the other-tab message and
        // leave Kajian's switch unchecked.
        tap(downloadSwitch(activity));
        TestSupport.await(() -> findText(activity.getWindow().getDecorView(), activity.getString(R.string.proses_unduh_berjalan_ditab_lain)));
        assertFalse(downloadSwitch(activity).isChecked());
    }

    @Test
    public void losingTheConnectionStopsTheDownloadAndGettingItBackResumes() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MivoMainActivity activity = start();
        // dir.list() is checked for null first because the folder may not exist yet when polling
        // begins.
        download(() -> dir.list() != null && dir.list().length >= 3);
        File partial = awaitDownload();

        wifi(false);
        // The shadow network is changed first and then CONNECTIVITY_ACTION is broadcast, so the
        // activity's receiver reacts to the new state.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        int count = settle();
        assertFalse(partial.exists());
        assertNull(notification());
        assertEquals(count, settle());

        wifi(true);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // After reconnecting, the file that was interrupted comes back and the folder grows past
        // the count it had at the stop.
        download(() -> partial.exists() && dir.list().length > count);
    }

    @Test
    public void aDownloadedVideoPlaysOfflineFromStorage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MivoMainActivity activity = start();
        RecyclerView list = list(activity);
        // Position 20 is the last video, because position 0 is the header. The condition waits
        // until that row's tag shows the offline-available string.
        list.scrollToPosition(20);
        download(() -> tag(list, 20).equals(activity.getString(R.string.tersedia_offline)));
        // The first screen is torn down so the next start builds a new one with no network.
        controller.pause().stop().destroy();

        wifi(false);
        MivoMainActivity offline = start();
        RecyclerView offlineList = list(offline);
        offlineList.scrollToPosition(20);
        TestSupport.await(() -> offlineList.findViewHolderForAdapterPosition(20) != null);
        MivoAPISetting.PREMIUM = true; // the last video, terbaru-20, is premium
        // A real touch down and up goes through the list's touch handling, unlike performClick on
        // the row.
        click(offlineList, offlineList.findViewHolderForAdapterPosition(20).itemView);
        Intent player = shadowOf(offline).getNextStartedActivity();
        assertEquals(MivoPlayerActivity.class.getName(), player.getComponent().getClassName());
        ActivityController<MivoPlayerActivity> playerController = Robolectric.buildActivity(MivoPlayerActivity.class, player).setup();
        // find scans the player's whole window for its VideoView. The path must be the plain .mp4
        // name, so the stored .mp4_ file is renamed for playback.
        ShadowVideoView video = shadowOf((VideoView) find(playerController.get().getWindow().getDecorView(), v -> v instanceof VideoView));
        assertEquals(new File(dir, "terbaru-20.mp4").getPath(), video.getVideoPath());
        // Leaving the player hides the last video's file again.
        playerController.pause().stop().destroy();
        assertTrue(new File(dir, "terbaru-20.mp4_").exists());
    }

    @Test
    public void clearingOfflineDataInSettingsResetsTheDownloadState() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MivoMainActivity activity = start();
        // Here awaitDownload only confirms that a download is running on the first tab before the
        // data is cleared.
        awaitDownload();
        assertTrue(downloadSwitch(activity).isChecked());

        clearOfflineData(activity);
        // Zero files after settling means clearing emptied the folder; the switch must then be off
        // and the notification gone.
        assertEquals(0, settle());
        assertFalse(downloadSwitch(activity).isChecked());
        assertNull(notification());
        // Another tab may now take the downloads.
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        awaitList(activity, 6);
        tap(downloadSwitch(activity));
        // The first Kajian file appearing shows that clearing gave up the first tab's hold on
        // downloads.
        download(() -> new File(dir, "kajian-1.mp4_").exists());
    }

    // Starts the main screen and waits for the first tab's list.
    private MivoMainActivity start() throws Exception {
        controller = Robolectric.buildActivity(MivoMainActivity.class).setup();
        MivoMainActivity activity = controller.get();
        awaitList(activity, 20);
        return activity;
    }

    private static void awaitList(MivoMainActivity activity, int videos) throws Exception {
        TestSupport.await(() -> {
            RecyclerView list = list(activity);
            // The item count is videos + 1 because adapter position 0 is the download header that
            // holds the switch; the poll also waits until that switch exists.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == videos + 1
                    && list.findViewById(R.id.switch_download) != null;
        });
    }

    private static RecyclerView list(MivoMainActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Always reads item 0 of the tabs adapter. A null fragment or view means the page is not
        // built yet, and awaitList retries.
        MivoMainFragment fragment = ((MivoTabsAdapter) pager.getAdapter()).getItem(0);
        return fragment == null || fragment.getView() == null ? null : (RecyclerView) fragment.getView().findViewById(R.id.list_top_video);
    }

    private static SwitchCompat downloadSwitch(MivoMainActivity activity) {
        // The switch is looked up through the list, so it is found only while the header row is
        // bound.
        return (SwitchCompat) list(activity).findViewById(R.id.switch_download);
    }

    private static String tag(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // An unbound row gives an empty string instead of throwing, so the poll in download simply
        // tries again.
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.txt_tag_video)).getText().toString();
    }

    // A finger on the switch: pressed while it toggles, as the switch's listener tells taps apart.
    private static void tap(View view) {
        view.setPressed(true);
        view.performClick();
    }

    private static void click(RecyclerView list, View row) {
        long now = SystemClock.uptimeMillis();
        // The touch lands at the row's centre in list coordinates, and down and up 10 ms apart
        // form a tap.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    // Waits for a download under way, lets its file come in and its progress show, but not its
    // end; returns the file.
    private File awaitDownload() throws Exception {
        // Waits for a task that is non-null, RUNNING and not cancelled, so that a task just
        // cancelled by a stop is not taken for a new one.
        TestSupport.await(() -> MivoMainActivity.downloadVideoTask != null
                && MivoMainActivity.downloadVideoTask.getStatus() == AsyncTask.Status.RUNNING
                && !MivoMainActivity.downloadVideoTask.isCancelled());
        // runAll lets the queued download work run. Main-looper tasks then run one at a time, so
        // the loop stops at the first task that brings progress to 100, whereas idling would also
        // run every task queued after it.
        background.runAll();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (notification().extras.getInt(Notification.EXTRA_PROGRESS) < 100) {
            looper.runOneTask();
        }
        // The name is the current-download preference plus .mp4_; for example a stored terbaru-01
        // gives terbaru-01.mp4_, as the first assertion expects.
        return new File(dir, MivoPreferenceManager.getAsString(app, MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false) + ".mp4_");
    }

    // Lets downloads run until the condition holds.
    private void download(Callable<Boolean> condition) throws Exception {
        TestSupport.await(() -> {
            // Each poll first releases everything queued on the paused executor, so a chain of
            // downloads moves on at every check.
            background.runAll();
            return condition.call();
        });
    }

    // Lets whatever is under way finish; returns how many files the folder then holds.
    private int settle() throws Exception {
        // Ten rounds of runAll, a 50 ms sleep and an await give work queued by one round the
        // chance to run in the next before the folder is counted.
        for (int i = 0; i < 10; i++) {
            background.runAll();
            Thread.sleep(50);
            TestSupport.await(() -> true);
        }
        return dir.list().length;
    }

    private void clearOfflineData(MivoMainActivity activity) throws Exception {
        activity.findViewById(R.id.layout_setting).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The main screen is paused and stopped before settings is built, as when one screen opens
        // another; restart and resume later let it pick up the cleared data.
        controller.pause().stop();
        ActivityController<MivoSettingsActivity> settings = Robolectric.buildActivity(MivoSettingsActivity.class, intent).setup();
        settings.get().findViewById(R.id.layout_offline).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.await(() -> true);
        settings.pause().stop().destroy();
        controller.restart().resume();
        TestSupport.await(() -> true);
    }

    // The download's progress notification, or null.
    private Notification notification() {
        // Reads the notification posted under id 0, which is null once it has been cancelled.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    private static File write(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a single byte, so the planted file's length is 1.
            out.write(1);
        }
        return file;
    }

    private static boolean findText(View view, String text) {
        // contentEquals compares the CharSequence directly. Unlike the main activity test's
        // findText, this returns only whether a match exists.
        return find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())) != null;
    }

    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        // The loop condition checks for ViewGroup on each pass, so a plain View has no children to
        // scan.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi is connected or disconnected as asked and mobile is always disconnected. The active
        // network is the wifi info or null, so the app sees either wifi only or no connection.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(on ? wifi : null);
    }
}
