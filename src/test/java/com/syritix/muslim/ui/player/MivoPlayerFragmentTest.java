/*
 * Drives the player activity under Robolectric against a live backend, with a fresh user for each
 * test. setUp resets the static switches the player reads, which outlive a test in the same JVM,
 * then signs a new user in and stores the token and id in preferences. launch fetches the first
 * page of the terbaru category, sets the static selection and pagination list as the main screen
 * leaves them, and builds the activity with the position extra. The helpers prepare, click and tap
 * act as the platform and the user would, each running the main looper afterwards. Tests then
 * check the video view's URI, the visible controls, and rows written to the server and DynamoDB
 * under the user id from setUp.
 */
package com.syritix.muslim.ui.player;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.android.vending.billing.InAppBillingService;
import com.facebook.internal.NativeProtocol;
import com.syritix.muslim.R;
import com.syritix.muslim.TestSupport;
import com.syritix.muslim.TestSupport.Result;
import com.syritix.muslim.application.MivoMuslimApplication;
import com.syritix.muslim.ui.main.MivoMainActivity;
import com.syritix.muslim.ui.main.adapter.MivoMainAdapter;
import com.syritix.muslim.util.api.MivoAPICallManager;
import com.syritix.muslim.util.api.MivoAPISetting;
import com.syritix.muslim.util.api.main.MivoVideoByCategoryResponseModel;
import com.syritix.muslim.util.api.main.MivoVideoByCategoryResponseModel.MivoVideoByCategoryData;
import com.syritix.muslim.util.api.premium.MivoPremiumResponseModel;
import com.syritix.muslim.util.api.user.MivoUserResponseModel;
import com.syritix.muslim.util.common.MivoConstant;
import com.syritix.muslim.util.common.MivoPreferenceManager;
import com.syritix.muslim.util.common.MivoVideoPlayer;
import com.syritix.muslim.util.common.MivoVideoView;
import com.syritix.muslim.util.common.dynamodb.DynamoDBManager;
import com.syritix.muslim.util.common.dynamodb.model.DynamoConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player opened on a video of the Terbaru tab as MivoMainFragment opens it, signed in, against
 * the API replacement and DynamoDB. The video view is Robolectric's: the test says when its media
 * is prepared and when it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class MivoPlayerFragmentTest {
    /**
     * Length in milliseconds given both to every ShadowMediaPlayer source and to the video view in
     * prepare, so the two agree and a seek-bar step lands on a position above zero.
     */
    private static final int DURATION = 60000;

    private Application app;
    /**
     * Both come from signInNewUser; userId keys the DynamoDB queries, so rows left by earlier runs
     * are never counted.
     */
    private String token;
    private String userId;
    /**
     * The page launch fetched; the index passed to open or launch points into this list, and
     * assertions compare against the same items.
     */
    private ArrayList<MivoVideoByCategoryData> videos;
    /**
     * Value of the "switch_download" extra; null makes launch leave the extra out entirely.
     */
    private String switchDownload = "false";
    /**
     * Non-null while an activity is alive; a test that destroys it itself sets it to null so
     * tearDown does not destroy it twice.
     */
    private ActivityController<MivoPlayerActivity> controller;
    private MivoPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.forgetSnackbars();
        // A bind for this action fails at once under Robolectric instead of waiting on a service.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        // Every MediaPlayer source reports DURATION and a preparation delay of zero, so prepare()
        // returns at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        // ButterKnife takes no click until the one before it re-enables clicks, from the main
        // looper; a click of an earlier test may never have got there.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        InAppBillingService.clear();
        // These statics persist across tests in one JVM, so each is put back to a known value:
        // premium on, no preroll, not opened from search.
        MivoAPISetting.PREMIUM = true;
        MivoAPISetting.PREROLL = false;
        MivoMainActivity.isSearchVideo = false;
        // Sign-in comes last, after the flags, and leaves token, userId and the login preferences
        // set for launch.
        signInNewUser();
    }

    @After
    public void tearDown() {
        // Null when the test already destroyed the activity.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void playsTheStreamWithTheKeyFromTheApiAndRecordsTheView() throws Exception {
        switchDownload = null;  // a launch without the extra streams as with "false"
        open(0);
        // The URI is set only after the key request returns, so poll for it.
        TestSupport.await(() -> uri() != null);
        // The key the player fetched and cached in preferences; the next line checks it is digits,
        // a hyphen and 64 hex characters.
        String key = MivoPreferenceManager.getAsString(app, MivoConstant.MIVO_WMS_AUTH, false);
        assertTrue(key.matches("\\d+-[0-9a-f]{64}"));
        // The stream URL is the video's URL with the key appended directly, with no separator.
        assertEquals(videos.get(0).getStreamUrl() + key, uri());

        prepare();
        assertEquals(View.VISIBLE, view(R.id.layout_control_bar).getVisibility());
        assertTrue(view(R.id.btn_pause_play).isEnabled());
        // The view record reaches DynamoDB asynchronously, so poll for both a watched entry for
        // video 101 and exactly one profiling row of this fresh user.
        TestSupport.await(() -> DynamoDBManager.getUserPreferenceWatched(userId, "101") != null);
        TestSupport.await(() -> profilingRows() == 1);

        // Closing the player lets go of its auto-rotate observer.
        controller.pause().stop().destroy();
        // Cleared so tearDown does not destroy the activity a second time.
        controller = null;
        assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION)).isEmpty());
    }

    @Test
    public void aVideoOpenedFromSearchPlaysWithoutMarkingTheTabsList() throws Exception {
        // With a key already cached, the URI below carries it as soon as the video view is
        // prepared.
        MivoPreferenceManager.saveAsString(app, MivoConstant.MIVO_WMS_AUTH, "cached-key");
        MivoMainActivity.isSearchVideo = true;  // as a tap on a search result leaves it
        open(4);
        MediaPlayer media = prepare();
        assertEquals(videos.get(4).getStreamUrl() + "cached-key", uri());
        // Opened from search, neither the first item of the list nor DynamoDB gets a watched mark.
        assertFalse(videos.get(0).isWatched());
        assertNull(DynamoDBManager.getUserPreferenceWatched(userId, "101"));

        // The end of a preroll plays the video again, still without a place in the list.
        activity.model.setPrerollPlaying(true);
        // Completion with the preroll flag set is read as the end of an ad, so the same video is
        // set again.
        shadowOf(media).invokeCompletionListener();
        idle();
        assertEquals(videos.get(4).getStreamUrl() + "cached-key", uri());
        assertFalse(videos.get(0).isWatched());
    }

    @Test
    public void thePrerollPlaysBeforeTheContent() throws Exception {
        MivoAPISetting.PREROLL = true;
        MivoPreferenceManager.saveAsString(app, MivoConstant.MIVO_WMS_AUTH, "cached-key");
        // Only resumed, not visible: the main looper has not run, so no URI is set yet.
        launch(0);
        assertNull(uri());
        controller.visible();  // the main looper runs: the ad stand-in plays through
        assertEquals(videos.get(0).getStreamUrl() + "cached-key", uri());
        prepare();
        // Once the content is prepared the preroll flag is cleared and the controls show.
        assertFalse(activity.model.isPrerollPlaying());
        assertEquals(View.VISIBLE, view(R.id.layout_control_bar).getVisibility());
    }

    @Test
    public void pausesResumesSeeksGoesFullscreenAndPlaysTheNextVideoAUserMayWatch() throws Exception {
        MivoPreferenceManager.saveAsString(app, MivoConstant.MIVO_WMS_AUTH, "cached-key");
        open(2);
        MediaPlayer media = prepare();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));  // sticky, on registering
        idle();
        // The first click pauses; the second, after the connectivity check, starts again.
        click(R.id.btn_pause_play);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(videoView()).getCurrentVideoState());
        // A connectivity broadcast while still connected leaves the user's pause alone.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(videoView()).getCurrentVideoState());
        click(R.id.btn_pause_play);
        assertEquals(ShadowVideoView.START, shadowOf(videoView()).getCurrentVideoState());
        SeekBar seekBar = (SeekBar) view(R.id.seekbar_duration);
        // A D-pad right on the focused seek bar steps its progress, which moves the video view
        // past zero.
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(videoView().getCurrentPosition() > 0);

        // After 103 comes 104, premium, so a user without premium gets 105, with the cached key.
        shadowOf(media).invokeCompletionListener();
        // The next video starts from a delayed post, so the main clock must move forward, not just
        // run pending tasks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(videos.get(4).getStreamUrl() + "cached-key", uri());

        // Fullscreen only requests landscape; Robolectric does not rotate by itself.
        click(R.id.btn_fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Feeding the landscape configuration is what makes the fullscreen share button appear.
        controller.configurationChange(landscape);
        assertEquals(View.VISIBLE, view(R.id.btn_share_fullscreen).getVisibility());
    }

    @Test
    public void aReactionShowsAndRaisesTheServerCount() throws Exception {
        open(0);
        // The server count before the click; the label must first show this same value once
        // loaded.
        int count = reactions101(0);
        TestSupport.await(() -> text(R.id.label_count_reaction1).equals("" + count));

        click(R.id.btn_reaction1);
        // The label rises at once, before the server has answered.
        assertEquals("" + (count + 1), text(R.id.label_count_reaction1));
        assertEquals(View.VISIBLE, view(R.id.layout_emoticon).getVisibility());
        Spanned shown = (Spanned) ((TextView) view(R.id.txt_emoticon)).getText();
        // The emoticon text carries exactly one image span for the chosen reaction.
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
        // The server count rises only after the main clock moves on, so advance it and then poll
        // the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.await(() -> reactions101(0) > count);
    }

    @Test
    public void sharesToFacebookAndTheFragmentHearsTheResult() throws Exception {
        MivoAPISetting.PREMIUM = false;  // so the activity has no billing helper
        open(0);
        click(R.id.btn_sebar);
        // The share dialog is started for a result, and its arguments travel in the native
        // protocol bundle.
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        String link = NativeProtocol.getMethodArgumentsFromIntent(share.intent).getBundle("params").getString("link");
        // The shared link is the video's page built from its slug, followed by a query string.
        assertTrue(link.startsWith("http://www.streamsite.example/video/" + videos.get(0).getSlug() + "?"));

        // The dialog ends as the SDK's own FacebookActivity ends a web dialog.
        Intent result = NativeProtocol.createProtocolResultIntent(share.intent, new Bundle(), null);
        // Delivering the result through the activity lets the fragment's callback run.
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, result);
        idle();
        assertEquals(app.getString(R.string.berhasil_share), text(android.support.design.R.id.snackbar_text));
        // A successful share stores the slug of the shared video in preferences.
        assertEquals(videos.get(0).getSlug(), MivoPreferenceManager.getAsString(app, MivoConstant.MIVO_SHARE_STATUS, false));
    }

    @Test
    public void theRelatedListPagesOnScrollAndPlaysATappedVideo() throws Exception {
        open(0);
        RecyclerView list = (RecyclerView) view(R.id.list_top_video);
        // One row besides the 20 videos of the first page.
        assertEquals(1 + 20, list.getAdapter().getItemCount());
        list.scrollToPosition(20);
        list.scrollBy(0, 100);
        // Scrolling past the last row asks for the next page; the clock moves on so delayed loads
        // can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The next page adds five videos, giving 1 + 25 rows.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 1 + 25);

        list.scrollToPosition(2);
        idle();
        // Row 2 holds videos.get(1), because rows are shifted by the one extra row at the top.
        tap(list, list.getLayoutManager().findViewByPosition(2));
        assertEquals(videos.get(1).getId(), MivoMainAdapter.mSelectedItem.getId());
        TestSupport.await(() -> uri() != null && uri().startsWith(videos.get(1).getStreamUrl()));
    }

    @Test
    public void aPremiumVideoShowsTheGateAndOnlyAPaidPurchaseIsRegistered() throws Exception {
        open(3);
        // Video 3 is premium, so the gate replaces the content for this user.
        assertEquals(View.VISIBLE, view(R.id.layout_premium).getVisibility());
        assertEquals(View.GONE, view(R.id.layout_content).getVisibility());

        // Without payNextPurchase the purchase is not paid, so premium stays "false" and the
        // activity stays open.
        click(R.id.btn_lanjut_premium);
        assertEquals("false", MivoPreferenceManager.getAsString(app, MivoConstant.MIVO_PREMIUM_USER, false));
        assertFalse(activity.isFinishing());

        // Only the next purchase is marked paid; the click after it is the one that counts.
        InAppBillingService.payNextPurchase();
        click(R.id.btn_lanjut_premium);
        // Premium is registered on the server asynchronously, so poll for the response model.
        TestSupport.await(() -> activity.model.getPremiumResponseModel() != null);
        assertEquals("true", MivoPreferenceManager.getAsString(app, MivoConstant.MIVO_PREMIUM_USER, false));
        MivoPremiumResponseModel.MivoPremium premium = activity.model.getPremiumResponseModel().getData().get(0);
        // The registered period ends after it starts.
        assertTrue(premium.getEndDate() > premium.getStartDate());
    }

    /** Signs a new user in (Facebook), so the rows a test writes to DynamoDB are its own. */
    private void signInNewUser() throws Exception {
        // Result collects the callback's value; await blocks until it arrives.
        Result<MivoUserResponseModel> result = new Result<>();
        // The nanoTime suffix makes the Facebook id new on each run, so the server creates a new
        // user.
        MivoAPICallManager.getInstance().loginFacebook("muslim", "fb-player-" + System.nanoTime(), "android", "1.0.0", result);
        MivoUserResponseModel.MivoUserData user = result.await().value.getData().get(0);
        token = user.getAccessToken();
        userId = String.valueOf(user.getId());
        // These are the preferences the player reads as a signed-in session.
        MivoPreferenceManager.saveAsString(app, MivoConstant.MIVO_LOGIN_STATUS, "true");
        MivoPreferenceManager.saveAsString(app, MivoConstant.MIVO_TOKEN_USER_LOGIN, token);
        MivoPreferenceManager.saveAsString(app, MivoConstant.MIVO_ID_USER_LOGIN, userId);
    }

    /**
     * Runs launch, then makes the activity visible, which attaches its views and runs the main
     * looper.
     */
    private void open(int index) throws Exception {
        launch(index);
        controller.visible();
    }

    /** Starts the player on the video at index of the Terbaru tab as MivoMainFragment does; resumed, not yet shown. */
    private void launch(int index) throws Exception {
        Result<MivoVideoByCategoryResponseModel> page = new Result<>();
        // Page 1 with 20 items, the same request the main screen makes for this tab.
        MivoAPICallManager.getInstance().getVideoByCategory(token, "muslim", "terbaru", "1.0.0", 1, 20, "normal", page);
        videos = page.await().value.getData();
        new MivoMainAdapter(app, videos, null);
        // The player reads these statics rather than the intent to find its video and the list
        // around it.
        MivoMainAdapter.mSelectedItem = videos.get(index);
        MivoMainActivity.videoTempDataPagination = videos;
        MivoPreferenceManager.saveAsString(app, MivoConstant.MIVO_TAB_CURRENT_SELECTED_NAME, "Terbaru");
        Intent intent = new Intent(app, MivoPlayerActivity.class);
        // The position travels as a string extra.
        intent.putExtra("video_position", "" + index);
        if (switchDownload != null) {
            intent.putExtra("switch_download", switchDownload);
        }
        // Brought up to resume only; open adds visible, and a test calling launch alone checks the
        // state before that.
        controller = Robolectric.buildActivity(MivoPlayerActivity.class, intent).create().start().postCreate(null).resume();
        activity = controller.get();
    }

    /** The video view reports its media prepared, as the platform does once it can play. */
    private MediaPlayer prepare() throws Exception {
        // The video view needs a duration for the seek bar to have a range.
        shadowOf(videoView()).setDuration(DURATION);
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(uri());
        // A MediaPlayer prepared on the same URI, using the DURATION info, is handed to the view's
        // listener as the platform would hand it.
        media.prepare();
        shadowOf(videoView()).getOnPreparedListener().onPrepared(media);
        idle();
        return media;
    }

    private void click(int id) {
        view(id).performClick();
        // Running the looper lets ButterKnife re-enable clicks and lets handlers posted by the
        // click run.
        idle();
    }

    private void tap(RecyclerView list, View row) {
        // The row's centre in the list's coordinates, so the touch hits that row.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // A down followed by an up 10 ms later, at the same point, counts as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private void idle() {
        // Runs only the tasks already due; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's count of one reaction of video 101 (index 0..9). */
    private int reactions101(int index) throws Exception {
        // The comments endpoint of video 101 returns the reactions in "data"; index selects one of
        // them.
        return new JSONObject(TestSupport.http("GET", "/videos/101/comments", token))
                .getJSONArray("data").getJSONObject(index).getInt("count");
    }

    private int profilingRows() {
        // Counts the profiling rows whose UserId key equals this test's user.
        Condition user = new Condition().withComparisonOperator(ComparisonOperator.EQ).withAttributeValueList(new AttributeValue(userId));
        return MivoMuslimApplication.clientManager.ddb().query(new QueryRequest()
                .withTableName(DynamoConstants.TABLE_NAME_PROFILING)
                .withKeyConditions(Collections.singletonMap("UserId", user))).getCount();
    }

    private MivoVideoView videoView() {
        ViewGroup holder = (ViewGroup) view(R.id.video_holder);
        // The holder's first child is the player view that wraps the video view.
        return ((MivoVideoPlayer) holder.getChildAt(0)).getmVideoView();
    }

    private String uri() {
        // Null until the player has set a URI on the view.
        return shadowOf(videoView()).getVideoURIString();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
