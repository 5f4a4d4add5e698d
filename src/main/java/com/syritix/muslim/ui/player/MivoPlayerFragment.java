/*
 * Runs the video player screen. It plays the selected item from a shared list, either as an online
 * stream (optionally after a VAST preroll ad) or from a local .mp4 copy, and shows reaction counts
 * and a related-video list under it. It also posts reactions and Facebook shares. Most work is
 * requested through presenter.presentState, while showState, the MivoPlayerView entry point, maps
 * the states it knows onto private UI methods such as playVideo, resumeVideo and showScreenState.
 * State is shared in three places: the activity's model (doRetrieveModel), the static
 * MivoMainAdapter.mSelectedItem and vodFilteredList, and preference keys such as
 * MIVO_POSITION_VIDEO_PLAY, which carries the paused position across pause, rotation, network loss
 * and resume. onAttach must run first to set mivoPlayerActivity, onCreateView then builds the
 * timers and presenter, and onResume starts or resumes playback.
 */
package com.syritix.muslim.ui.player;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syritix.muslim.R;
import com.syritix.muslim.application.MivoMuslimApplication;
import com.syritix.muslim.ui.main.MivoMainActivity;
import com.syritix.muslim.ui.main.adapter.MivoMainAdapter;
import com.syritix.muslim.ui.mainInterface.OnLoadMoreListener;
import com.syritix.muslim.ui.player.mvp.MivoPlayerModel;
import com.syritix.muslim.ui.player.mvp.MivoPlayerPresenter;
import com.syritix.muslim.ui.player.mvp.MivoPlayerPresenterImpl;
import com.syritix.muslim.ui.player.mvp.MivoPlayerView;
import com.syritix.muslim.util.api.MivoAPISetting;
import com.syritix.muslim.util.api.ads.MivoVastAdManager;
import com.syritix.muslim.util.api.main.MivoVideoByCategoryResponseModel;
import com.syritix.muslim.util.common.MivoAnswerKit;
import com.syritix.muslim.util.common.MivoConnectivity;
import com.syritix.muslim.util.common.MivoConstant;
import com.syritix.muslim.util.common.MivoGoogleAnalytic;
import com.syritix.muslim.util.common.MivoPreferenceManager;
import com.syritix.muslim.util.common.MivoVideoPlayer;
import com.syritix.muslim.util.common.RecyclerItemClick;
import com.syritix.muslim.util.common.RecyclerLayoutManager;
import com.syritix.muslim.util.common.TextViewWithImages;
import com.syritix.muslim.util.common.ThreadRunnableTask;
import com.syritix.muslim.util.common.dynamodb.DynamoDBManager;
import com.syritix.muslim.util.common.dynamodb.model.DynamoPreference;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides MivoPlayerView, it receives callbacks from the video player, the VAST ad manager, the ad
 * mute toggle and the Facebook share dialog. They all act on the same fields, model and static
 * list, so their effects interleave with the click handlers below.
 */
public class MivoPlayerFragment extends Fragment implements
        MivoPlayerView, MivoVideoPlayer.OnStreamVideoListener, MivoVastAdManager.OnActivatedListener,
        CompoundButton.OnCheckedChangeListener, FacebookCallback<Sharer.Result> {

    private static final String TAG = "MivoPlayerFragment";

    /**
     * Replaced by a new MivoVideoPlayer each time initVideoPlayerOnline or initVideoPlayerOffline
     * runs, and null until the first of those, which is why several handlers test it before use.
     */
    private MivoVideoPlayer videoPlayerView;
    private MivoGoogleAnalytic mAnalytics;
    /**
     * Set only by loadVideoByCategoryOffline from the cached JSON. showVideoByCategoryOffline
     * reuses it when it already holds data instead of reading the cache again.
     */
    private MivoVideoByCategoryResponseModel videoByCategoryResponseModel;
    /**
     * Counts shown in the reaction labels. showComments seeds them from the server response or the
     * selected item, and each reaction click adds one locally before the reaction is posted.
     */
    private int tempReactionSebar;
    private int tempReaction1;
    private int tempReaction2;
    private int tempReaction3;
    private int tempReaction4;
    private int tempReaction9;
    private int tempReaction8;
    private int tempReaction7;
    private int tempReaction6;
    private int tempReaction5;
    private MivoPlayerPresenter presenter;
    private RecyclerLayoutManager recyclerLayoutManager;
    /**
     * Holds the latest task of the watched-status lookup chain; each step of the chain replaces it
     * with a new task.
     */
    private GetUserInfoTaskPagination getUserInfoTaskPagination;
    /**
     * Scratch values for the related-list scroll listener, read again from the layout manager on
     * every scroll event.
     */
    private int totalItemCount, lastVisibleItem;
    private MivoMainAdapter adapter;
    private ThreadRunnableTask commentAppearTrackerRunnable;
    private ThreadRunnableTask controlBarTrackerRunnable;
    private ThreadRunnableTask videoDurationTrackerRunnable;
    private ThreadRunnableTask nextVideoTrackerRunnable;
    private MivoAnswerKit mivoAnswerKit;
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Number of rows before the end at which the list asks for the next page, and also the minimum
     * list size before onLoadMore is called. Example: with 30 rows and the last visible row at
     * index 20, 30 <= 20 + 10 holds and a load starts.
     */
    private int visibleThreshold = 10;
    /**
     * Set when the scroll listener requests a page and cleared only in showPagination, so further
     * scrolling does not request pages while one loads.
     */
    private boolean isLoading;

    /**
     * Index into vodFilteredList of the item whose watched status is being looked up. The lookup
     * chain moves it forward and puts it back to 0 at the end of the list or on failure.
     */
    private int countVideo = 0;

    /**
     * Widgets of the premium lock screen, filled in by initLayoutPremium.
     */
    @Bind(R.id.progress_video_premium)
    DiscreteSeekBar progressVideoPremium;

    @Bind(R.id.img_video_premium)
    ImageView imgVideoPremium;

    @Bind(R.id.text_video_premium)
    TextView textVideoPremium;

    /**
     * Preroll progress. onResume sets WILL_PLAY when MivoAPISetting.PREROLL is on,
     * initVideoPlayerOnline shows the ad only in that state, and onActivatedAfter5Seconds moves it
     * to PLAYING or PLAYED, so later rebuilds of the player in resumeVideo start without the ad.
     */
    private MivoPrerollState mMivoPrerollState = MivoPrerollState.WILL_NOT_PLAY;

    @Bind(R.id.video_name)
    TextView nameVideo;

    @Bind(R.id.divider_video)
    View dividerVideo;

    /**
     * Selected means paused. setBtnPause selects it and setBtnPlay clears it, and
     * onClickBtnPausePlay reads the state to choose between pausing and resuming.
     */
    @Bind(R.id.btn_pause_play)
    ImageButton btnPausePlay;

    @Bind(R.id.txt_duration)
    TextView durationText;

    /**
     * Progress follows getCurrentPosition of the player's view and max its getDuration. The
     * progress value is what gets saved under MIVO_POSITION_VIDEO_PLAY and read back on resume.
     */
    @Bind(R.id.seekbar_duration)
    DiscreteSeekBar durationSeekbar;

    @Bind(R.id.btn_fullscreen)
    ImageButton buttonFullscreen;

    @Bind(R.id.btn_close)
    ImageButton closeButton;

    @Bind(R.id.btn_share_fullscreen)
    ImageButton shareButtonFullscreen;

    /**
     * Strip of reaction icons. Clicks append [img src=.../] tokens to its text, and
     * commentAppearTrackerRunnable hides it again when the reaction is posted.
     */
    @Bind(R.id.txt_emoticon)
    TextViewWithImages emoticonText;

    @Bind(R.id.label_count_reaction1)
    TextView labelReaction1;

    @Bind(R.id.label_count_reaction2)
    TextView labelReaction2;

    @Bind(R.id.label_count_reaction3)
    TextView labelReaction3;

    @Bind(R.id.label_count_reaction4)
    TextView labelReaction4;

    @Bind(R.id.label_count_reaction5)
    TextView labelReaction5;

    @Bind(R.id.label_count_reaction6)
    TextView labelReaction6;

    @Bind(R.id.label_count_reaction7)
    TextView labelReaction7;

    @Bind(R.id.label_count_reaction8)
    TextView labelReaction8;

    @Bind(R.id.label_count_reaction9)
    TextView labelReaction9;

    /**
     * Count label paired with tempReactionSebar, which OnClickButtonShare raises by one per share.
     */
    @Bind(R.id.label_count_sebar)
    TextView labelSEBAR;

    @Bind(R.id.layout_comment)
    RelativeLayout layoutComment;

    @Bind(R.id.layout_name_premium)
    RelativeLayout layoutNamePremium;

    @Bind(R.id.layout_premium)
    RelativeLayout premiumLayout;

    @Bind(R.id.layout_error)
    RelativeLayout errorLayout;

    @Bind(R.id.layout_content)
    RelativeLayout contentLayout;

    @Bind(R.id.layout_top_bar)
    RelativeLayout layoutTopBar;

    @Bind(R.id.layout_control_bar)
    LinearLayout layoutControlBar;

    @Bind(R.id.layout_emoticon)
    RelativeLayout emoticonLayout;

    @Bind(R.id.layout_video)
    RelativeLayout layoutVideo;

    /**
     * Tapping it hides the name and comment panels (see onClickOverlay); several screen states
     * make it visible again.
     */
    @Bind(R.id.overlay_background)
    RelativeLayout layoutOverlay;

    @Bind(R.id.layout_name)
    RelativeLayout layoutName;

    /**
     * Container that receives each new MivoVideoPlayer. It is emptied before a player is added and
     * when the premium screen is shown.
     */
    @Bind(R.id.video_holder)
    RelativeLayout videoHolder;

    @Bind(R.id.progressBar_player)
    RelativeLayout progressBar;

    /**
     * Related videos under the player. Adapter positions are one ahead of vodFilteredList indexes
     * (see the item click listener in onCreateView).
     */
    @Bind(R.id.list_top_video)
    RecyclerView listTopVideo;

    @Bind(R.id.btn_close_premium)
    ImageButton btnClosePremium;

    @Bind(R.id.btn_error)
    Button errorBtn;

    /**
     * Root of the inflated layout. It is the anchor for Snackbar messages in showToast and the
     * fallback for finding the seek bar in onVideoError.
     */
    private View view;

    /**
     * Set in onAttach. Every handler reaches resources, preferences and the model through it, so
     * it must be set before onCreateView runs.
     */
    private MivoPlayerActivity mivoPlayerActivity;

    /**
     * The callback manager must receive onActivityResult so that the share dialog can report back
     * through onSuccess, onCancel or onError.
     */
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;
    /**
     * Layout of the video area, replaced on every orientation change in onConfigurationChanged.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Writes watched and profiling records. It is created in onCreateView, before any playback
     * path that uses it can run.
     */
    private DynamoPreference ddbPreference;
    /**
     * Two ad managers, the second built with the true flag. Only mMivoVastAdManager is asked to
     * show an ad, in initVideoPlayerOnline, and onResume cancels an ad it still plays.
     */
    private MivoVastAdManager mMivoVastAdManager, mMivoVastAdManager2;
    /**
     * Ad player and its mute toggle, both set up in initLayout. onCheckedChanged mutes one of the
     * two players and unmutes the other.
     */
    private MivoVideoPlayer mAdsPlayerView;
    private ToggleButton mMuteAds;

    /**
     * Closes the player. The selected item's end-of-view event is tracked first, and a failure
     * there is only logged so the close still happens. The related list is then redrawn so that
     * watched marks show.
     */
    @OnClick(R.id.btn_close)
    public void onClickBtnClose() {
        try {
            if (MivoMainAdapter.mSelectedItem != null) {
                mivoAnswerKit.trackLevelEnd(MivoMainAdapter.mSelectedItem, doRetrieveModel().getTimestampFinish(), doRetrieveModel().getDeltaTimeStamp());
            }
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, e.getMessage());
        }

        mivoPlayerActivity.finish();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Close button of the premium screen. Unlike onClickBtnClose, no end-of-view event is tracked
     * here.
     */
    @OnClick(R.id.btn_close_premium)
    public void onClickBtnClosePremium() {
        mivoPlayerActivity.finish();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Called when a share completes. It shows the berhasil_share message, swaps the video name for
     * the emoticon strip with a share icon, tracks the share as Streaming or Video, and stores the
     * slug under MIVO_SHARE_STATUS.
     */
    @Override
    public void onSuccess(Sharer.Result result) {
        doRetrieveModel().setToastMessage(mivoPlayerActivity.getResources().getString(R.string.berhasil_share));
        presenter.presentState(MivoPlayerView.ViewState.TOAST);

        nameVideo.setVisibility(View.GONE);
        emoticonLayout.setAnimation(AnimationUtils.loadAnimation(mivoPlayerActivity, R.anim.push_up_in));
        emoticonLayout.setVisibility(View.VISIBLE);

        if (MivoMainAdapter.mSelectedItem != null) {
            if (MivoMainAdapter.mSelectedItem.getIsLive()) {
                mivoAnswerKit.trackShare(MivoMainAdapter.mSelectedItem, "Streaming", "Success");
            } else {
                mivoAnswerKit.trackShare(MivoMainAdapter.mSelectedItem, "Video", "Success");
            }
        }

        // Icons are separated by a space. An empty strip gets its first token without a leading
        // space.
        if (!emoticonText.getText().toString().equalsIgnoreCase("")) {
            emoticonText.setText(emoticonText.getText().toString() + " [img src=ic_emoji_share/]");
        } else {
            emoticonText.setText("[img src=ic_emoji_share/]");
        }

        // Both share buttons compare this stored slug with the selected one and, on a match, show
        // share_video instead of sharing again. Only one slug is kept, so sharing another video
        // replaces it.
        if (MivoMainAdapter.mSelectedItem != null) {
            MivoPreferenceManager.saveAsString(mivoPlayerActivity, MivoConstant.MIVO_SHARE_STATUS, MivoMainAdapter.mSelectedItem.getSlug());
        }
    }

    /**
     * Tracks a cancelled share under Streaming or Video, depending on the item's live flag.
     * Nothing on screen changes.
     */
    @Override
    public void onCancel() {
        if (MivoMainAdapter.mSelectedItem != null) {
            if (MivoMainAdapter.mSelectedItem.getIsLive()) {
                mivoAnswerKit.trackShare(MivoMainAdapter.mSelectedItem, "Streaming", "Cancel");
            } else {
                mivoAnswerKit.trackShare(MivoMainAdapter.mSelectedItem, "Video", "Cancel");
            }
        }
    }

    /**
     * Tracks the failure and shows the something_went_wrong message. The share status is not
     * stored, so the user can share the same video again.
     */
    @Override
    public void onError(FacebookException error) {
        if (MivoMainAdapter.mSelectedItem != null) {
            if (MivoMainAdapter.mSelectedItem.getIsLive()) {
                mivoAnswerKit.trackShare(MivoMainAdapter.mSelectedItem, "Streaming", "Error");
            } else {
                mivoAnswerKit.trackShare(MivoMainAdapter.mSelectedItem, "Video", "Error");
            }
        }

        doRetrieveModel().setToastMessage(mivoPlayerActivity.getResources().getString(R.string.something_went_wrong));
        presenter.presentState(MivoPlayerView.ViewState.TOAST);
    }

    /**
     * Forwards the result to the Facebook callback manager, which routes it to the share callbacks
     * of this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.video_name)
    public void onClickLayoutName() {

    }

    /**
     * Stores the host as MivoPlayerActivity. The cast throws ClassCastException for any other
     * activity type.
     */
    @Override
    public void onAttach(Activity activity) {
        mivoPlayerActivity = (MivoPlayerActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Toggles between portrait and landscape by requesting the opposite of the current
     * orientation. On JELLY_BEAN_MR2 and later the USER_ variants are used, which also allow the
     * reversed form of that orientation.
     */
    @OnClick(R.id.btn_fullscreen)
    public void onClickFullscreen() {
        if (mivoPlayerActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mivoPlayerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
            } else {
                mivoPlayerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (mivoPlayerActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mivoPlayerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            } else {
                mivoPlayerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

    }

    /**
     * Share button shown in landscape. Unlike OnClickButtonShare it does not raise the share
     * count; it checks the stored share status, then connectivity, then posts reaction id 10 and
     * opens the share dialog.
     */
    @OnClick(R.id.btn_share_fullscreen)
    public void onClickShareFullscreen() {
        // A video whose slug is already stored under MIVO_SHARE_STATUS only gets the share_video
        // message.
        if ((MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_SHARE_STATUS, false) != null) && (MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_SHARE_STATUS, false).equalsIgnoreCase(MivoMainAdapter.mSelectedItem.getSlug()))) {
            doRetrieveModel().setToastMessage(mivoPlayerActivity.getResources().getString(R.string.share_video));
            presenter.presentState(MivoPlayerView.ViewState.TOAST);
        } else if (!MivoConnectivity.isConnectedWifi() && !(MivoConnectivity.isConnectedMobile())) {
            doRetrieveModel().setToastMessage(mivoPlayerActivity.getResources().getString(R.string.tidak_ada_koneksi_internet));
            presenter.presentState(MivoPlayerView.ViewState.TOAST);
        } else {
            // Id 10 is the share reaction. Ids 1 to 10 line up with showComments data indexes 0 to
            // 9, so this post is counted in labelSEBAR.
            doRetrieveModel().setIdComment(10);
            doRetrieveModel().setTokenUser(MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_TOKEN_USER_LOGIN, false));
            if (MivoMainAdapter.mSelectedItem != null) {
                doRetrieveModel().setIdVideo(MivoMainAdapter.mSelectedItem.getId());
            }
            doRetrieveModel().setAppVersion(mivoPlayerActivity.getResources().getString(R.string.app_version));
            presenter.presentState(MivoPlayerView.ViewState.POST_COMMENTS);
            shareLink();
        }
    }

    /**
     * Ignored while the preroll plays. On the normal screen it fades out and hides the overlay,
     * comment and name panels; on the premium screen it hides the overlay and the premium name.
     * onClickVideoHolder brings the panels back.
     */
    @OnClick(R.id.overlay_background)
    public void onClickOverlay() {
        if (!doRetrieveModel().isPrerollPlaying()) {
            if (premiumLayout.getVisibility() == View.GONE) {
                try {
                    // A failure to load an animation is logged, and the panels are hidden without
                    // it.
                    layoutOverlay.setAnimation(AnimationUtils.loadAnimation(mivoPlayerActivity, R.anim.fade_out_comment));
                    layoutComment.setAnimation(AnimationUtils.loadAnimation(mivoPlayerActivity, R.anim.fade_out_comment));
                    layoutName.setAnimation(AnimationUtils.loadAnimation(mivoPlayerActivity, R.anim.fade_out_comment));
                } catch (Exception e) {
                    Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                }

                layoutOverlay.setVisibility(View.GONE);
                layoutComment.setVisibility(View.GONE);
                layoutName.setVisibility(View.GONE);
            } else {
                layoutOverlay.setVisibility(View.GONE);
                layoutNamePremium.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pause branch: stops the player and both timers, marks the button paused, and saves the seek
     * bar progress. Resume branch: continues from the saved position online, or reloads the local
     * file and seeks offline, then restarts both timers. onPause and the network receiver force
     * the pause branch by clearing the selection and calling performClick.
     */
    @OnClick(R.id.btn_pause_play)
    public void onClickBtnPausePlay() {
        // Not selected means the video is playing, so this click pauses it.
        if (!btnPausePlay.isSelected()) {
            if (videoPlayerView != null)
                videoPlayerView.pauseVideo();

            controlBarTrackerRunnable.removeRunnableTask();
            videoDurationTrackerRunnable.removeRunnableTask();
            presenter.presentState(MivoPlayerView.ViewState.BTN_PAUSE);

            // The saved progress is what the resume branch, resumeVideo and onResume read back.
            MivoPreferenceManager.saveAsString(mivoPlayerActivity, MivoConstant.MIVO_POSITION_VIDEO_PLAY, String.valueOf(durationSeekbar.getProgress()));
        } else {
            // Online resume needs a saved position; without one the player is not touched,
            // although the timers and play state below still change.
            if (MivoConnectivity.isConnectedMobile() || MivoConnectivity.isConnectedWifi()) {
                if (videoPlayerView != null && MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_POSITION_VIDEO_PLAY, false) != null)
                    videoPlayerView.resumeVideo(Integer.parseInt(MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_POSITION_VIDEO_PLAY, false)));
            } else {
                // The offline path comes from checkFileOnStorage, which stores an empty string
                // when no local copy exists.
                if (doRetrieveModel().getPathVideoOffline() != null && videoPlayerView != null) {
                    videoPlayerView.setVideoPath(doRetrieveModel().getPathVideoOffline());
                    if (MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_POSITION_VIDEO_PLAY, false) != null)
                        videoPlayerView.getmVideoView().seekTo(Integer.parseInt(MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_POSITION_VIDEO_PLAY, false)));
                }
            }

            // Control bar hides after the 5000 delay and the time display ticks after 1000, the
            // same delays used in onVideoSuccess.
            controlBarTrackerRunnable.executeDelayedThread(5000);
            videoDurationTrackerRunnable.executeDelayedThread(1000);
            presenter.presentState(MivoPlayerView.ViewState.BTN_PLAY);
        }

        // A non-null MIVO_VIDEO_FINISH_STATE makes any click rebuild the player from scratch,
        // offline or online by connectivity. onVideoSuccess removes the key once playback starts.
        if (MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_VIDEO_FINISH_STATE, false) != null) {
            if (!MivoConnectivity.isConnectedMobile() && !MivoConnectivity.isConnectedWifi()) {
                initVideoPlayerOffline();
            } else {
                initVideoPlayerOnline();
            }
        }

        // Hides the loading bar whichever branch ran.
        presenter.presentState(MivoPlayerView.ViewState.IDLE);
    }

    /**
     * Tap on the video. It is ignored during the preroll; otherwise it toggles the control bar,
     * shows the name and comment panels if they are hidden, shows the overlay, and while playing
     * schedules the bar to hide again after the 5000 delay.
     */
    @OnClick(R.id.video_holder)
    public void onClickVideoHolder() {
        if (!doRetrieveModel().isPrerollPlaying()) {
            if (layoutControlBar.getVisibility() == View.GONE) {
                doRetrieveModel().setmScreenState(MivoPlayerView.ScreenState.SHOW_CONTROL_BAR);
                presenter.presentState(MivoPlayerView.ViewState.SHOW_SCREENSTATE);
            } else {
                doRetrieveModel().setmScreenState(MivoPlayerView.ScreenState.HIDE_CONTROL_BAR);
                presenter.presentState(MivoPlayerView.ViewState.SHOW_SCREENSTATE);
            }

            // SHOW_ATTRIBUT_VIDEO also makes both bars visible, so a tap while the comment panel
            // is hidden ends with the bars shown even if the step above had just hidden them.
            if (layoutComment.getVisibility() == View.GONE) {
                doRetrieveModel().setmScreenState(MivoPlayerView.ScreenState.SHOW_ATTRIBUT_VIDEO);
                presenter.presentState(MivoPlayerView.ViewState.SHOW_SCREENSTATE);
            }

            layoutOverlay.setVisibility(View.VISIBLE);

            if (doRetrieveModel().isPlayingVideo())
                controlBarTrackerRunnable.executeDelayedThread(5000);
        }
    }

    /**
     * Share reaction. It uses the same guard order as onClickShareFullscreen, but it also raises
     * the share count in the label, the model's reaction counter and the list item. It posts id 10
     * at once instead of through commentAppearTrackerRunnable, then opens the share dialog. The
     * emoticon strip gets its share icon only in onSuccess.
     */
    @OnClick(R.id.btn_share)
    public void OnClickButtonShare() {
        if ((MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_SHARE_STATUS, false) != null) && (MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_SHARE_STATUS, false).equalsIgnoreCase(MivoMainAdapter.mSelectedItem.getSlug()))) {
            doRetrieveModel().setToastMessage(mivoPlayerActivity.getResources().getString(R.string.share_video));
            presenter.presentState(MivoPlayerView.ViewState.TOAST);
        } else if (!MivoConnectivity.isConnectedWifi() && !MivoConnectivity.isConnectedMobile()) {
            doRetrieveModel().setToastMessage(mivoPlayerActivity.getResources().getString(R.string.tidak_ada_koneksi_internet));
            presenter.presentState(MivoPlayerView.ViewState.TOAST);
        } else {
            // The local count rises before the server answers. showComments later keeps whichever
            // of the server count and the item count is larger.
            tempReactionSebar++;
            labelSEBAR.setText("" + coolFormat(tempReactionSebar, 0));
            doRetrieveModel().setCountReaction(doRetrieveModel().getCountReaction() + 1);

            // The model counter limits how many icons collect in the strip. Starting from the -1
            // set by resumeVideo, with only reaction clicks, the counter goes 0, 1, 2, 3 while
            // four icons collect. The click that reaches 4 clears the strip and resets the counter
            // to 0, and reaction handlers then add their own icon.
            if (doRetrieveModel().getCountReaction() >= 4) {
                emoticonText.setText("");
                doRetrieveModel().setCountReaction(0);
            }

            doRetrieveModel().setIdComment(10);

            doRetrieveModel().setTokenUser(MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_TOKEN_USER_LOGIN, false));
            if (MivoMainAdapter.mSelectedItem != null) {
                doRetrieveModel().setIdVideo(MivoMainAdapter.mSelectedItem.getId());
            }

            // The model position is -1 for a search result and can point past a shorter list; both
            // cases skip the list update without error.
            if (MivoMainAdapter.vodFilteredList.size() > doRetrieveModel().getPositionVideoPlay() && doRetrieveModel().getPositionVideoPlay() >= 0) {
                MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).setReactionSebar(MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).getReactionSebar() + 1);
            }

            doRetrieveModel().setAppVersion(mivoPlayerActivity.getResources().getString(R.string.app_version));

            presenter.presentState(MivoPlayerView.ViewState.POST_COMMENTS);
            shareLink();
        }
    }

    /**
     * Reaction with comment id 6 and counter tempReaction6. All nine reaction handlers follow this
     * pattern. Each one refuses with the no-connection message when neither Wi-Fi nor mobile data
     * is up, adds one to the local and list counts, swaps the video name for the emoticon strip
     * and appends its icon, tracks the click with the model timestamp, and leaves the post to
     * commentAppearTrackerRunnable after the 2000 delay.
     */
    @OnClick(R.id.btn_smile)
    public void OnClickButtonSmile() {
        if (!MivoConnectivity.isConnectedWifi() && !MivoConnectivity.isConnectedMobile()) {
            doRetrieveModel().setToastMessage(mivoPlayerActivity.getResources().getString(R.string.tidak_ada_koneksi_internet));
            presenter.presentState(MivoPlayerView.ViewState.TOAST);
        } else {
            tempReaction6++;
            labelReaction6.setText("" + coolFormat(tempReaction6, 0));
            doRetrieveModel().setCountReaction(doRetrieveModel().getCountReaction() + 1);

            if (doRetrieveModel().getCountReaction() >= 4) {
                emoticonText.setText("");
                doRetrieveModel().setCountReaction(0);
            }

            // Comment id stored in the model for the later POST_COMMENTS request. Ids 1 to 9
            // follow the reaction number and 10 is the share reaction.
            doRetrieveModel().setIdComment(6);
            nameVideo.setVisibility(View.GONE);
            emoticonLayout.setAnimation(AnimationUtils.loadAnimation(mivoPlayerActivity, R.anim.push_up_in));
            emoticonLayout.setVisibility(View.VISIBLE);

            if (MivoMainAdapter.vodFilteredList.size() > doRetrieveModel().getPositionVideoPlay() && doRetrieveModel().getPositionVideoPlay() >= 0) {
                MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).setReaction6(MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).getReaction6() + 1);
            }

            if (!emoticonText.getText().toString().equalsIgnoreCase("")) {
                emoticonText.setText(emoticonText.getText().toString() + " [img src=ic_emoji_reaction_6/]");
            } else {
                emoticonText.setText("[img src=ic_emoji_reaction_6/]");
            }

            if (MivoMainAdapter.mSelectedItem != null) {
                // The model timestamp is a string and is parsed with Long.valueOf for the tracking
                // call.
                mivoAnswerKit.trackReactionButton(MivoMainAdapter.mSelectedItem, "Reaction 6", Long.valueOf(doRetrieveModel().getTimeStamp()));
            }

            // The post, the hiding of the strip and the return of the video name all happen later
            // in commentAppearTrackerRunnable, so the icon stays on screen until then.
            commentAppearTrackerRunnable.executeDelayedThread(2000);
        }
    }

    /**
     * Same pattern as OnClickButtonSmile, for comment id 1, tempReaction1 and labelReaction1.
     */
    @OnClick(R.id.btn_wow)
    public void OnClickButtonWow() {
        if (!MivoConnectivity.isConnectedWifi() && !MivoConnectivity.isConnectedMobile()) {
            doRetrieveModel().setToastMessage(mivoPlayerActivity.getResources().getString(R.string.tidak_ada_koneksi_internet));
            presenter.presentState(MivoPlayerView.ViewState.TOAST);
        } else {
            tempReaction1++;
            labelReaction1.setText("" + coolFormat(tempReaction1, 0));
            doRetrieveModel().setCountReaction(doRetrieveModel().getCountReaction() + 1);

            if (doRetrieveModel().getCountReaction() >= 4) {
                emoticonText.setText("");
                doRetrieveModel().setCountReaction(0);
            }

            doRetrieveModel().setIdComment(1);
            nameVideo.setVisibility(View.GONE);
            emoticonLayout.setAnimation(AnimationUtils.loadAnimation(mivoPlayerActivity, R.anim.push_up_in));
            emoticonLayout.setVisibility(View.VISIBLE);

            if (MivoMainAdapter.vodFilteredList.size() > doRetrieveModel().getPositionVideoPlay() && doRetrieveModel().getPositionVideoPlay() >= 0) {
                MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).setReaction1(MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).getReaction1() + 1);
            }

            if (!emoticonText.getText().toString().equalsIgnoreCase("")) {
                emoticonText.setText(emoticonText.getText().toString() + " [img src=ic_emoji_reaction_1/]");
            } else {
                emoticonText.setText("[img src=ic_emoji_reaction_1/]");
            }

            if (MivoMainAdapter.mSelectedItem != null) {
                mivoAnswerKit.trackReactionButton(MivoMainAdapter.mSelectedItem, "Reaction 1", Long.valueOf(doRetrieveModel().getTimeStamp()));
            }

            commentAppearTrackerRunnable.executeDelayedThread(2000);
        }
    }

    /**
     * Same pattern as OnClickButtonSmile, for comment id 2, tempReaction2 and labelReaction2.
     */
    @OnClick(R.id.btn_lol)
    public void OnClickButtonLol() {
        if (!MivoConnectivity.isConnectedWifi() && !MivoConnectivity.isConnectedMobile()) {
            doRetrieveModel().setToastMessage(mivoPlayerActivity.getResources().getString(R.string.tidak_ada_koneksi_internet));
            presenter.presentState(MivoPlayerView.ViewState.TOAST);
        } else {
            tempReaction2++;
            labelReaction2.setText("" + coolFormat(tempReaction2, 0));
            doRetrieveModel().setCountReaction(doRetrieveModel().getCountReaction() + 1);

            if (doRetrieveModel().getCountReaction() >= 4) {
                emoticonText.setText("");
                doRetrieveModel().setCountReaction(0);
            }

            doRetrieveModel().setIdComment(2);
            nameVideo.setVisibility(View.GONE);
            emoticonLayout.setAnimation(AnimationUtils.loadAnimation(mivoPlayerActivity, R.anim.push_up_in));
            emoticonLayout.setVisibility(View.VISIBLE);

            if (MivoMainAdapter.vodFilteredList.size() > doRetrieveModel().getPositionVideoPlay() && doRetrieveModel().getPositionVideoPlay() >= 0) {
                MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).setReaction2(MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).getReaction2() + 1);
            }

            if (!emoticonText.getText().toString().equalsIgnoreCase("")) {
                emoticonText.setText(emoticonText.getText().toString() + " [img src=ic_emoji_reaction_2/]");
            } else {
                emoticonText.setText("[img src=ic_emoji_reaction_2/]");
            }

            if (MivoMainAdapter.mSelectedItem != null) {
                mivoAnswerKit.trackReactionButton(MivoMainAdapter.mSelectedItem, "Reaction 2", Long.valueOf(doRetrieveModel().getTimeStamp()));
            }

            commentAppearTrackerRunnable.executeDelayedThread(2000);
        }
    }

    /**
     * Same pattern as OnClickButtonSmile, for comment id 3, tempReaction3 and labelReaction3.
     */
    @OnClick(R.id.btn_hmm)
    public void OnClickButtonHmm() {
        if (!MivoConnectivity.isConnectedWifi() && !MivoConnectivity.isConnectedMobile()) {
            doRetrieveModel().setToastMessage(mivoPlayerActivity.getResources().getString(R.string.tidak_ada_koneksi_internet));
            presenter.presentState(MivoPlayerView.ViewState.TOAST);
        } else {
            tempReaction3++;
            labelReaction3.setText("" + coolFormat(tempReaction3, 0));
            doRetrieveModel().setCountReaction(doRetrieveModel().getCountReaction() + 1);

            if (doRetrieveModel().getCountReaction() >= 4) {
                emoticonText.setText("");
                doRetrieveModel().setCountReaction(0);
            }

            doRetrieveModel().setIdComment(3);
            nameVideo.setVisibility(View.GONE);
            emoticonLayout.setAnimation(AnimationUtils.loadAnimation(mivoPlayerActivity, R.anim.push_up_in));
            emoticonLayout.setVisibility(View.VISIBLE);

            if (MivoMainAdapter.vodFilteredList.size() > doRetrieveModel().getPositionVideoPlay() && doRetrieveModel().getPositionVideoPlay() >= 0) {
                MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).setReaction3(MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).getReaction3() + 1);
            }

            if (!emoticonText.getText().toString().equalsIgnoreCase("")) {
                emoticonText.setText(emoticonText.getText().toString() + " [img src=ic_emoji_reaction_3/]");
            } else {
                emoticonText.setText("[img src=ic_emoji_reaction_3/]");
            }

            if (MivoMainAdapter.mSelectedItem != null) {
                mivoAnswerKit.trackReactionButton(MivoMainAdapter.mSelectedItem, "Reaction 3", Long.valueOf(doRetrieveModel().getTimeStamp()));
            }

            commentAppearTrackerRunnable.executeDelayedThread(2000);
        }
    }

    /**
     * Same pattern as OnClickButtonSmile, for comment id 7, tempReaction7 and labelReaction7.
     */
    @OnClick(R.id.btn_kzl)
    public void OnClickButtonKzl() {
        if (!MivoConnectivity.isConnectedWifi() && !MivoConnectivity.isConnectedMobile()) {
            doRetrieveModel().setToastMessage(mivoPlayerActivity.getResources().getString(R.string.tidak_ada_koneksi_internet));
            presenter.presentState(MivoPlayerView.ViewState.TOAST);
        } else {
            tempReaction7++;
            labelReaction7.setText("" + coolFormat(tempReaction7, 0));
            doRetrieveModel().setCountReaction(doRetrieveModel().getCountReaction() + 1);

            if (doRetrieveModel().getCountReaction() >= 4) {
                emoticonText.setText("");
                doRetrieveModel().setCountReaction(0);
            }

            doRetrieveModel().setIdComment(7);
            nameVideo.setVisibility(View.GONE);
            emoticonLayout.setAnimation(AnimationUtils.loadAnimation(mivoPlayerActivity, R.anim.push_up_in));
            emoticonLayout.setVisibility(View.VISIBLE);

            if (MivoMainAdapter.vodFilteredList.size() > doRetrieveModel().getPositionVideoPlay() && doRetrieveModel().getPositionVideoPlay() >= 0) {
                MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).setReaction7(MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).getReaction7() + 1);
            }

            if (!emoticonText.getText().toString().equalsIgnoreCase("")) {
                emoticonText.setText(emoticonText.getText().toString() + " [img src=ic_emoji_reaction_7/]");
            } else {
                emoticonText.setText("[img src=ic_emoji_reaction_7/]");
            }

            if (MivoMainAdapter.mSelectedItem != null) {
                mivoAnswerKit.trackReactionButton(MivoMainAdapter.mSelectedItem, "Reaction 7", Long.valueOf(doRetrieveModel().getTimeStamp()));
            }

            commentAppearTrackerRunnable.executeDelayedThread(2000);
        }
    }

    /**
     * Same pattern as OnClickButtonSmile, for comment id 8, tempReaction8 and labelReaction8.
     */
    @OnClick(R.id.btn_boo)
    public void OnClickButtonBoo() {
        if (!MivoConnectivity.isConnectedWifi() && !MivoConnectivity.isConnectedMobile()) {
            doRetrieveModel().setToastMessage(mivoPlayerActivity.getResources().getString(R.string.tidak_ada_koneksi_internet));
            presenter.presentState(MivoPlayerView.ViewState.TOAST);
        } else {
            tempReaction8++;
            labelReaction8.setText("" + coolFormat(tempReaction8, 0));
            doRetrieveModel().setCountReaction(doRetrieveModel().getCountReaction() + 1);

            if (doRetrieveModel().getCountReaction() >= 4) {
                emoticonText.setText("");
                doRetrieveModel().setCountReaction(0);
            }

            doRetrieveModel().setIdComment(8);
            nameVideo.setVisibility(View.GONE);
            emoticonLayout.setAnimation(AnimationUtils.loadAnimation(mivoPlayerActivity, R.anim.push_up_in));
            emoticonLayout.setVisibility(View.VISIBLE);

            if (MivoMainAdapter.vodFilteredList.size() > doRetrieveModel().getPositionVideoPlay() && doRetrieveModel().getPositionVideoPlay() >= 0) {
                MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).setReaction8(MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).getReaction8() + 1);
            }

            if (!emoticonText.getText().toString().equalsIgnoreCase("")) {
                emoticonText.setText(emoticonText.getText().toString() + " [img src=ic_emoji_reaction_8/]");
            } else {
                emoticonText.setText("[img src=ic_emoji_reaction_8/]");
            }

            if (MivoMainAdapter.mSelectedItem != null) {
                mivoAnswerKit.trackReactionButton(MivoMainAdapter.mSelectedItem, "Reaction 8", Long.valueOf(doRetrieveModel().getTimeStamp()));
            }

            commentAppearTrackerRunnable.executeDelayedThread(2000);
        }
    }

    /**
     * Same pattern as OnClickButtonSmile, for comment id 9, tempReaction9 and labelReaction9.
     */
    @OnClick(R.id.btn_suka)
    public void OnClickButtonSuka() {
        if (!MivoConnectivity.isConnectedWifi() && !MivoConnectivity.isConnectedMobile()) {
            doRetrieveModel().setToastMessage(mivoPlayerActivity.getResources().getString(R.string.tidak_ada_koneksi_internet));
            presenter.presentState(MivoPlayerView.ViewState.TOAST);
        } else {
            tempReaction9++;
            labelReaction9.setText("" + coolFormat(tempReaction9, 0));
            doRetrieveModel().setCountReaction(doRetrieveModel().getCountReaction() + 1);

            if (doRetrieveModel().getCountReaction() >= 4) {
                emoticonText.setText("");
                doRetrieveModel().setCountReaction(0);
            }

            doRetrieveModel().setIdComment(9);
            nameVideo.setVisibility(View.GONE);
            emoticonLayout.setAnimation(AnimationUtils.loadAnimation(mivoPlayerActivity, R.anim.push_up_in));
            emoticonLayout.setVisibility(View.VISIBLE);

            if (MivoMainAdapter.vodFilteredList.size() > doRetrieveModel().getPositionVideoPlay() && doRetrieveModel().getPositionVideoPlay() >= 0) {
                MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).setReaction9(MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).getReaction9() + 1);
            }

            if (!emoticonText.getText().toString().equalsIgnoreCase("")) {
                emoticonText.setText(emoticonText.getText().toString() + " [img src=ic_emoji_reaction_9/]");
            } else {
                emoticonText.setText("[img src=ic_emoji_reaction_9/]");
            }

            if (MivoMainAdapter.mSelectedItem != null) {
                mivoAnswerKit.trackReactionButton(MivoMainAdapter.mSelectedItem, "Reaction 9", Long.valueOf(doRetrieveModel().getTimeStamp()));
            }

            commentAppearTrackerRunnable.executeDelayedThread(2000);
        }
    }

    /**
     * Same pattern as OnClickButtonSmile, for comment id 5, tempReaction5 and labelReaction5.
     */
    @OnClick(R.id.btn_sad)
    public void OnClickButtonSad() {
        if (!MivoConnectivity.isConnectedWifi() && !MivoConnectivity.isConnectedMobile()) {
            doRetrieveModel().setToastMessage(mivoPlayerActivity.getResources().getString(R.string.tidak_ada_koneksi_internet));
            presenter.presentState(MivoPlayerView.ViewState.TOAST);
        } else {
            tempReaction5++;
            labelReaction5.setText("" + coolFormat(tempReaction5, 0));
            doRetrieveModel().setCountReaction(doRetrieveModel().getCountReaction() + 1);

            if (doRetrieveModel().getCountReaction() >= 4) {
                emoticonText.setText("");
                doRetrieveModel().setCountReaction(0);
            }

            doRetrieveModel().setIdComment(5);
            nameVideo.setVisibility(View.GONE);
            emoticonLayout.setAnimation(AnimationUtils.loadAnimation(mivoPlayerActivity, R.anim.push_up_in));
            emoticonLayout.setVisibility(View.VISIBLE);

            if (MivoMainAdapter.vodFilteredList.size() > doRetrieveModel().getPositionVideoPlay() && doRetrieveModel().getPositionVideoPlay() >= 0) {
                MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).setReaction5(MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).getReaction5() + 1);
            }

            if (!emoticonText.getText().toString().equalsIgnoreCase("")) {
                emoticonText.setText(emoticonText.getText().toString() + " [img src=ic_emoji_reaction_5/]");
            } else {
                emoticonText.setText("[img src=ic_emoji_reaction_5/]");
            }

            if (MivoMainAdapter.mSelectedItem != null) {
                mivoAnswerKit.trackReactionButton(MivoMainAdapter.mSelectedItem, "Reaction 5", Long.valueOf(doRetrieveModel().getTimeStamp()));
            }

            commentAppearTrackerRunnable.executeDelayedThread(2000);
        }
    }

    /**
     * Same pattern as OnClickButtonSmile, for comment id 4, tempReaction4 and labelReaction4.
     */
    @OnClick(R.id.btn_wtf)
    public void OnClickButtonWtf() {
        if (!MivoConnectivity.isConnectedWifi() && !MivoConnectivity.isConnectedMobile()) {
            doRetrieveModel().setToastMessage(mivoPlayerActivity.getResources().getString(R.string.tidak_ada_koneksi_internet));
            presenter.presentState(MivoPlayerView.ViewState.TOAST);
        } else {
            tempReaction4++;
            labelReaction4.setText("" + coolFormat(tempReaction4, 0));
            doRetrieveModel().setCountReaction(doRetrieveModel().getCountReaction() + 1);

            if (doRetrieveModel().getCountReaction() >= 4) {
                emoticonText.setText("");
                doRetrieveModel().setCountReaction(0);
            }

            doRetrieveModel().setIdComment(4);
            nameVideo.setVisibility(View.GONE);
            emoticonLayout.setAnimation(AnimationUtils.loadAnimation(mivoPlayerActivity, R.anim.push_up_in));
            emoticonLayout.setVisibility(View.VISIBLE);

            if (MivoMainAdapter.vodFilteredList.size() > doRetrieveModel().getPositionVideoPlay() && doRetrieveModel().getPositionVideoPlay() >= 0) {
                MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).setReaction4(MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).getReaction4() + 1);
            }

            if (!emoticonText.getText().toString().equalsIgnoreCase("")) {
                emoticonText.setText(emoticonText.getText().toString() + " [img src=ic_emoji_reaction_4/]");
            } else {
                emoticonText.setText("[img src=ic_emoji_reaction_4/]");
            }

            if (MivoMainAdapter.mSelectedItem != null) {
                mivoAnswerKit.trackReactionButton(MivoMainAdapter.mSelectedItem, "Reaction 4", Long.valueOf(doRetrieveModel().getTimeStamp()));
            }

            commentAppearTrackerRunnable.executeDelayedThread(2000);
        }
    }

    /*
     * Fungsi untuk share link dengan Facebook
     */
    public void shareLink() {

        // Nothing happens when the dialog cannot show link content or when no item is selected.
        // The link points to a live page or a video page according to the item's live flag, and it
        // carries the model timestamp as a query parameter. The result arrives in onSuccess,
        // onCancel or onError.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            if (MivoMainAdapter.mSelectedItem != null) {
                if (MivoMainAdapter.mSelectedItem.getIsLive()) {
                    mivoAnswerKit.trackShare(MivoMainAdapter.mSelectedItem, "Streaming", "Button Click");
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse("http://www.streamsite.example/live/" + MivoMainAdapter.mSelectedItem.getSlug() + "?timestamp=" + doRetrieveModel().getTimeStamp()))
                            .build();
                    shareDialog.show(linkContent);
                } else {
                    mivoAnswerKit.trackShare(MivoMainAdapter.mSelectedItem, "Video", "Button Click");
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse("http://www.streamsite.example/video/" + MivoMainAdapter.mSelectedItem.getSlug() + "?timestamp=" + doRetrieveModel().getTimeStamp()))
                            .build();
                    shareDialog.show(linkContent);
                }
            }
        }
    }

    /**
     * Creates the presenter, the analytics kit, the list layout manager, the Facebook share dialog
     * with this fragment as its callback, the two ad managers and the ad player, then builds the
     * ad mute toggle. It is called from onCreateView after initThreadRunnable. The timer bodies
     * read presenter only when they run, so that order works.
     */
    public void initLayout() {
        presenter = new MivoPlayerPresenterImpl(this);
        mivoAnswerKit = new MivoAnswerKit();
        recyclerLayoutManager = new RecyclerLayoutManager(mivoPlayerActivity);
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, this);
        mMivoVastAdManager = new MivoVastAdManager(getContext(), false);
        mMivoVastAdManager2 = new MivoVastAdManager(getContext(), true);
        mMivoVastAdManager.setOnActivatedListener(this);
        mMivoVastAdManager2.setOnActivatedListener(this);

        mAdsPlayerView = new MivoVideoPlayer(getContext(), true, true);
        mAdsPlayerView.setOnStreamVideoListener(this);

        mMuteAds = new ToggleButton(getContext());
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // 10 dp converted to pixels for the current screen; at a density of 2.0 this gives 20 px,
        // used for the left and bottom margins.
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        layoutParams.setMargins((int) margin, 0, 0, (int) margin);
        mMuteAds.setLayoutParams(layoutParams);
        // Starts checked, the state in which onCheckedChanged makes the main video audible and
        // mutes the ad. Its text is cleared so that only the btn_mute_ads background shows.
        mMuteAds.setChecked(true);
        mMuteAds.setText(null);
        mMuteAds.setTextOn(null);
        mMuteAds.setTextOff(null);
        mMuteAds.setBackgroundResource(R.drawable.btn_mute_ads);
        mMuteAds.setOnCheckedChangeListener(this);
    }

    /**
     * Builds the four timers. Each body reads the fields, the model and the static list when it
     * runs, not when it was scheduled.
     */
    public void initThreadRunnable() {
        // Runs after content finishes, scheduled from onFinishVideo. It moves the model position
        // one step, wrapping from the last item to 0, then handles a premium item: a premium user
        // gets it marked watched and played online, while other users skip one more step. Example
        // with 5 items at position 3: item 4 is premium and the user is not, so the position wraps
        // to 0.
        nextVideoTrackerRunnable = new ThreadRunnableTask() {
            @Override
            public void executeRunnableTask() {
                if (doRetrieveModel().getPositionVideoPlay() < MivoMainAdapter.vodFilteredList.size() - 1) {
                    doRetrieveModel().setPositionVideoPlay(doRetrieveModel().getPositionVideoPlay() + 1);
                } else {
                    doRetrieveModel().setPositionVideoPlay(0);
                }

                // The extra step does not check the item it lands on; if that item is premium too,
                // playVideo shows the premium screen for it.
                if (MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).getIsPremium()) {
                    if (MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_PREMIUM_USER, false) != null && MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_PREMIUM_USER, false).equalsIgnoreCase("true")) {
                        // This test uses the item still held in mSelectedItem, the one that just
                        // finished; mSelectedItem moves to the new item further down.
                        if (MivoMainAdapter.mSelectedItem != null && !MivoMainAdapter.mSelectedItem.getIsLive()) {
                            MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).setWatched(true);
                            if (adapter != null) adapter.notifyDataSetChanged();
                            String user_id = MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_ID_USER_LOGIN, false);
                            String id_video = String.valueOf(MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).getId());
                            try {
                                ddbPreference.inputWatchedDynamodb(user_id, id_video);
                            } catch (Exception e) {
                                Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                            }
                        }

                        doRetrieveModel().setmScreenState(MivoPlayerView.ScreenState.NORMAL);
                        presenter.presentState(MivoPlayerView.ViewState.SHOW_SCREENSTATE);
                        presenter.presentState(ViewState.NEXT_VIDEO_ONLINE);
                    } else {
                        if (doRetrieveModel().getPositionVideoPlay() < MivoMainAdapter.vodFilteredList.size() - 1) {
                            doRetrieveModel().setPositionVideoPlay(doRetrieveModel().getPositionVideoPlay() + 1);
                        } else {
                            doRetrieveModel().setPositionVideoPlay(0);
                        }
                    }
                }

                // The new item becomes the shared selection, and its watched record is written for
                // the logged-in user before PLAY_VIDEO. playVideo then picks online, offline,
                // banned or premium handling for it.
                MivoMainAdapter.mSelectedItem = MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay());
                String user_id = MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_ID_USER_LOGIN, false);
                String id_video = String.valueOf(MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).getId());
                try {
                    ddbPreference.inputWatchedDynamodb(user_id, id_video);
                } catch (Exception e) {
                    Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                }

                presenter.presentState(MivoPlayerView.ViewState.PLAY_VIDEO);
                nextVideoTrackerRunnable.removeRunnableTask();
            }
        };

        // Runs after a reaction's 2000 delay. It fills the model with the user token, video id and
        // app version, posts the reaction through POST_COMMENTS, then hides the emoticon strip and
        // fades the video name back in.
        commentAppearTrackerRunnable = new ThreadRunnableTask() {
            @Override
            public void executeRunnableTask() {
                doRetrieveModel().setTokenUser(MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_TOKEN_USER_LOGIN, false));
                if (MivoMainAdapter.mSelectedItem != null) {
                    doRetrieveModel().setIdVideo(MivoMainAdapter.mSelectedItem.getId());
                }

                doRetrieveModel().setAppVersion(mivoPlayerActivity.getResources().getString(R.string.app_version));
                presenter.presentState(MivoPlayerView.ViewState.POST_COMMENTS);

                emoticonLayout.setVisibility(View.GONE);
                nameVideo.setAnimation(AnimationUtils.loadAnimation(mivoPlayerActivity, R.anim.fade_in_comment));
                nameVideo.setVisibility(View.VISIBLE);
            }
        };

        // Hides the top and control bars unless they are already hidden. Play, taps and seek bar
        // changes schedule it again after the 5000 delay.
        controlBarTrackerRunnable = new ThreadRunnableTask() {
            @Override
            public void executeRunnableTask() {
                if (layoutControlBar.getVisibility() == View.VISIBLE) {
                    doRetrieveModel().setmScreenState(MivoPlayerView.ScreenState.HIDE_CONTROL_BAR);
                    presenter.presentState(MivoPlayerView.ViewState.SHOW_SCREENSTATE);
                }
            }
        };

        // Playback clock. While the model says playing, it sets the seek bar max once (when it is
        // still 0), moves the progress to the current position, and redraws the time text through
        // DURATION_VIDEO. It schedules itself again after 1000 only while the player's view
        // reports isPlaying, so the chain ends when playback stops. onVideoSuccess or the resume
        // branch of the pause button starts it again.
        videoDurationTrackerRunnable = new ThreadRunnableTask() {
            @Override
            public void executeRunnableTask() {
                if (doRetrieveModel().isPlayingVideo()) {
                    if (durationSeekbar.getMax() == 0)
                        durationSeekbar.setMax(videoPlayerView.getmVideoView().getDuration());

                    if (durationSeekbar != null && videoPlayerView != null && videoPlayerView.getmVideoView() != null) {
                        durationSeekbar.setProgress(videoPlayerView.getmVideoView().getCurrentPosition());
                        presenter.presentState(MivoPlayerView.ViewState.DURATION_VIDEO);
                    }

                    if (videoPlayerView != null && videoPlayerView.getmVideoView() != null && videoPlayerView.getmVideoView().isPlaying())
                        videoDurationTrackerRunnable.executeDelayedThread(1000);
                }
            }
        };
    }

    /**
     * Replaces the player with a new online MivoVideoPlayer filling videoHolder, loads the
     * selected item's stream URL, and tracks the view as Live or Video. With a pending preroll
     * (WILL_PLAY and PREROLL on), the ad manager plays the ad in this player first. Otherwise the
     * post-ad UI is applied at once through onActivatedAfter5Seconds(true) and the stream starts.
     */
    public void initVideoPlayerOnline() {
        videoHolder.removeAllViews();
        videoPlayerView = new MivoVideoPlayer(mivoPlayerActivity);
        videoPlayerView.setOnStreamVideoListener(this);
        videoPlayerView.setOnStreamVideoListener(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 0, 0, 0);
        videoPlayerView.setLayoutParams(layoutParams);
        videoHolder.addView(videoPlayerView);

        // With no selection the empty player stays in place and nothing starts.
        if (MivoMainAdapter.mSelectedItem != null) {
            nameVideo.setText(MivoMainAdapter.mSelectedItem.getName());
            videoPlayerView.setVideoUrlVideo(MivoMainAdapter.mSelectedItem.getStreamUrl());
            if (MivoMainAdapter.mSelectedItem.getIsLive()) {
                mivoAnswerKit.trackContentView(MivoMainAdapter.mSelectedItem, "Live");
            } else {
                mivoAnswerKit.trackContentView(MivoMainAdapter.mSelectedItem, "Video");
            }

            if (mMivoPrerollState == MivoPrerollState.WILL_PLAY && MivoAPISetting.PREROLL) {
                mMivoVastAdManager.showVastAd(videoPlayerView, MivoMainAdapter.mSelectedItem.getSlug());
            } else {
                onActivatedAfter5Seconds(true);
                videoPlayerView.start();
            }
        }
        // The pause button stays disabled until onVideoSuccess enables it, so it cannot be used
        // before playback reports a start.
        btnPausePlay.setEnabled(false);
    }

    /**
     * Same player setup as initVideoPlayerOnline, but it plays the local file at the model's
     * offline path, which checkFileOnStorage sets. No preroll is offered, and the offline play is
     * tracked separately.
     */
    public void initVideoPlayerOffline() {
        videoHolder.removeAllViews();
        videoPlayerView = new MivoVideoPlayer(mivoPlayerActivity);
        videoPlayerView.setOnStreamVideoListener(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 0, 0, 0);
        videoPlayerView.setLayoutParams(layoutParams);
        videoHolder.addView(videoPlayerView);

        if (MivoMainAdapter.mSelectedItem != null) {
            nameVideo.setText(MivoMainAdapter.mSelectedItem.getName());

            if (MivoMainAdapter.mSelectedItem.getIsLive()) {
                mivoAnswerKit.trackContentView(MivoMainAdapter.mSelectedItem, "Live");
            } else {
                mivoAnswerKit.trackContentView(MivoMainAdapter.mSelectedItem, "Video");
            }

            videoPlayerView.setVideoPath(doRetrieveModel().getPathVideoOffline());
            videoPlayerView.playVideoOffline();
            mivoAnswerKit.trackOfflineVideo(MivoMainAdapter.mSelectedItem);
        }

        btnPausePlay.setEnabled(false);
    }

    /**
     * Rotation handling. During a preroll it locks the orientation. In every case it saves the
     * position (only when past 0), clears the player's holder, resizes the video area for the new
     * orientation, and rebuilds playback through RESUME_VIDEO. Any exception is logged and the
     * super call still runs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            if (doRetrieveModel().isPrerollPlaying()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mivoPlayerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    mivoPlayerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                }
            }

            btnPausePlay.setEnabled(false);
            // A progress of 0 is not saved, so a rotation before playback has reported a position
            // leaves no saved value to seek to.
            if (durationSeekbar != null && durationSeekbar.getProgress() > 0) {
                MivoPreferenceManager.saveAsString(getContext(), MivoConstant.MIVO_POSITION_VIDEO_PLAY, String.valueOf(durationSeekbar.getProgress()));
            }

            videoPlayerView.getmVideoHolder().removeAllViews();

            if (mivoPlayerActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait: the video is height_video_item tall and full width, the premium panel
                // and the landscape share button are hidden, and the fullscreen icon offers to
                // enter fullscreen.
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.height_video_item));
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams1.setMargins(0, 0, 0, 0);
                premiumLayout.setVisibility(View.GONE);
                shareButtonFullscreen.setVisibility(View.GONE);
                buttonFullscreen.setImageResource(R.drawable.ic_fullscreen);
                layoutVideo.setLayoutParams(layoutParams);
                videoHolder.setLayoutParams(layoutParams);
                videoPlayerView.getmVideoHolder().setLayoutParams(layoutParams1);
                videoPlayerView.getmVideoView().setLayoutParams(layoutParams1);
                presenter.presentState(MivoPlayerView.ViewState.RESUME_VIDEO);
                mivoAnswerKit.trackPinnedOrFullscreen("Pinned");
            } else if (mivoPlayerActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape: the video fills the screen, and the share button and the
                // exit-fullscreen icon show.
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams1.setMargins(0, 0, 0, 0);
                shareButtonFullscreen.setVisibility(View.VISIBLE);
                buttonFullscreen.setImageResource(R.drawable.ic_fullscreen_exit);
                layoutVideo.setLayoutParams(layoutParams);
                videoHolder.setLayoutParams(layoutParams);
                videoPlayerView.getmVideoHolder().setLayoutParams(layoutParams1);
                videoPlayerView.getmVideoView().setLayoutParams(layoutParams1);
                presenter.presentState(MivoPlayerView.ViewState.RESUME_VIDEO);
                mivoAnswerKit.trackPinnedOrFullscreen("Fullscreen");
            }
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, e.getMessage());
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Chooses how to play the selected item. It first requests comments when a login token, a
     * selection and a connection all exist, then marks the button paused until playback reports a
     * start. Online, the branches are tried in order: local copy, banned item (message only), free
     * item, premium item for a premium user, and otherwise the premium lock screen. Offline, a
     * local copy plays or the no-connection message shows.
     */
    private void playVideo() {

        if ((MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_TOKEN_USER_LOGIN, false) != null) && (MivoMainAdapter.mSelectedItem != null) && (MivoConnectivity.isConnected())) {
            doRetrieveModel().setTokenUser(MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_TOKEN_USER_LOGIN, false));
            doRetrieveModel().setIdVideo(MivoMainAdapter.mSelectedItem.getId());
            doRetrieveModel().setAppVersion(mivoPlayerActivity.getResources().getString(R.string.app_version));
            presenter.presentState(MivoPlayerView.ViewState.GET_COMMENTS);

            nameVideo.setText(MivoMainAdapter.mSelectedItem.getName());
        }

        presenter.presentState(MivoPlayerView.ViewState.BTN_PAUSE);

        if (MivoConnectivity.isConnected()) {
            // While online, a locally stored video is played from storage when the intent's
            // "switch_download" extra is "true" and the video is not the one currently
            // downloading. A missing extra counts as not "true". A video opened from search has
            // position -1 and no place in the shared list, so the list is not marked for it.
            if ((MivoMainAdapter.mSelectedItem != null) && ("true".equalsIgnoreCase(mivoPlayerActivity.getIntent().getStringExtra("switch_download"))) && (MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false) != null) && !MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD, false).equalsIgnoreCase(MivoMainAdapter.mSelectedItem.getSlug()) && checkFileOnStorage()) {
                // Marks the list entry watched and records it in DynamoDB for the logged-in user.
                // Live items and positions outside the list, such as -1, are skipped. The free and
                // premium-user branches below do the same.
                if (MivoMainAdapter.mSelectedItem != null && !MivoMainAdapter.mSelectedItem.getIsLive() && MivoMainAdapter.vodFilteredList.size() > doRetrieveModel().getPositionVideoPlay() && doRetrieveModel().getPositionVideoPlay() >= 0) {
                    MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).setWatched(true);
                    if (adapter != null) adapter.notifyDataSetChanged();
                    String user_id = MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_ID_USER_LOGIN, false);
                    String id_video = String.valueOf(MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).getId());
                    try {
                        ddbPreference.inputWatchedDynamodb(user_id, id_video);
                    } catch (Exception e) {
                        Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                    }
                }

                presenter.presentState(MivoPlayerView.ViewState.NEXT_VIDEO_OFFLINE);
            } else if (MivoMainAdapter.mSelectedItem != null && MivoMainAdapter.mSelectedItem.getIsBanned()) {
                doRetrieveModel().setToastMessage(mivoPlayerActivity.getResources().getString(R.string.video_banned));
                presenter.presentState(MivoPlayerView.ViewState.TOAST);
            } else if (MivoMainAdapter.mSelectedItem != null && !MivoMainAdapter.mSelectedItem.getIsPremium()) {
                if (MivoMainAdapter.mSelectedItem != null && !MivoMainAdapter.mSelectedItem.getIsLive() && MivoMainAdapter.vodFilteredList.size() > doRetrieveModel().getPositionVideoPlay() && doRetrieveModel().getPositionVideoPlay() >= 0) {
                    MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).setWatched(true);
                    if (adapter != null) adapter.notifyDataSetChanged();
                    String user_id = MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_ID_USER_LOGIN, false);
                    String id_video = String.valueOf(MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).getId());
                    try {
                        ddbPreference.inputWatchedDynamodb(user_id, id_video);
                    } catch (Exception e) {
                        Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                    }
                }

                presenter.presentState(MivoPlayerView.ViewState.NEXT_VIDEO_ONLINE);
            } else if (MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_PREMIUM_USER, false) != null && MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_PREMIUM_USER, false).equalsIgnoreCase("true")) {
                if (MivoMainAdapter.mSelectedItem != null && !MivoMainAdapter.mSelectedItem.getIsLive() && MivoMainAdapter.vodFilteredList.size() > doRetrieveModel().getPositionVideoPlay() && doRetrieveModel().getPositionVideoPlay() >= 0) {
                    MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).setWatched(true);
                    if (adapter != null) adapter.notifyDataSetChanged();
                    String user_id = MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_ID_USER_LOGIN, false);
                    String id_video = String.valueOf(MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).getId());
                    try {
                        ddbPreference.inputWatchedDynamodb(user_id, id_video);
                    } catch (Exception e) {
                        Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                    }
                }

                presenter.presentState(MivoPlayerView.ViewState.NEXT_VIDEO_ONLINE);
            } else {
                doRetrieveModel().setmScreenState(MivoPlayerView.ScreenState.PREMIUM);
                presenter.presentState(MivoPlayerView.ViewState.SHOW_SCREENSTATE);
            }
        } else {
            // Offline, the list entry is marked watched, but no DynamoDB record is written.
            if (checkFileOnStorage()) {
                if (MivoMainAdapter.mSelectedItem != null && !MivoMainAdapter.mSelectedItem.getIsLive() && MivoMainAdapter.vodFilteredList.size() > doRetrieveModel().getPositionVideoPlay() && doRetrieveModel().getPositionVideoPlay() >= 0) {
                    MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).setWatched(true);
                    if (adapter != null) adapter.notifyDataSetChanged();
                }

                doRetrieveModel().setmScreenState(MivoPlayerView.ScreenState.NORMAL);
                presenter.presentState(MivoPlayerView.ViewState.SHOW_SCREENSTATE);
                presenter.presentState(MivoPlayerView.ViewState.NEXT_VIDEO_OFFLINE);
            } else {
                doRetrieveModel().setToastMessage(mivoPlayerActivity.getResources().getString(R.string.tidak_ada_koneksi_internet));
                presenter.presentState(MivoPlayerView.ViewState.TOAST);
            }
        }

        // Whatever branch ran, the saved position is removed so that the next start begins at 0.
        MivoPreferenceManager.removeString(mivoPlayerActivity, MivoConstant.MIVO_POSITION_VIDEO_PLAY);
    }

    /**
     * Each resume does five things. It reloads or re-shows the list and applies the auto-rotate
     * setting. It then sets the model position from the intent, or to -1 for a search result.
     * Finally it resumes from a saved position or starts fresh. The whole body is in one try, so
     * an exception such as a non-numeric video_position stops the remaining steps and is only
     * logged.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if (mAnalytics == null) {
                mAnalytics = new MivoGoogleAnalytic();
                mAnalytics.initTracker(mivoPlayerActivity);
            }

            loadListVideo();

            // ACCELEROMETER_ROTATION is 1 when auto-rotate is on. FULL_SENSOR then follows the
            // device, and USER defers to the user's setting. rotationObserver repeats this choice
            // whenever the setting changes.
            if (Settings.System.getInt(mivoPlayerActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                mivoPlayerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                mivoPlayerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }

            if (!MivoMainActivity.isSearchVideo) {
                if (MivoMainAdapter.vodFilteredList != null) {
                    if (mivoPlayerActivity.getIntent() != null) {
                        if (MivoMainAdapter.mSelectedItem != null) {
                            // video_position arrives as a string extra and is parsed to an int. A
                            // missing extra leaves the model position as it was.
                            if (mivoPlayerActivity.getIntent().getStringExtra("video_position") != null) {
                                doRetrieveModel().setPositionVideoPlay(Integer.parseInt(mivoPlayerActivity.getIntent().getStringExtra("video_position")));
                            }
                        }
                    }
                }
            } else {
                // A search result has no place in the shared list, from its first play on.
                doRetrieveModel().setPositionVideoPlay(-1);
            }

            // A saved position means playback was interrupted (pause, rotation or network loss),
            // so the player is rebuilt and seeks back. Otherwise a new start arms the preroll and
            // runs PLAY_VIDEO.
            if (MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_POSITION_VIDEO_PLAY, false) != null) {
                presenter.presentState(MivoPlayerView.ViewState.RESUME_VIDEO);
            } else {
                if (MivoAPISetting.PREROLL) {
                    mMivoPrerollState = MivoPrerollState.WILL_PLAY;
                    // An ad still playing from an earlier start is cancelled before the new
                    // preroll is armed.
                    if (mMivoVastAdManager.isAdPlaying()) {
                        mMivoVastAdManager.cancelAds();
                    }
                }

                doRetrieveModel().setmScreenState(MivoPlayerView.ScreenState.NORMAL);
                presenter.presentState(MivoPlayerView.ViewState.SHOW_SCREENSTATE);
                presenter.presentState(MivoPlayerView.ViewState.PLAY_VIDEO);
            }
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call at the end of onCreateView.
        mivoPlayerActivity.unregisterReceiver(networkChangeReceiver);
        // The auto-rotate observer registered in onCreateView goes with it.
        mivoPlayerActivity.getContentResolver().unregisterContentObserver(rotationObserver);

        if (MivoMainAdapter.vodFilteredList != null && MivoMainAdapter.vodFilteredList.size() > 0) {
            // Local downloads are renamed to ".mp4_" when the fragment is destroyed;
            // checkFileOnStorage renames each one back before it is played.
            for (int i = 0; i < MivoMainAdapter.vodFilteredList.size(); i++) {
                // Example: an item with slug s stored as s.mp4 in the mivomuslim folder becomes
                // s.mp4_; items with no file there are skipped.
                String path1 = Environment.getExternalStorageDirectory().getPath() + "/mivomuslim/";
                File from1 = new File(path1, MivoMainAdapter.vodFilteredList.get(i).getSlug() + ".mp4");
                if (from1.exists()) {
                    File to1 = new File(path1, MivoMainAdapter.vodFilteredList.get(i).getSlug() + ".mp4_");
                    from1.renameTo(to1);
                }
            }
        }

        // Removing the saved position keeps the next opened player from resuming where this one
        // stopped.
        MivoPreferenceManager.removeString(mivoPlayerActivity, MivoConstant.MIVO_POSITION_VIDEO_PLAY);
    }

    /**
     * Pins the orientation to the current one, cancels the four timers, saves the position and
     * pauses, then tracks the end of the view. Each step has its own try, so a failure in one does
     * not skip the next.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mivoPlayerActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mivoPlayerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            mivoPlayerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        try {
            controlBarTrackerRunnable.removeRunnableTask();
            videoDurationTrackerRunnable.removeRunnableTask();
            commentAppearTrackerRunnable.removeRunnableTask();
            nextVideoTrackerRunnable.removeRunnableTask();

            presenter.presentState(MivoPlayerView.ViewState.BTN_PAUSE);
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, e.getMessage());
        }

        try {
            // A live item is saved even at progress 0, so the next onResume takes the resume path
            // instead of a fresh start with a preroll. The forced click runs the pause branch,
            // which saves the progress again and sets BTN_PAUSE.
            if (MivoMainAdapter.mSelectedItem != null && (MivoMainAdapter.mSelectedItem.getIsLive() || durationSeekbar.getProgress() > 0)) {
                MivoPreferenceManager.saveAsString(mivoPlayerActivity, MivoConstant.MIVO_POSITION_VIDEO_PLAY, String.valueOf(durationSeekbar.getProgress()));
                btnPausePlay.setSelected(false);
                btnPausePlay.performClick();
            }
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, e.getMessage());
        }

        try {
            if (MivoMainAdapter.mSelectedItem != null) {
                // End-of-view tracking uses the model's finish timestamp and delta for the item
                // still selected.
                mivoAnswerKit.trackLevelEnd(MivoMainAdapter.mSelectedItem, doRetrieveModel().getTimestampFinish(), doRetrieveModel().getDeltaTimeStamp());
            }
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, e.getMessage());
        }
    }

    /**
     * Follows changes to the system auto-rotate setting while the view exists; it is registered in
     * onCreateView and unregistered in onDestroy. During a preroll it keeps the orientation locked
     * instead, with SCREEN_ORIENTATION_LOCKED on JELLY_BEAN_MR2 and later and NOSENSOR before
     * that.
     */
    private ContentObserver rotationObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (!doRetrieveModel().isPrerollPlaying()) {
                if (Settings.System.getInt(mivoPlayerActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    mivoPlayerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                } else {
                    mivoPlayerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mivoPlayerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    mivoPlayerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                }
            }
        }
    };

    /**
     * Rebuilds playback for the selected item and continues from MIVO_POSITION_VIDEO_PLAY. It
     * stops the clock, builds a new online player (which shows a preroll only if one is still
     * pending), resets the button and control bar, clears the emoticon strip, and fetches
     * comments. Offline with a local copy, the player is pointed at the file and seeks; online,
     * the stream resumes at the saved value.
     */
    public void resumeVideo() {
        videoDurationTrackerRunnable.removeRunnableTask();
        initVideoPlayerOnline();

        presenter.presentState(MivoPlayerView.ViewState.BTN_PAUSE);
        doRetrieveModel().setmScreenState(MivoPlayerView.ScreenState.SHOW_CONTROL_BAR);
        presenter.presentState(MivoPlayerView.ViewState.SHOW_SCREENSTATE);
        emoticonText.setText("");
        // With the counter at -1, four reactions collect in the strip before the first clear; see
        // the trace in OnClickButtonShare.
        doRetrieveModel().setCountReaction(-1);
        doRetrieveModel().setTokenUser(MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_TOKEN_USER_LOGIN, false));
        if (MivoMainAdapter.mSelectedItem != null) {
            doRetrieveModel().setIdVideo(MivoMainAdapter.mSelectedItem.getId());
        }

        doRetrieveModel().setAppVersion(mivoPlayerActivity.getResources().getString(R.string.app_version));
        presenter.presentState(MivoPlayerView.ViewState.GET_COMMENTS);

        // Offline without a local copy, the new player keeps the stream URL set by
        // initVideoPlayerOnline and no seek happens.
        if (!MivoConnectivity.isConnectedWifi() && !MivoConnectivity.isConnectedMobile()) {
            if (checkFileOnStorage()) {
                videoPlayerView.setVideoPath(doRetrieveModel().getPathVideoOffline());
                if (MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_POSITION_VIDEO_PLAY, false) != null)
                    videoPlayerView.getmVideoView().seekTo(Integer.parseInt(MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_POSITION_VIDEO_PLAY, false)));
            }
        } else {
            if (MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_POSITION_VIDEO_PLAY, false) != null)
                videoPlayerView.resumeVideo(Integer.parseInt(MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_POSITION_VIDEO_PLAY, false)));
        }

        controlBarTrackerRunnable.removeRunnableTask();
        // The saved position is consumed here, and the button stays disabled until onVideoSuccess.
        MivoPreferenceManager.removeString(mivoPlayerActivity, MivoConstant.MIVO_POSITION_VIDEO_PLAY);
        btnPausePlay.setEnabled(false);
    }

    /**
     * Inflates and binds the layout, then initialises the Facebook SDK, the timers, the presenter
     * and analytics. It also registers the rotation observer, wires the seek bar and related list,
     * and registers the network receiver. initThreadRunnable and initLayout must run here because
     * onResume uses their timers, presenter and ad managers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // An OutOfMemoryError while inflating is only printed, which leaves view unset for the
            // bind below.
            view = inflater.inflate(R.layout.fragment_player, container, false);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        ButterKnife.bind(this, view);

        FacebookSdk.sdkInitialize(mivoPlayerActivity);

        ddbPreference = new DynamoPreference();

        initThreadRunnable();
        initLayout();

        if (mAnalytics == null) {
            mAnalytics = new MivoGoogleAnalytic();
            mAnalytics.initTracker(mivoPlayerActivity);
        }

        mivoPlayerActivity.getContentResolver()
                .registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true,
                        rotationObserver);

        // The seek bar shows no value popup while it is dragged.
        durationSeekbar.setIndicatorPopupEnabled(false);
        // Seeking is ignored for live items. A user drag seeks the player to the new value. Every
        // change, including the once-per-tick updates from videoDurationTrackerRunnable, schedules
        // controlBarTrackerRunnable after the 5000 delay. Exceptions, for instance before any
        // player exists, are swallowed.
        durationSeekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                try {
                    if (!(MivoMainAdapter.mSelectedItem != null && MivoMainAdapter.mSelectedItem.getIsLive())) {
                        if (fromUser) {
                            videoPlayerView.getmVideoView().seekTo(value);
                            controlBarTrackerRunnable.removeRunnableTask();
                        }

                        controlBarTrackerRunnable.executeDelayedThread(5000);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

        // The tab name is read once when the view is created; the load-more check uses this copy
        // for the life of the view.
        final String title = MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_TAB_CURRENT_SELECTED_NAME, false);
        listTopVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = recyclerLayoutManager.getItemCount();
                lastVisibleItem = recyclerLayoutManager.findLastVisibleItemPosition();
                // Loads more only when online, outside the TOP tab, with no page loading, and with
                // the last visible row within visibleThreshold of the end.
                if (MivoConnectivity.isConnected() && (title != null) && (!title.equalsIgnoreCase("TOP")) && !isLoading
                        && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // With fewer than 10 items onLoadMore is not called, yet isLoading is still
                    // set below, and only showPagination clears it.
                    if (adapter.mOnLoadMoreListener != null && MivoMainAdapter.vodFilteredList.size() >= visibleThreshold) {
                        adapter.mOnLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Any scroll state change brings back a hidden top bar.
                if (layoutTopBar.getVisibility() == View.GONE) {
                    layoutTopBar.setVisibility(View.VISIBLE);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Ignored while the list is scrolling or a preroll plays. Adapter position p selects
        // vodFilteredList item p - 1, so position 0 does nothing and NO_POSITION maps to the last
        // item. Offline, the item plays only when a local copy exists. Online, every click goes to
        // PLAY_VIDEO, which then chooses online, offline, banned or premium handling.
        listTopVideo.addOnItemTouchListener(new RecyclerItemClick(mivoPlayerActivity, new RecyclerItemClick.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (listTopVideo.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    if (position == RecyclerView.NO_POSITION) {
                        position = MivoMainAdapter.vodFilteredList.size();
                    }
                    if (position > 0) {
                        if (!doRetrieveModel().isPrerollPlaying()) {

                            // Selected before checkFileOnStorage runs, because that method reads
                            // mSelectedItem to find the file.
                            MivoMainAdapter.mSelectedItem = MivoMainAdapter.vodFilteredList.get(position - 1);
                            durationSeekbar.setProgress(0);

                            if (!MivoConnectivity.isConnectedMobile() && !MivoConnectivity.isConnectedWifi()) {
                                if (checkFileOnStorage()) {
                                    doRetrieveModel().setPositionVideoPlay(position - 1);
                                    MivoMainAdapter.mSelectedItem = MivoMainAdapter.vodFilteredList.get(position - 1);
                                    if (MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_TAB_CURRENT_SELECTED_NAME, false) != null) {
                                        mivoAnswerKit.trackVideoPlaying(MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_TAB_CURRENT_SELECTED_NAME, false), MivoMainAdapter.mSelectedItem);
                                        mAnalytics.onVideoPlaying(mivoPlayerActivity, MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_TAB_CURRENT_SELECTED_NAME, false)
                                                , MivoMainAdapter.mSelectedItem);
                                    }

                                    try {
                                        if (MivoMainAdapter.mSelectedItem != null) {
                                            mivoAnswerKit.trackLevelEnd(MivoMainAdapter.mSelectedItem, doRetrieveModel().getTimestampFinish(), doRetrieveModel().getDeltaTimeStamp());
                                        }
                                    } catch (Exception e) {
                                        Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                                    }

                                    // End-of-view tracking above already reports against the newly
                                    // selected item, since mSelectedItem was replaced first.
                                    presenter.presentState(MivoPlayerView.ViewState.PLAY_VIDEO);
                                } else {
                                    doRetrieveModel().setToastMessage(mivoPlayerActivity.getResources().getString(R.string.tidak_ada_koneksi_internet));
                                    presenter.presentState(MivoPlayerView.ViewState.TOAST);
                                }
                            } else {
                                doRetrieveModel().setPositionVideoPlay(position - 1);
                                MivoMainAdapter.mSelectedItem = MivoMainAdapter.vodFilteredList.get(position - 1);
                                if (MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_TAB_CURRENT_SELECTED_NAME, false) != null) {
                                    mivoAnswerKit.trackVideoPlaying(MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_TAB_CURRENT_SELECTED_NAME, false), MivoMainAdapter.mSelectedItem);
                                    mAnalytics.onVideoPlaying(mivoPlayerActivity, MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_TAB_CURRENT_SELECTED_NAME, false)
                                            , MivoMainAdapter.mSelectedItem);
                                }

                                try {
                                    if (MivoMainAdapter.mSelectedItem != null) {
                                        mivoAnswerKit.trackLevelEnd(MivoMainAdapter.mSelectedItem, doRetrieveModel().getTimestampFinish(), doRetrieveModel().getDeltaTimeStamp());
                                    }
                                } catch (Exception e) {
                                    Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                                }

                                presenter.presentState(MivoPlayerView.ViewState.PLAY_VIDEO);
                            }
                        }
                    }
                }
            }
        }));

        // Listens for the system connectivity broadcast; onDestroy unregisters it.
        final IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        networkChangeReceiver = new NetworkChangeReceiver();

        mivoPlayerActivity.registerReceiver(networkChangeReceiver, filter);

        return view;
    }

    /**
     * Reacts to connectivity broadcasts. After a drop, a connected network resumes playback from a
     * saved position; with no connected network, it forces a pause and shows the no-connection
     * message.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        private static final String TAG = "NetworkChangeReceiver";
        /**
         * Whether the last broadcast found a connected network. It starts false, so the first
         * connected broadcast after registration is treated like a reconnect.
         */
        private boolean isConnected = false;

        @Override
        public void onReceive(final Context context, final Intent intent) {
            Log.v(TAG, "Received notification about network status");
            isNetworkAvailable(context);
        }

        /**
         * Scans all networks and stops at the first one in the CONNECTED state. Resume needs a
         * player and a saved position, which the forced pause in the no-network branch below
         * provides by saving the progress.
         */
        private boolean isNetworkAvailable(Context context) {
            ConnectivityManager connectivity = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            // Only the first connected broadcast after a drop resumes the video,
                            // so a video the user paused stays paused on later broadcasts.
                            if (!isConnected) {
                                try {
                                    if (videoPlayerView != null && MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_POSITION_VIDEO_PLAY, false) != null) {
                                        presenter.presentState(ViewState.RESUME_VIDEO);
                                    }
                                } catch (Exception e) {
                                    Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                                }
                            }
                            isConnected = true;
                            return true;
                        }
                    }
                }
            }

            // No connected network: the pause branch of onClickBtnPausePlay runs and saves the
            // position, and the no-connection message is shown on every such broadcast.
            try {
                btnPausePlay.setSelected(false);
                btnPausePlay.performClick();
                presenter.presentState(ViewState.BTN_PAUSE);
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, e.getMessage());
            }

            doRetrieveModel().setToastMessage(mivoPlayerActivity.getResources().getString(R.string.tidak_ada_koneksi_internet));
            presenter.presentState(MivoPlayerView.ViewState.TOAST);
            Log.v(TAG, "You are not connected to Internet!");
            isConnected = false;
            return false;
        }
    }

    /**
     * Suffixes used by coolFormat, indexed by the number of times the value has been divided by a
     * thousand.
     */
    private static char[] c = new char[]{'k', 'm', 'b', 't'};

    /**
     * Recursive implementation, invokes itself for each factor of a thousand
     * using precision=0
     */
    private static String coolFormat(double n, int iteration) {
        // Below 1000 the whole number is returned, so 999 shows as 999.
        if (n < 1000) {
            return String.valueOf((int) n);
        }
        // d is n in thousands, truncated to one decimal. For example, 1500 gives 15 / 10.0 = 1.5
        // and 12345 gives 12.3. Decimals are kept only for values under 10 that are not round, so
        // 1500 shows as 1.5k, 2000 as 2k and 12345 as 12k. At 1000 thousands or more, the method
        // recurses with the next suffix: 1234567 gives d = 1234.5 and then 1.2m.
        double d = ((long) n / 100) / 10.0;
        boolean isRound = (d * 10) % 10 == 0;
        return (d < 1000) //this determines the class, thousand/million/etc.
                ? ((d > 99.9 || isRound || (!isRound && d > 9.99) //this decides whether to trim the decimals
                ? (Object) ((int) d * 10 / 10) : (Object) d) + "" + c[iteration])
                : coolFormat(d, iteration + 1);

    }

    /**
     * Updates the ten count labels from the comment response. Data entries 0 to 8 belong to
     * reactions 1 to 9 and entry 9 to the share count. For each one the larger count wins: a
     * larger server count also updates the item, otherwise the item's count stays. Example: server
     * 12 and item 15 shows 15. A response with fewer than ten entries throws at the first missing
     * index, and the later labels keep their old text.
     */
    private void showComments() {
        try {
            if ((MivoMainAdapter.mSelectedItem != null) && (doRetrieveModel().getCommentResponseModel() != null) && (doRetrieveModel().getCommentResponseModel().getData() != null)) {

                if (labelReaction1 != null) {
                    if (doRetrieveModel().getCommentResponseModel().getData().get(0).getCount() > MivoMainAdapter.mSelectedItem.getReaction1()) {
                        tempReaction1 = doRetrieveModel().getCommentResponseModel().getData().get(0).getCount();
                        labelReaction1.setText("" + coolFormat(tempReaction1, 0));
                        MivoMainAdapter.mSelectedItem.setReaction1(doRetrieveModel().getCommentResponseModel().getData().get(0).getCount());
                    } else {
                        tempReaction1 = MivoMainAdapter.mSelectedItem.getReaction1();
                        labelReaction1.setText("" + coolFormat(tempReaction1, 0));
                    }
                }

                if (labelReaction2 != null) {
                    if (doRetrieveModel().getCommentResponseModel().getData().get(1).getCount() > MivoMainAdapter.mSelectedItem.getReaction2()) {
                        tempReaction2 = doRetrieveModel().getCommentResponseModel().getData().get(1).getCount();
                        labelReaction2.setText("" + coolFormat(tempReaction2, 0));
                        MivoMainAdapter.mSelectedItem.setReaction2(doRetrieveModel().getCommentResponseModel().getData().get(1).getCount());
                    } else {
                        tempReaction2 = MivoMainAdapter.mSelectedItem.getReaction2();
                        labelReaction2.setText("" + coolFormat(tempReaction2, 0));
                    }
                }

                if (labelReaction3 != null) {
                    if (doRetrieveModel().getCommentResponseModel().getData().get(2).getCount() > MivoMainAdapter.mSelectedItem.getReaction3()) {
                        tempReaction3 = doRetrieveModel().getCommentResponseModel().getData().get(2).getCount();
                        labelReaction3.setText("" + coolFormat(tempReaction3, 0));
                        MivoMainAdapter.mSelectedItem.setReaction3(doRetrieveModel().getCommentResponseModel().getData().get(2).getCount());
                    } else {
                        tempReaction3 = MivoMainAdapter.mSelectedItem.getReaction3();
                        labelReaction3.setText("" + coolFormat(tempReaction3, 0));
                    }
                }

                if (labelReaction4 != null) {
                    if (doRetrieveModel().getCommentResponseModel().getData().get(3).getCount() > MivoMainAdapter.mSelectedItem.getReaction4()) {
                        tempReaction4 = doRetrieveModel().getCommentResponseModel().getData().get(3).getCount();
                        labelReaction4.setText("" + coolFormat(tempReaction4, 0));
                        MivoMainAdapter.mSelectedItem.setReaction4(doRetrieveModel().getCommentResponseModel().getData().get(3).getCount());
                    } else {
                        tempReaction4 = MivoMainAdapter.mSelectedItem.getReaction4();
                        labelReaction4.setText("" + coolFormat(tempReaction4, 0));
                    }
                }

                if (labelReaction5 != null) {
                    if (doRetrieveModel().getCommentResponseModel().getData().get(4).getCount() > MivoMainAdapter.mSelectedItem.getReaction5()) {
                        tempReaction5 = doRetrieveModel().getCommentResponseModel().getData().get(4).getCount();
                        labelReaction5.setText("" + coolFormat(tempReaction5, 0));
                        MivoMainAdapter.mSelectedItem.setReaction5(doRetrieveModel().getCommentResponseModel().getData().get(4).getCount());
                    } else {
                        tempReaction5 = MivoMainAdapter.mSelectedItem.getReaction5();
                        labelReaction5.setText("" + coolFormat(tempReaction5, 0));
                    }
                }

                if (labelReaction6 != null) {
                    if (doRetrieveModel().getCommentResponseModel().getData().get(5).getCount() > MivoMainAdapter.mSelectedItem.getReaction6()) {
                        tempReaction6 = doRetrieveModel().getCommentResponseModel().getData().get(5).getCount();
                        labelReaction6.setText("" + coolFormat(tempReaction6, 0));
                        MivoMainAdapter.mSelectedItem.setReaction6(doRetrieveModel().getCommentResponseModel().getData().get(5).getCount());
                    } else {
                        tempReaction6 = MivoMainAdapter.mSelectedItem.getReaction6();
                        labelReaction6.setText("" + coolFormat(tempReaction6, 0));
                    }
                }

                if (labelReaction7 != null) {
                    if (doRetrieveModel().getCommentResponseModel().getData().get(6).getCount() > MivoMainAdapter.mSelectedItem.getReaction7()) {
                        tempReaction7 = doRetrieveModel().getCommentResponseModel().getData().get(6).getCount();
                        labelReaction7.setText("" + coolFormat(tempReaction7, 0));
                        MivoMainAdapter.mSelectedItem.setReaction7(doRetrieveModel().getCommentResponseModel().getData().get(6).getCount());
                    } else {
                        tempReaction7 = MivoMainAdapter.mSelectedItem.getReaction7();
                        labelReaction7.setText("" + coolFormat(tempReaction7, 0));
                    }
                }

                if (labelReaction8 != null) {
                    if (doRetrieveModel().getCommentResponseModel().getData().get(7).getCount() > MivoMainAdapter.mSelectedItem.getReaction8()) {
                        tempReaction8 = doRetrieveModel().getCommentResponseModel().getData().get(7).getCount();
                        labelReaction8.setText("" + coolFormat(tempReaction8, 0));
                        MivoMainAdapter.mSelectedItem.setReaction8(doRetrieveModel().getCommentResponseModel().getData().get(7).getCount());
                    } else {
                        tempReaction8 = MivoMainAdapter.mSelectedItem.getReaction8();
                        labelReaction8.setText("" + coolFormat(tempReaction8, 0));
                    }
                }

                if (labelReaction9 != null) {
                    if (doRetrieveModel().getCommentResponseModel().getData().get(8).getCount() > MivoMainAdapter.mSelectedItem.getReaction9()) {
                        tempReaction9 = doRetrieveModel().getCommentResponseModel().getData().get(8).getCount();
                        labelReaction9.setText("" + coolFormat(tempReaction9, 0));
                        MivoMainAdapter.mSelectedItem.setReaction9(doRetrieveModel().getCommentResponseModel().getData().get(8).getCount());
                    } else {
                        tempReaction9 = MivoMainAdapter.mSelectedItem.getReaction9();
                        labelReaction9.setText("" + coolFormat(tempReaction9, 0));
                    }
                }

                if (labelSEBAR != null) {
                    if (doRetrieveModel().getCommentResponseModel().getData().get(9).getCount() > MivoMainAdapter.mSelectedItem.getReactionSebar()) {
                        tempReactionSebar = doRetrieveModel().getCommentResponseModel().getData().get(9).getCount();
                        labelSEBAR.setText("" + coolFormat(tempReactionSebar, 0));
                        MivoMainAdapter.mSelectedItem.setReactionSebar(doRetrieveModel().getCommentResponseModel().getData().get(9).getCount());
                    } else {
                        tempReactionSebar = MivoMainAdapter.mSelectedItem.getReactionSebar();
                        labelSEBAR.setText("" + coolFormat(tempReactionSebar, 0));
                    }
                }
            }
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, e.getMessage());
        }
    }

    /**
     * Live items show the live label. For other items, the text shows only the current position:
     * as mm:ss, or as hh:mm:ss when the video is an hour or longer. Example: a duration of
     * 3,725,000 and a position of 65,000 give 00:01:05, while with a duration of 600,000 the same
     * position shows 01:05.
     */
    private void setDurationVideo() {
        if (MivoMainAdapter.mSelectedItem != null && MivoMainAdapter.mSelectedItem.getIsLive()) {
            try {
                durationText.setText(mivoPlayerActivity.getResources().getString(R.string.live));
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, e.getMessage());
            }
        } else {
            int durationInMillis = videoPlayerView.getmVideoView().getDuration();
            int currentMillis = videoPlayerView.getmVideoView().getCurrentPosition();

            int durationHour = durationInMillis / (1000 * 60 * 60);
            int durationMinute = (durationInMillis % (1000 * 60 * 60)) / (1000 * 60);
            int durationSecond = ((durationInMillis % (1000 * 60 * 60)) % (1000 * 60) / 1000);

            int currentHour = currentMillis / (1000 * 60 * 60);
            int currentMint = (currentMillis % (1000 * 60 * 60)) / (1000 * 60);
            int currentSec = ((currentMillis % (1000 * 60 * 60)) % (1000 * 60) / 1000);

            if (durationHour > 0) {
                durationText.setText(String.format("%02d:%02d:%02d", currentHour, currentMint, currentSec));
            } else {
                durationText.setText(String.format("%02d:%02d", currentMint, currentSec));
            }
        }
    }

    /**
     * setBtnPlay and setBtnPause keep the model's playing flag and the button's selected state in
     * step. The clock timer and the video tap handler read the flag.
     */
    private void setBtnPlay() {
        doRetrieveModel().setPlayingVideo(true);
        btnPausePlay.setSelected(false);
    }

    private void setBtnPause() {
        doRetrieveModel().setPlayingVideo(false);
        btnPausePlay.setSelected(true);
    }

    /**
     * Handles player errors by their what and extra codes. Two pairs only hide the loading bar and
     * show a message. Any other pair stops both timers, resets the seek bar, shows the control
     * bar, marks the button paused and drops the saved position. Every error is tracked and logged
     * at the end.
     */
    @Override
    public void onVideoError(int what, int extra) {
        videoPlayerView.hideLoadingBar();
        // A (0, 0) pair gets the buffer_took_longer message.
        if (what == 0 && extra == 0) {
            presenter.presentState(MivoPlayerView.ViewState.IDLE);

            videoPlayerView.getmVideoProgressBar().setVisibility(View.GONE);
            doRetrieveModel().setToastMessage(mivoPlayerActivity.getResources().getString(R.string.buffer_took_longer));
            presenter.presentState(MivoPlayerView.ViewState.TOAST);
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == -1) {
            presenter.presentState(MivoPlayerView.ViewState.IDLE);

            videoPlayerView.getmVideoProgressBar().setVisibility(View.GONE);
            doRetrieveModel().setToastMessage(mivoPlayerActivity.getResources().getString(R.string.tidak_ada_koneksi_internet));
            presenter.presentState(MivoPlayerView.ViewState.TOAST);
        } else {
            videoDurationTrackerRunnable.removeRunnableTask();
            controlBarTrackerRunnable.removeRunnableTask();

            try {
                // Looks the seek bar up in view again if the bound field is null.
                if (durationSeekbar == null) {
                    durationSeekbar = (org.adw.library.widgets.discreteseekbar.DiscreteSeekBar) view.findViewById(R.id.seekbar_duration);
                }

                durationSeekbar.setProgress(0);
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, e.getMessage());
            }

            doRetrieveModel().setmScreenState(MivoPlayerView.ScreenState.SHOW_CONTROL_BAR);
            presenter.presentState(MivoPlayerView.ViewState.SHOW_SCREENSTATE);

            presenter.presentState(MivoPlayerView.ViewState.BTN_PAUSE);
            MivoPreferenceManager.removeString(mivoPlayerActivity, MivoConstant.MIVO_POSITION_VIDEO_PLAY);

            // Any extra other than MEDIA_ERROR_TIMED_OUT shows video_error; a time-out is only
            // reported to Crashlytics.
            if (extra != MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                try {
                    doRetrieveModel().setToastMessage(mivoPlayerActivity.getResources().getString(R.string.video_error));
                    presenter.presentState(MivoPlayerView.ViewState.TOAST);
                } catch (Exception e) {
                    // Literal text used when reading the video_error resource throws.
                    doRetrieveModel().setToastMessage("Video sedang tidak tersedia");
                    presenter.presentState(MivoPlayerView.ViewState.TOAST);
                }
            } else {
                try {
                    // The exception is thrown and caught at once so that Crashlytics.logException
                    // receives one that carries both codes.
                    throw new Exception("onVideoError what: " + what + " extra: " + extra);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }

        }

        mivoAnswerKit.trackVideoError("what: " + what + ", extra: " + extra);
        Crashlytics.log(Log.ERROR, "Error Video", "what: " + what + ", extra: " + extra);
    }

    /**
     * Looks for the selected item's download in the mivomuslim folder on external storage, named
     * either slug.mp4 or slug.mp4_. When either exists, it renames slug.mp4_ back to slug.mp4 and
     * stores the slug.mp4 path as the model's offline path. Otherwise it stores an empty path.
     * With no selection it returns false and leaves the path untouched.
     */
    private boolean checkFileOnStorage() {
        boolean result = false;
        if (MivoMainAdapter.mSelectedItem != null) {
            String path1 = Environment.getExternalStorageDirectory().getPath() + "/mivomuslim/";
            File from1 = new File(path1, MivoMainAdapter.mSelectedItem.getSlug() + ".mp4");

            String path = Environment.getExternalStorageDirectory()
                    .getPath() + "/mivomuslim/";

            File from = new File(path, MivoMainAdapter.mSelectedItem.getSlug() + ".mp4_");
            if (from.exists() || from1.exists()) {
                File to = new File(path, MivoMainAdapter.mSelectedItem.getSlug() + ".mp4");
                from.renameTo(to);
                doRetrieveModel().setPathVideoOffline(to.getPath());
                result = true;
            } else {
                doRetrieveModel().setPathVideoOffline("");
            }
        }

        return result;
    }

    /**
     * Runs when the player reports a start, for the preroll ad and for the content.
     */
    @Override
    public void onVideoSuccess() {

        // inKeyguardRestrictedInputMode is true while the lock screen is up; the forced click then
        // runs the pause branch of onClickBtnPausePlay.
        KeyguardManager myKM = (KeyguardManager) mivoPlayerActivity.getSystemService(Context.KEYGUARD_SERVICE);
        if (myKM.inKeyguardRestrictedInputMode()) {
            btnPausePlay.setSelected(false);
            btnPausePlay.performClick();
        }

        // During a preroll the controls and panels stay hidden behind the overlay. Otherwise the
        // normal screen is shown, followed by the video attributes.
        if (doRetrieveModel().isPrerollPlaying()) {
            doRetrieveModel().setmScreenState(MivoPlayerView.ScreenState.HIDE_CONTROL_BAR);
            presenter.presentState(MivoPlayerView.ViewState.SHOW_SCREENSTATE);

            layoutName.setVisibility(View.GONE);
            layoutComment.setVisibility(View.GONE);
            layoutOverlay.setVisibility(View.VISIBLE);
        } else {
            doRetrieveModel().setmScreenState(MivoPlayerView.ScreenState.NORMAL);
            presenter.presentState(MivoPlayerView.ViewState.SHOW_SCREENSTATE);

            doRetrieveModel().setmScreenState(MivoPlayerView.ScreenState.SHOW_ATTRIBUT_VIDEO);
            presenter.presentState(MivoPlayerView.ViewState.SHOW_SCREENSTATE);
        }

        // From here the video counts as playing. The button is enabled, the finish marker and
        // preroll flag are cleared, and the seek bar max is set. The clock and control-bar timers
        // start, and the button shows the playing state.
        btnPausePlay.setEnabled(true);
        MivoPreferenceManager.removeString(mivoPlayerActivity, MivoConstant.MIVO_VIDEO_FINISH_STATE);

        doRetrieveModel().setPrerollPlaying(false);

        videoPlayerView.getmVideoProgressBar().setVisibility(View.GONE);
        durationSeekbar.setMax(videoPlayerView.getmVideoView().getDuration());

        videoDurationTrackerRunnable.executeDelayedThread(1000);
        controlBarTrackerRunnable.executeDelayedThread(5000);

        presenter.presentState(MivoPlayerView.ViewState.BTN_PLAY);

        // Tracks the start and marks the list entry watched when the position is inside the list.
        // For a non-live item with a logged-in user, it writes a profiling record with "1" for
        // premium and "0" otherwise.
        if (MivoMainAdapter.mSelectedItem != null) {
            mivoAnswerKit.trackLevelStart(MivoMainAdapter.mSelectedItem, doRetrieveModel().getTimestampStart());

            if (MivoMainAdapter.vodFilteredList.size() > doRetrieveModel().getPositionVideoPlay() && doRetrieveModel().getPositionVideoPlay() >= 0) {
                MivoMainAdapter.vodFilteredList.get(doRetrieveModel().getPositionVideoPlay()).setWatched(true);
                if (adapter != null) adapter.notifyDataSetChanged();
            }


            if (!MivoMainAdapter.mSelectedItem.getIsLive() && MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_ID_USER_LOGIN, false) != null) {
                String userId = MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_ID_USER_LOGIN, false);
                String dateRecord = doRetrieveModel().getTimeStamp();
                String videoId = String.valueOf(MivoMainAdapter.mSelectedItem.getId());
                String uploadBy = String.valueOf(MivoMainAdapter.mSelectedItem.getCreatedBy());

                try {
                    if (MivoMainAdapter.mSelectedItem.getIsPremium()) {
                        ddbPreference.inputProfilingDynamodb(userId, dateRecord, videoId, "1", uploadBy);
                    } else {
                        ddbPreference.inputProfilingDynamodb(userId, dateRecord, videoId, "0", uploadBy);
                    }
                } catch (Exception e) {
                    Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                }
            }
        }

        if (!doRetrieveModel().isPrerollPlaying()) {
            buttonFullscreen.setEnabled(true);
            durationSeekbar.setEnabled(true);
        }

        // A start from search clears the search flag here and sets the position to -1, so
        // list-based updates skip this item.
        if (MivoMainActivity.isSearchVideo) {
            doRetrieveModel().setPositionVideoPlay(-1);
            MivoMainActivity.isSearchVideo = false;
        }
    }

    /**
     * The ad manager reports a started ad. The flag stops taps, rotation and list clicks from
     * acting while the ad plays.
     */
    @Override
    public void onVastAdSuccess() {
        doRetrieveModel().setPrerollPlaying(true);
    }

    @Override
    public void onBufferVideo() {

    }

    /**
     * Without the preroll flag this is the content ending. The end is tracked, the next video is
     * scheduled through nextVideoTrackerRunnable after the 1000 delay, the saved position is
     * dropped, and the button is set to paused. With the flag set, the finished clip is taken as
     * the ad, and PLAY_VIDEO starts the selected video.
     */
    @Override
    public void onFinishVideo() {
        if (!doRetrieveModel().isPrerollPlaying()) {
            try {
                if (MivoMainAdapter.mSelectedItem != null) {
                    mivoAnswerKit.trackLevelEnd(MivoMainAdapter.mSelectedItem, doRetrieveModel().getTimestampFinish(), doRetrieveModel().getDeltaTimeStamp());
                }
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, e.getMessage());
            }

            doRetrieveModel().setPrerollPlaying(false);
            nextVideoTrackerRunnable.executeDelayedThread(1000);

            MivoPreferenceManager.removeString(mivoPlayerActivity, MivoConstant.MIVO_POSITION_VIDEO_PLAY);

            presenter.presentState(MivoPlayerView.ViewState.BTN_PAUSE);
        } else {
            try {
                if (MivoMainAdapter.mSelectedItem != null) {
                    mivoAnswerKit.trackLevelEnd(MivoMainAdapter.mSelectedItem, doRetrieveModel().getTimestampFinish(), doRetrieveModel().getDeltaTimeStamp());
                }
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, e.getMessage());
            }

            presenter.presentState(MivoPlayerView.ViewState.PLAY_VIDEO);
        }
    }

    /**
     * The model lives on the activity, so values such as the play position, screen state and toast
     * text are shared through it.
     */
    @Override
    public MivoPlayerModel doRetrieveModel() {
        return mivoPlayerActivity.model;
    }

    /**
     * Maps each ViewState to a UI method. States with no case here, such as POST_COMMENTS,
     * GET_COMMENTS, LOAD_VIDEO_BY_CATEGORY_ONLINE and GET_PAGINATION, do nothing in this switch.
     */
    @Override
    public void showState(MivoPlayerView.ViewState state) {

        switch (state) {
            case IDLE:
                showProgressbar(false);
                break;
            case LOADING:
                showProgressbar(true);
                break;
            case TOAST:
                showToast();
                break;
            case LOAD_VIDEO_BY_CATEGORY_OFFLINE:
                loadVideoByCategoryOffline();
                break;
            case SHOW_VIDEO_BY_CATEGORY_ONLINE:
                showVideoByCategoryOnline();
                break;
            case SHOW_VIDEO_BY_CATEGORY_OFFLINE:
                showVideoByCategoryOffline();
                break;
            case SHOW_COMMENTS:
                showComments();
                break;
            case BTN_PLAY:
                setBtnPlay();
                break;
            case BTN_PAUSE:
                setBtnPause();
                break;
            case PLAY_VIDEO:
                playVideo();
                break;
            case DURATION_VIDEO:
                setDurationVideo();
                break;
            case RESUME_VIDEO:
                resumeVideo();
                break;
            case NEXT_VIDEO_ONLINE:
                initVideoPlayerOnline();
                break;
            case NEXT_VIDEO_OFFLINE:
                initVideoPlayerOffline();
                break;
            case SHOW_SCREENSTATE:
                showScreenState(doRetrieveModel().getmScreenState());
                break;
            case LOAD_LIST_VIDEO:
                loadListVideo();
                break;
            case INIT_LAYOUT_PREMIUM:
                initLayoutPremium();
                break;
            case SHOW_PAGINATION:
                showPagination();
                break;
        }
    }

    /**
     * Rebuilds vodFilteredList after a page request. Both paths drop the null loading row added in
     * onLoadMore, because the list is cleared first; they then redraw the adapter and clear
     * isLoading.
     */
    private void showPagination() {
        // With page data, the list restarts from MivoMainActivity.videoTempDataPagination, and
        // each new item is appended to both lists. Example: 20 stored items and a page of 10 give
        // a list of 30, and the stored copy also grows to 30 for the next page.
        if (!(doRetrieveModel().getPaginationData().getData() == null) && doRetrieveModel().getPaginationData().getData().size() > 0) {
            Log.e("hint", "Load More 2");
            MivoMainAdapter.vodFilteredList.clear();

            MivoMainAdapter.vodFilteredList.addAll(MivoMainActivity.videoTempDataPagination);
            for (int i = 0; i < doRetrieveModel().getPaginationData().getData().size(); i++) {
                MivoMainAdapter.vodFilteredList.add(doRetrieveModel().getPaginationData().getData().get(i));
                MivoMainActivity.videoTempDataPagination.add(doRetrieveModel().getPaginationData().getData().get(i));
            }

            // Outside the LIVE tab and for a logged-in user, the watched-status chain starts at
            // countVideo; each finished lookup starts the next item.
            if ((MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_TAB_CURRENT_SELECTED_NAME, false) != null) && (!MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_TAB_CURRENT_SELECTED_NAME, false).equalsIgnoreCase("LIVE")) && (MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_ID_USER_LOGIN, false) != null)) {
                getUserInfoTaskPagination = new GetUserInfoTaskPagination();
                if (MivoMainAdapter.vodFilteredList.get(countVideo).getId() != null) {
                    try {
                        getUserInfoTaskPagination.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(MivoMainAdapter.vodFilteredList.get(countVideo).getId()));
                    } catch (Exception e) {
                        Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                    }
                }
            }

            adapter.notifyDataSetChanged();
            isLoading = false;
        } else {

            // Without page data, the list is restored from the stored copy only, with no new
            // items.
            MivoMainAdapter.vodFilteredList.clear();
            for (int i = 0; i < MivoMainActivity.videoTempDataPagination.size(); i++) {
                MivoMainAdapter.vodFilteredList.add(MivoMainActivity.videoTempDataPagination.get(i));
            }

            if ((MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_TAB_CURRENT_SELECTED_NAME, false) != null) && (!MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_TAB_CURRENT_SELECTED_NAME, false).equalsIgnoreCase("LIVE")) && (MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_ID_USER_LOGIN, false) != null)) {
                getUserInfoTaskPagination = new GetUserInfoTaskPagination();
                if (MivoMainAdapter.vodFilteredList.get(countVideo).getId() != null) {
                    try {
                        getUserInfoTaskPagination.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(MivoMainAdapter.vodFilteredList.get(countVideo).getId()));
                    } catch (Exception e) {
                        Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                    }
                }
            }

            adapter.notifyDataSetChanged();
            isLoading = false;
        }
    }

    /**
     * Premium lock screen. It removes the player and shows a disabled seek bar frozen at 500 of
     * 5000 (one tenth), with no visible thumb or background. It then shows the item name and
     * thumbnail, using ic_loading_video as the placeholder while Picasso loads the image.
     */
    private void initLayoutPremium() {
        if (videoPlayerView != null) {
            videoPlayerView.removeAllViews();
            videoHolder.removeAllViews();
        }

        progressVideoPremium.setIndicatorPopupEnabled(false);
        progressVideoPremium.setMax(5000);
        progressVideoPremium.setProgress(500);
        progressVideoPremium.setThumbColor(android.R.color.transparent, android.R.color.transparent);
        progressVideoPremium.setBackgroundResource(android.R.color.transparent);
        progressVideoPremium.setEnabled(false);

        if (MivoMainAdapter.mSelectedItem != null) {
            textVideoPremium.setText(MivoMainAdapter.mSelectedItem.getName());
            Picasso.with(mivoPlayerActivity)
                    .load(MivoMainAdapter.mSelectedItem.getThumbnailUrl())
                    .placeholder(mivoPlayerActivity.getResources().getDrawable(R.drawable.ic_loading_video))
                    .into(imgVideoPremium);
        }
    }

    /**
     * A null list means nothing has been loaded yet, so the first page is requested from the
     * server. Otherwise the existing list is cached and shown.
     */
    private void loadListVideo() {
        if (MivoMainAdapter.vodFilteredList == null) {
            checkScreenSize();

            doRetrieveModel().setTokenUser(MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_TOKEN_USER_LOGIN, false));
            doRetrieveModel().setAppVersion(mivoPlayerActivity.getResources().getString(R.string.app_version));
            doRetrieveModel().setAppName("muslim");
            presenter.presentState(MivoPlayerView.ViewState.LOAD_VIDEO_BY_CATEGORY_ONLINE);
        } else {
            presenter.presentState(MivoPlayerView.ViewState.SHOW_VIDEO_BY_CATEGORY_ONLINE);
        }
    }

    /**
     * Stores a screen size string in the model before each list or page request. XLARGE and LARGE
     * both give "xlarge", SMALL gives "small", and a normal screen leaves the model value
     * unchanged.
     */
    private void checkScreenSize() {
        try {
            int screenSize = mivoPlayerActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            switch (screenSize) {
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    doRetrieveModel().setScreenSize("xlarge");
                    Crashlytics.log(Log.INFO, TAG, "Screen size xlarge");
                    break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    doRetrieveModel().setScreenSize("xlarge");
                    Crashlytics.log(Log.INFO, TAG, "Screen size large");
                    break;
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                    doRetrieveModel().setScreenSize("small");
                    Crashlytics.log(Log.INFO, TAG, "Screen size small");
                    break;
                default:
                    Crashlytics.log(Log.INFO, TAG, "Screen size normal");
                    break;
            }
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, e.getMessage());
        }
    }

    /**
     * Applies a ScreenState to the panels. NORMAL, PREMIUM and SERVER_ERROR also hide the loading
     * bar through IDLE, while the bar and attribute states only change visibility and animation.
     */
    private void showScreenState(MivoPlayerView.ScreenState screenState) {
        switch (screenState) {
            case NORMAL:
                // NORMAL shows the content and overlay and hides the error and premium panels.
                presenter.presentState(MivoPlayerView.ViewState.IDLE);

                errorLayout.setVisibility(View.GONE);
                premiumLayout.setVisibility(View.GONE);
                layoutNamePremium.setVisibility(View.GONE);

                dividerVideo.setVisibility(View.VISIBLE);
                layoutOverlay.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                break;
            // PREMIUM swaps the content for the premium panels and fills them through
            // INIT_LAYOUT_PREMIUM.
            case PREMIUM:
                presenter.presentState(MivoPlayerView.ViewState.IDLE);

                errorLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);

                dividerVideo.setVisibility(View.VISIBLE);
                layoutOverlay.setVisibility(View.VISIBLE);
                premiumLayout.setVisibility(View.VISIBLE);
                layoutNamePremium.setVisibility(View.VISIBLE);

                presenter.presentState(MivoPlayerView.ViewState.INIT_LAYOUT_PREMIUM);
                break;
            // SERVER_ERROR leaves only the error layout visible.
            case SERVER_ERROR:
                presenter.presentState(MivoPlayerView.ViewState.IDLE);

                contentLayout.setVisibility(View.GONE);
                layoutOverlay.setVisibility(View.GONE);
                dividerVideo.setVisibility(View.GONE);

                errorLayout.setVisibility(View.VISIBLE);
                break;
            // Both bars fade out. An animation that fails to load is logged, and the bars are
            // hidden anyway.
            case HIDE_CONTROL_BAR:

                try {
                    layoutTopBar.setAnimation(AnimationUtils.loadAnimation(mivoPlayerActivity, R.anim.fade_out));
                    layoutControlBar.setAnimation(AnimationUtils.loadAnimation(mivoPlayerActivity, R.anim.fade_out));
                } catch (Exception e) {
                    Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                }

                layoutControlBar.setVisibility(View.GONE);
                layoutTopBar.setVisibility(View.GONE);

                break;
            case SHOW_CONTROL_BAR:

                try {
                    layoutTopBar.setAnimation(AnimationUtils.loadAnimation(mivoPlayerActivity, R.anim.push_down_in));
                    layoutControlBar.setAnimation(AnimationUtils.loadAnimation(mivoPlayerActivity, R.anim.push_up_in));
                } catch (Exception e) {
                    Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                }

                layoutControlBar.setVisibility(View.VISIBLE);
                layoutTopBar.setVisibility(View.VISIBLE);
                break;
            // Shows the bars, name, comment panel and overlay, with the overlay set to the scrim
            // colour.
            case SHOW_ATTRIBUT_VIDEO:
                try {
                    layoutOverlay.setBackgroundColor(mivoPlayerActivity.getResources().getColor(R.color.scrim));
                    layoutComment.setAnimation(AnimationUtils.loadAnimation(mivoPlayerActivity, R.anim.push_down_in));
                } catch (Exception e) {
                    Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                }

                layoutTopBar.setVisibility(View.VISIBLE);
                layoutControlBar.setVisibility(View.VISIBLE);

                layoutName.setVisibility(View.VISIBLE);
                layoutComment.setVisibility(View.VISIBLE);
                layoutOverlay.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * Shows the normal screen and sets a new related-list adapter over vodFilteredList, with no
     * load-more listener. The category data comes from the field when it is already parsed, or
     * else from the preference cache through LOAD_VIDEO_BY_CATEGORY_OFFLINE. Adapter errors are
     * swallowed.
     */
    private void showVideoByCategoryOffline() {
        doRetrieveModel().setmScreenState(MivoPlayerView.ScreenState.NORMAL);
        presenter.presentState(MivoPlayerView.ViewState.SHOW_SCREENSTATE);

        if (videoByCategoryResponseModel != null && videoByCategoryResponseModel.getData() != null) {
            doRetrieveModel().setVideoByCategoryResponseModel(videoByCategoryResponseModel);
        } else {
            presenter.presentState(MivoPlayerView.ViewState.LOAD_VIDEO_BY_CATEGORY_OFFLINE);
        }

        try {
            adapter = new MivoMainAdapter(mivoPlayerActivity, MivoMainAdapter.vodFilteredList, null);
            listTopVideo.setLayoutManager(recyclerLayoutManager);
            listTopVideo.setAdapter(adapter);
        } catch (Exception e) {

        }
    }

    /**
     * Caches the list as JSON in preferences, keyed by the current category, in the form {"data":
     * [...]}. loadVideoByCategoryOffline parses this text back. Reaction counts and watched flags
     * are not stored. Any exception is printed and nothing is saved.
     */
    private void convertVideoByCategoryToJSON(List<MivoVideoByCategoryResponseModel.MivoVideoByCategoryData> data) {
        JsonObject jsonObject = new JsonObject();
        try {
            JsonArray jsonArray = new JsonArray();

            for (int i = 0; i < data.size(); i++) {
                JsonObject objectData = new JsonObject();
                objectData.addProperty("created_at", data.get(i).getCreatedAt());
                objectData.addProperty("description", data.get(i).getDescription());
                objectData.addProperty("id", data.get(i).getId());
                objectData.addProperty("name", data.get(i).getName());
                objectData.addProperty("slug", data.get(i).getSlug());
                objectData.addProperty("thumbnail_url", data.get(i).getThumbnailUrl());
                objectData.addProperty("stream_url", data.get(i).getStreamUrl());
                objectData.addProperty("is_live", data.get(i).getIsLive());
                objectData.addProperty("is_premium", data.get(i).getIsPremium());
                objectData.addProperty("watchable_type", data.get(i).getWatchableType());
                objectData.addProperty("is_banned", data.get(i).getIsBanned());
                jsonArray.add(objectData);
            }

            jsonObject.add("data", jsonArray);
            String json = jsonObject.toString();
            MivoPreferenceManager.saveAsString(mivoPlayerActivity, doRetrieveModel().getCurrentCategory(), json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a list, it caches the list and sets an adapter whose load-more listener asks for the
     * next page. Without a list, it requests the first page from the server.
     */
    private void showVideoByCategoryOnline() {
        if (MivoMainAdapter.vodFilteredList != null) {
            convertVideoByCategoryToJSON(MivoMainAdapter.vodFilteredList);
            try {
                adapter = new MivoMainAdapter(mivoPlayerActivity, MivoMainAdapter.vodFilteredList, null);
                adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        Log.e("hint", "Load More");
                        // The null entry is the loading row; showPagination removes it when it
                        // clears the list.
                        MivoMainAdapter.vodFilteredList.add(null);
                        adapter.notifyItemInserted(MivoMainAdapter.vodFilteredList.size() - 1);

                        // After a 5000 ms Handler delay the page number goes up by one, and
                        // GET_PAGINATION is requested for the current tab with the same token, app
                        // version and app name as the first load.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkScreenSize();

                                doRetrieveModel().setPaginationPage(doRetrieveModel().getPaginationPage() + 1);
                                doRetrieveModel().setCurrentCategory(MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_TAB_CURRENT_SELECTED_NAME, false));
                                doRetrieveModel().setTokenUser(MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_TOKEN_USER_LOGIN, false));
                                doRetrieveModel().setAppVersion(mivoPlayerActivity.getResources().getString(R.string.app_version));
                                doRetrieveModel().setAppName("muslim");
                                presenter.presentState(MivoPlayerView.ViewState.GET_PAGINATION);
                            }
                        }, 5000);
                    }
                });
                listTopVideo.setLayoutManager(recyclerLayoutManager);
                listTopVideo.setAdapter(adapter);
            } catch (Exception e) {

            }
        } else {
            checkScreenSize();

            doRetrieveModel().setTokenUser(MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_TOKEN_USER_LOGIN, false));
            doRetrieveModel().setAppVersion(mivoPlayerActivity.getResources().getString(R.string.app_version));
            doRetrieveModel().setAppName("muslim");
            presenter.presentState(MivoPlayerView.ViewState.LOAD_VIDEO_BY_CATEGORY_ONLINE);
        }
    }

    private void loadVideoByCategoryOffline() {
        try {
            // With no cached JSON for the category, the offline list stays empty.
            if (MivoPreferenceManager.getAsString(mivoPlayerActivity, doRetrieveModel().getCurrentCategory(), false) != null) {
                // Parses the JSON written by convertVideoByCategoryToJSON. Malformed text is
                // printed and otherwise ignored.
                JSONObject jsonData = new JSONObject(MivoPreferenceManager.getAsString(mivoPlayerActivity, doRetrieveModel().getCurrentCategory(), false));
                videoByCategoryResponseModel = new MivoVideoByCategoryResponseModel(jsonData);
                doRetrieveModel().setVideoByCategoryResponseModel(videoByCategoryResponseModel);
                presenter.presentState(MivoPlayerView.ViewState.SHOW_VIDEO_BY_CATEGORY_OFFLINE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the model's toast message as a long Snackbar on the root view; a null or empty message
     * shows nothing.
     */
    private void showToast() {
        if (doRetrieveModel().getToastMessage() != null && !doRetrieveModel().getToastMessage().equalsIgnoreCase("")) {
            Snackbar.make(view, doRetrieveModel().getToastMessage(), Snackbar.LENGTH_LONG).show();
        }
    }

    private void showProgressbar(boolean flag) {
        if (flag) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * One step of a chain of watched-status lookups. The lookup runs on the thread pool, and
     * onPostExecute sets that item's watched flag and starts the next step, so lookups run one
     * after another.
     */
    private class GetUserInfoTaskPagination extends AsyncTask<String, String, String> {
        // Each look-up keeps its own result, which stays null when the look-up fails.
        private DynamoDBManager.UserPreferenceWatched userInfo;

        @Override
        protected String doInBackground(String... videoId) {

            try {
                // The argument is a video id, and it is passed with the logged-in user id to look
                // up watched status.
                if (videoId[0] != null) {
                    // The user id is read from preferences through the application context, since
                    // this runs off the main thread without the fragment's activity.
                    userInfo = DynamoDBManager.getUserPreferenceWatched(
                            MivoPreferenceManager.getAsString(MivoMuslimApplication.getContext(), MivoConstant.MIVO_ID_USER_LOGIN, false), videoId[0]);
                }
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, e.getMessage());
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (userInfo != null) {
                    // Every item from countVideo onward gets its watched flag set from its own
                    // lookup result; a failed lookup counts as not watched.
                    MivoMainAdapter.vodFilteredList.get(countVideo).setWatched(true);
                } else {
                    MivoMainAdapter.vodFilteredList.get(countVideo).setWatched(false);
                }

                if ((MivoMainAdapter.vodFilteredList != null) && (MivoMainAdapter.vodFilteredList.size() > 0)) {
                    countVideo++;
                    // Later steps need only a logged-in user; the tab check in showPagination
                    // applies only to the first step. When countVideo passes the end, it returns
                    // to 0 and the adapter redraws all marks at once.
                    if (countVideo < MivoMainAdapter.vodFilteredList.size()) {
                        if ((MivoPreferenceManager.getAsString(mivoPlayerActivity, MivoConstant.MIVO_ID_USER_LOGIN, false) != null)) {
                            getUserInfoTaskPagination = new GetUserInfoTaskPagination();
                            if (MivoMainAdapter.vodFilteredList.get(countVideo).getId() != null) {
                                try {
                                    getUserInfoTaskPagination.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(MivoMainAdapter.vodFilteredList.get(countVideo).getId()));
                                } catch (Exception e) {
                                    Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                                }
                            }
                        }
                    } else {
                        countVideo = 0;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    countVideo = 0;
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, "Error 17: " + e.getMessage());
                countVideo = 0;
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles only the ad mute toggle. Checked makes the main video audible and mutes the ad;
     * unchecked does the reverse. Nothing changes unless both players have an underlying player
     * object.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mMuteAds) {
            if (isChecked) {
                if (videoPlayerView.getmPlayer() != null && mAdsPlayerView.getmPlayer() != null) {
                    videoPlayerView.unmute();
                    mAdsPlayerView.mute();
                }
            } else {
                if (videoPlayerView.getmPlayer() != null && mAdsPlayerView.getmPlayer() != null) {
                    videoPlayerView.mute();
                    mAdsPlayerView.unmute();
                }
            }
        }
    }

    /**
     * Called with true directly by initVideoPlayerOnline when no preroll is due. true: with no
     * preroll flagged and the fragment attached, the normal screen and the name and comment panels
     * return, and an undefined orientation is replaced by the auto-rotate choice. The preroll
     * state becomes PLAYED either way.
     */
    @Override
    public void onActivatedAfter5Seconds(boolean isActivated) {
        Crashlytics.log(Log.INFO, TAG, "onActivatedAfter5Seconds: " + isActivated);
        if (isActivated) {
            // isAdded keeps view and resource work from running while the fragment is not
            // attached.
            if (!doRetrieveModel().isPrerollPlaying() && isAdded()) {
                doRetrieveModel().setmScreenState(MivoPlayerView.ScreenState.NORMAL);
                presenter.presentState(MivoPlayerView.ViewState.SHOW_SCREENSTATE);

                layoutName.setVisibility(View.VISIBLE);
                layoutComment.setVisibility(View.VISIBLE);

                if (getResources()
                        .getConfiguration().orientation == Configuration.ORIENTATION_UNDEFINED) {
                    if (Settings.System.getInt(mivoPlayerActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                        mivoPlayerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    } else {
                        mivoPlayerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    }
                }
            }
            mMivoPrerollState = MivoPrerollState.PLAYED;
        } else {
            // false: the preroll flag is set, the panels and bars are hidden while attached, the
            // orientation is locked, and the state becomes PLAYING.
            doRetrieveModel().setPrerollPlaying(true);
            if (isAdded()) {
                layoutName.setVisibility(View.GONE);
                layoutComment.setVisibility(View.GONE);
                layoutTopBar.setVisibility(View.GONE);
                doRetrieveModel().setmScreenState(MivoPlayerView.ScreenState.HIDE_CONTROL_BAR);
                presenter.presentState(MivoPlayerView.ViewState.SHOW_SCREENSTATE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mivoPlayerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            } else {
                mivoPlayerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
            mMivoPrerollState = MivoPrerollState.PLAYING;
        }
    }

    /**
     * The preroll flag gates taps, list clicks, rotation and the finish handling; a starting
     * preroll sets it.
     */
    @Override
    public void onPreRollStart() {
        doRetrieveModel().setPrerollPlaying(true);

    }

    /**
     * A finished preroll clears the flag, so taps and rotation act on the content again.
     */
    @Override
    public void onPreRollFinish() {
        doRetrieveModel().setPrerollPlaying(false);

    }
}
