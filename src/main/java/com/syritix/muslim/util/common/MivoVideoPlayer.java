/*
 * Hosts a VideoView inside the inflated player layout, shows a loading bar while a stream starts,
 * and reports progress to an OnStreamVideoListener. A playable URI is the stream URL with an auth
 * key appended: start and resumeVideo use the key held in memory, otherwise a cached preference
 * value, otherwise a network request whose success callback sets the URI. When the view prepares,
 * onPrepared keeps the MediaPlayer in mPlayer, which volume changes, the stall watchdog timer and
 * the seek fallback rely on. onError refetches the key up to three times before reporting an
 * error. The class also serves as the IMA VideoAdPlayer, passing ad calls and callbacks to the
 * same view.
 */
package com.syritix.muslim.util.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.gson.JsonObject;
import com.syritix.muslim.R;
import com.syritix.muslim.ui.main.adapter.MivoMainAdapter;
import com.syritix.muslim.util.api.MivoAPICallManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * MivoVideoPlayer will handle all MediaController Mivo
 */
@SuppressLint({"ClickableViewAccessibility", "ViewConstructor"})
public class MivoVideoPlayer extends RelativeLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, VideoAdPlayer {

    // Tag for logging.
    private static final String TAG = "MivoMediaController";
    private static final int START_PLAYER_BUFFER_TIMEOUT_TIMER = 30000; // 30 Seconds
    private static final int MILLIS_IN_SECOND = 1000;

    private RelativeLayout mVideoHolder;
    private ProgressBar mVideoProgressBar;
    // Stall watchdog that ticks once a second for 30 seconds; it is started for non-seekable
    // streams and on buffering end, and cancels itself once the playback position advances.
    private CountDownTimer mStartPlayerBufferTimer;

    private Context mContext;
    private MivoVideoView mVideoView;
    private MediaPlayer mPlayer;

    // Read only in onPrepared, so setting it after initLayout in the constructors still takes
    // effect.
    private boolean isMute;
    // Reset to true by each new URL and cleared by onInfo; in onPrepared it decides whether
    // completion and seek listeners are attached or the watchdog starts.
    private boolean mediaSeekable = true;
    // Set once onPrepared has notified a listener; the watchdog queries mPlayer only while it is
    // true and clears it if that query throws.
    private boolean mPlayerPrepared = false;
    private boolean isActivityActive = true;
    private OnStreamVideoListener onStreamVideoListener;
    private String appversion = "", authorization = "", isAndroid = "1";
    private String streamUrl;
    // Playback position in milliseconds: saved by pauseVideo, set by resumeVideo, zeroed by start,
    // and raised by the watchdog as it sees progress.
    private int lastPlayerPosition = 0;
    // Number of key refetches triggered by onError; reset to 0 whenever no key is held when an
    // error arrives.
    private int retryKey = 0;
    // True while a key request is pending, so getWmsAuthKey does not issue a second one.
    private boolean retrievingKey = false;
    // When true, start and resumeVideo set the URI directly without fetching an auth key.
    private boolean ad = false;
    // Mirrored into the view; while set, onPrepared neither starts playback nor notifies the
    // listener.
    private boolean isAdStarting;
    // Suffix appended as is to streamUrl to form the playable URI; an empty string means no key is
    // held.
    private String wmsAuthKey = "";
    // Set by playAd and cleared by each new URL; makes onPrepared call onVastAdSuccess instead of
    // onVideoSuccess.
    private boolean isVastAd;
    private FrameLayout adUiContainer;

    public RelativeLayout getmVideoHolder() {
        return mVideoHolder;
    }

    public void setmVideoHolder(RelativeLayout mVideoHolder) {
        this.mVideoHolder = mVideoHolder;
    }

    // Stores the context before initLayout; initLayout assigns it again outside edit mode.
    public MivoVideoPlayer(Context context){
        super(context);
        mContext = context;
        initLayout(context);
    }

    /**
     * Initialize the video player with mute or unmute
     *
     * @param context context view player
     */
    public MivoVideoPlayer(Context context, boolean isMute) {
        super(context);
        initLayout(context);
        this.isMute = isMute;
    }

    /**
     * Initialize the video player with mute or unmute and live channel or non
     *
     * @param context context view player
     */
    public MivoVideoPlayer(Context context, boolean isMute, boolean ad) {
        super(context);
        initLayout(context);
        this.isMute = isMute;
        this.ad = ad;
    }

    // Requests a fresh auth key asynchronously. On success the key is cached in preferences and
    // the URI becomes streamUrl plus the key, which prepares the view and leads to onPrepared. On
    // failure the key is cleared, the listener gets MEDIA_ERROR_UNKNOWN and the loading bar is
    // hidden; exceptions from caching or setting the URI are only logged.
    private void setWmsAuthKey(final boolean retry) {

        // Refreshes authorization and appversion before they are sent with the request.
        checkParameterInputAPI();

        showLoadingBar();
        MivoAPICallManager.getInstance().getWMSAuthKey(authorization, appversion, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                retrievingKey = false;
                // The key is the sign member of the response body.
                wmsAuthKey = jsonObject.get("sign").getAsString();
                try {
                    MivoPreferenceManager.saveAsString(mContext, MivoConstant.MIVO_WMS_AUTH, "" + wmsAuthKey);
                    mVideoView.setVideoURI(Uri.parse(streamUrl + wmsAuthKey));
                } catch (Exception ex) {
                    Crashlytics.log(Log.WARN, TAG, ex.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                retrievingKey = false;
                wmsAuthKey = "";
                // Final limit, don't retry
                if (onStreamVideoListener != null) {
                    onStreamVideoListener.onVideoError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNKNOWN);
                }
                hideLoadingBar();
                Crashlytics.logException(error);
            }
        });
        // Set after the request is issued; both callbacks clear it again.
        retrievingKey = true;
    }

    // Returns the key to use, or an empty string when none is ready yet. A pending request returns
    // empty at once. A cached preference value is used directly and also sets the URI; otherwise a
    // network fetch starts, and its callback sets the URI later.
    private String getWmsAuthKey(final boolean retry) {
        if (retrievingKey) {
            return "";
        }

        String mivoAuth = MivoPreferenceManager.getAsString(mContext, MivoConstant.MIVO_WMS_AUTH, 30);

        if (mivoAuth != null) {
            wmsAuthKey = mivoAuth;
            mVideoView.setVideoURI(Uri.parse(streamUrl + wmsAuthKey));
        } else {
            showLoadingBar();
            // Retrieve auth key
            setWmsAuthKey(retry);
            return "";
        }
        return wmsAuthKey;
    }

    // Loads the login token into authorization and the package version into appversion, keeping
    // earlier values when a lookup returns null, and logs each value that is still empty.
    public void checkParameterInputAPI() {
        if (MivoPreferenceManager.getAsString(mContext, MivoConstant.MIVO_TOKEN_USER_LOGIN, false) != null) {
            this.authorization = MivoPreferenceManager.getAsString(mContext, MivoConstant.MIVO_TOKEN_USER_LOGIN, false);
        }

        if (this.getVersion() != null) {
            this.appversion = getVersion();
        }

        if (authorization.equalsIgnoreCase("")) {
            Crashlytics.log(Log.INFO, TAG, "Token is null.");
        }
        if (appversion.equalsIgnoreCase("")) {
            Crashlytics.log(Log.INFO, TAG, "AppVersion is null.");
        }
        if (isAndroid.equalsIgnoreCase("")) {
            Crashlytics.log(Log.INFO, TAG, "IsAndroid is null.");
        }
    }

    // Returns the package versionName and also stores it in appversion; if the lookup fails, the
    // previous appversion, initially empty, is returned.
    public String getVersion() {

        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            appversion = pInfo.versionName;
        } catch (Exception e) {
            Crashlytics.log(android.util.Log.ERROR, TAG, "Error app version: " + e.getMessage());
        }

        return appversion;
    }

    /**
     * Clear the video background and notify the listener about buffering
     *
     * @param mediaPlayer Media Player Object
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // Clears the view background on each buffering update before notifying the listener.
        mVideoView.setBackgroundColor(Color.TRANSPARENT);
        onStreamVideoListener.onBufferVideo();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Fires for seekable streams, since onPrepared attaches this listener only then.
        onStreamVideoListener.onFinishVideo();
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        // Seeks come from playVideo resuming at lastPlayerPosition, and playback restarts here
        // once the seek lands.
        try {
            hideLoadingBar();
            mVideoView.start();
        } catch (Exception e) {
            // Fall back to the media player directly if the VideoView fails
            hideLoadingBar();
            mPlayer.start();
        }
    }

    public ProgressBar getmVideoProgressBar() {
        return mVideoProgressBar;
    }

    /**
     * Initialize the layout controller
     */
    private void initLayout(Context context) {
        // Inflates into this view; everything after this is skipped in the layout editor.
        View v = LayoutInflater.from(context).inflate(R.layout.player_layout, this, true);

        if (!isInEditMode()) {

            mContext = context;

            mVideoHolder = (RelativeLayout) v.findViewById(R.id.player_video_view);
            mVideoProgressBar = (ProgressBar) v.findViewById(R.id.video_progress_bar);

            // create CountDownTimer for start player buffer PROCESS
            mStartPlayerBufferTimer = new CountDownTimer(START_PLAYER_BUFFER_TIMEOUT_TIMER, MILLIS_IN_SECOND) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick compares the position with lastPlayerPosition. Progress hides the
                    // bar, records the new position and cancels, which also prevents onFinish; no
                    // progress keeps the bar visible. Example: with last 0 and current 1200, the
                    // bar hides and 1200 is stored.
                    if (mPlayerPrepared) {
                        try {
                            int currentPlayerPosition = mPlayer.getCurrentPosition();
                            if (currentPlayerPosition > lastPlayerPosition) {
                                hideLoadingBar();
                                lastPlayerPosition = currentPlayerPosition;
                                cancel();
                            } else {
                                showLoadingBar();
                            }
                        } catch (Exception e) {
                            hideLoadingBar();
                            mPlayerPrepared = false;
                        }
                    } else {
                        // If the player is not prepared, watching stops and onFinish does not
                        // fire.
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    Crashlytics.log(Log.INFO, TAG, "Start Player Wait Timeout");
                    Crashlytics.log(Log.INFO, TAG, "mPlayerPrepared : " + mPlayerPrepared);
                    // After 30 seconds with no progress, the listener gets onVideoError(0, 0).
                    if (mPlayerPrepared) {
                        try {
                            int currentPlayerPosition = mPlayer.getCurrentPosition();
                            if (currentPlayerPosition <= lastPlayerPosition) {
                                onStreamVideoListener.onVideoError(0, 0);
                            }
                        } catch (Exception e) {
                            hideLoadingBar();
                            mPlayerPrepared = false;
                        }
                    }
                }
            };
            // The video view is added before the ad container, so the container is drawn above it.
            initVideoPlayer();
            addView(getUiContainer());
        }
    }

    public ViewGroup getUiContainer() {
        // Created on first use and then reused; play clears its children before each stream.
        if (adUiContainer == null) {
            adUiContainer = new FrameLayout(getContext());
            adUiContainer.setPadding(0, 0, 0, 100);
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            adUiContainer.setLayoutParams(lp);
        }
        return adUiContainer;
    }

    // Builds a VideoView that fills the holder, keeps the screen on, and sends prepare and error
    // events to this class.
    private void initVideoPlayer(){
        mVideoView = new MivoVideoView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mVideoView.setLayoutParams(layoutParams);
        mVideoView.setKeepScreenOn(true);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);

        // Info events are registered from API 17 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mVideoView.setOnInfoListener(this);
        }

        mVideoHolder.addView(mVideoView);
        // The bar stays visible until rendering starts or a start path hides it.
        showLoadingBar();
    }


    @Override
    public void playAd() {
        Crashlytics.log(Log.INFO, TAG, "playAd");
        isVastAd = true;
        hideLoadingBar();
        mVideoView.start();
    }

    public MivoVideoView getmVideoView() {
        return mVideoView;
    }

    public void setmVideoView(MivoVideoView mVideoView) {
        this.mVideoView = mVideoView;
    }

    @Override
    public void loadAd(String url) {
        Crashlytics.log(Log.INFO, TAG, "loadAd: " + url);
        // Loading an ad path triggers prepare and onPrepared, as any stream does.
        mVideoView.setVideoPath(url);
    }

    @Override
    public void stopAd() {
        Crashlytics.log(Log.INFO, TAG, "stopAd");
        mVideoView.stopPlayback();
    }

    @Override
    public void pauseAd() {
        Crashlytics.log(Log.INFO, TAG, "pauseAd");
        mVideoView.pause();
    }

    @Override
    public void resumeAd() {
        Crashlytics.log(Log.INFO, TAG, "resumeAd");
        // Resuming an ad goes through playAd, so it also hides the bar and restarts the view.
        playAd();
    }

    @Override
    public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
        // Callbacks are kept in the view, which fires them from its own playback state changes.
        mVideoView.addCallback(videoAdPlayerCallback);
    }

    @Override
    public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
        mVideoView.removeCallback(videoAdPlayerCallback);
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        int durationMs = mVideoView.getDuration();
        VideoProgressUpdate vpu;
        // A duration of zero or less means the media is not ready, which IMA receives as
        // VIDEO_TIME_NOT_READY.
        if (durationMs <= 0) {
            vpu = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        } else {
            vpu = new VideoProgressUpdate(mVideoView.getCurrentPosition(),
                    durationMs);
            Log.i("PLAYER", vpu.toString());
        }
        return vpu;
    }

    public void setAdStarting(boolean adStarting) {
        // Kept here for onPrepared and passed to the view so that its start is suppressed too.
        isAdStarting = adStarting;
        mVideoView.setAdStarting(adStarting);
    }

    /**
     * mute video player
     */
    public void mute() {
        // Volume 0 maps to a gain of 0 through setVolume.
        setVolume(0);
    }

    /**
     * unmute video player
     */
    public void unmute() {
        // Volume 100 maps to a full gain of 1.0.
        setVolume(100);
    }

    /**
     * Get media player object
     *
     * @return the media player
     */
    public MediaPlayer getmPlayer() {
        return mPlayer;
    }

    /**
     * Set volume to specific percentage on a logarithmic scale
     *
     * @param volume volume in percent, 0 to 100
     */
    private void setVolume(int volume) {
        final int max_volue = 100;
        double numerator = 0;
        // The log of 0 is undefined, so at 100 percent the numerator stays 0.
        if (max_volue - volume > 0) {
            numerator = Math.log(max_volue - volume);
        }
        // Gain is 1 - ln(100 - volume) / ln(100). Example: 50 gives 1 - 3.91 / 4.61, about 0.15; 0
        // gives 0; 100 gives 1.0.
        float volumeFloat = (float) (1 - (numerator / Math.log(max_volue)));

        // Before onPrepared mPlayer is null, so the exception is caught and logged and the volume
        // is not applied.
        try {
            mPlayer.setVolume(volumeFloat, volumeFloat);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Set a new streaming url and show loading view
     */
    public void setVideoUrlVideo(String url) {
        // Stores the URL and resets the per-stream flags without changing the view tree or
        // starting playback; a null or empty URL is reported as MEDIA_ERROR_UNKNOWN if a listener
        // is set.
        isVastAd = false;
        mPlayerPrepared = false;
        mediaSeekable = true;
        mVideoProgressBar.setVisibility(View.VISIBLE);
        if (url != null && !url.equalsIgnoreCase("")) {
            mVideoView.pause();
            streamUrl = url;
        } else {
            if (onStreamVideoListener != null) {
                onStreamVideoListener.onVideoError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNKNOWN);
            }
        }
    }

    public void pause() {
        // Releases the media entirely, so playing again requires setting a URI first, as
        // resumeVideo does.
        mVideoView.stopPlayback();
        mVideoView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Starting play video
     */
    public void play() {
        // Clears any ad views, falls back to the adapter's static selected item when no URL is
        // set, then rebinds the view and starts from position zero. A null URL with no selected
        // item does nothing, and an empty URL goes to the listener.
        getUiContainer().removeAllViews();
        if (streamUrl == null && MivoMainAdapter.mSelectedItem != null) {
            streamUrl = MivoMainAdapter.mSelectedItem.getStreamUrl();
        }

        if (streamUrl != null && streamUrl.equalsIgnoreCase("") && onStreamVideoListener != null) {
            onStreamVideoListener.onVideoError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNKNOWN);
        } else if (streamUrl != null && !streamUrl.equalsIgnoreCase("")) {
            hideLoadingBar();
            // setVideoUrl shows the bar again after the hide above.
            setVideoUrl(streamUrl);
            try {
                start();
            } catch (Exception ex) {
                Crashlytics.log(Log.WARN, TAG, ex.getMessage());
            }
        }
    }

    /**
     * Prestart start video
     */
    public void playVideo() {
        // Resumes 200 ms before the saved position, so 5000 becomes 4800; values of 200 or less
        // are kept as they are.
        if (lastPlayerPosition > 200){
            lastPlayerPosition = lastPlayerPosition - 200;
        }

        if (streamUrl == null && MivoMainAdapter.mSelectedItem != null) {
            streamUrl = MivoMainAdapter.mSelectedItem.getStreamUrl();
        }

        if (streamUrl != null && streamUrl.equalsIgnoreCase("") && onStreamVideoListener != null) {
            onStreamVideoListener.onVideoError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNKNOWN);
        } else if (streamUrl != null && !streamUrl.equalsIgnoreCase("")) {
            try {
                // A positive position seeks, and onSeekComplete then starts playback; otherwise
                // playback starts at once.
                if (lastPlayerPosition > 0) {
                    hideLoadingBar();
                    mVideoView.seekTo(lastPlayerPosition);
                } else {
                    hideLoadingBar();
                    mVideoView.start();
                }
            } catch (Exception ex) {
                Crashlytics.log(Log.WARN, TAG, ex.getMessage());
            }
        }
    }

    public void resumeVideo(int position) {
        // Set last position play
        lastPlayerPosition = position;
        try {
            // Ad streams and streams with a key in memory are rebound directly; otherwise the key
            // comes from preferences or a network fetch.
            if (ad || !wmsAuthKey.equalsIgnoreCase("")) {
                mVideoView.setVideoURI(Uri.parse(streamUrl + wmsAuthKey));
            } else {
                getWmsAuthKey(true);
            }
            playVideo();
        } catch (Exception e) {
            Crashlytics.log(android.util.Log.ERROR, TAG, e.getMessage());
        }
    }

    // Records the position in memory and, when it is positive, as a string in preferences.
    public void pauseVideo() {
        mVideoView.pause();
        lastPlayerPosition = mVideoView.getCurrentPosition();
        hideLoadingBar();
        if (lastPlayerPosition > 0) {
            MivoPreferenceManager.saveAsString(mContext, MivoConstant.MIVO_POSITION_VIDEO_PLAY, "" + lastPlayerPosition);
        }
    }

    // Starts a stream from the beginning by setting its URI; the view then prepares, and
    // onPrepared begins playback.
    public void start() {
        lastPlayerPosition = 0;
        try {
            // For ad streams wmsAuthKey may be empty, and then the URI is streamUrl unchanged.
            if (ad || !wmsAuthKey.equalsIgnoreCase("")) {
                mVideoView.setVideoURI(Uri.parse(streamUrl + wmsAuthKey));
            } else {
                getWmsAuthKey(true);
            }
        } catch (Exception e) {
            Crashlytics.log(android.util.Log.ERROR, TAG, e.getMessage());
        }
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public void setVideoPath(String filePath) {
        mVideoView.setVideoPath(filePath);
    }

    // Plays a path given through setVideoPath; no auth key is involved.
    public void playVideoOffline() {
        mVideoView.requestFocus();
        mVideoView.start();
    }

    // Resets the per-stream flags, shows the loading bar and, for a non-empty URL, pauses the view
    // and reattaches it to the holder before storing the URL. The URI itself is set later, by
    // start.
    public void setVideoUrl(String url) {
        isVastAd = false;
        mPlayerPrepared = false;
        mediaSeekable = true;
        Crashlytics.log(Log.INFO, TAG, "mPlayerPrepared : " + mPlayerPrepared);

        showLoadingBar();

        if (url != null && !url.equalsIgnoreCase("")) {
            Crashlytics.log(Log.INFO, TAG, "Setting video url to " + url);

            mVideoView.pause();

            // Removing and re-adding the view puts it last among the holder's children.
            mVideoHolder.removeView(mVideoView);
            mVideoHolder.addView(mVideoView);
            if (mVideoHolder.getChildCount() == 0) {
                mVideoHolder.addView(mVideoView);
            }
            streamUrl = url;
        } else {
            if (onStreamVideoListener != null) {
                onStreamVideoListener.onVideoError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNKNOWN);
            }
        }
    }

    /**
     * Set the listener for stream video events
     *
     * @param onStreamVideoListener listener to notify
     */
    public void setOnStreamVideoListener(OnStreamVideoListener onStreamVideoListener) {
        this.onStreamVideoListener = onStreamVideoListener;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Each error refetches the auth key until three refetches are counted, then reports to the
        // listener. Example with a key held: errors one to three refetch and raise retryKey to 1,
        // 2 and 3, and the fourth calls onVideoError. Counting restarts whenever the key is empty.
        Crashlytics.log(android.util.Log.ERROR, TAG, "onError >> " + what + " extra: " + extra);
        showLoadingBar();

        if (wmsAuthKey.equalsIgnoreCase("")){
            retryKey = 0;
        }
        if (retryKey < 3) {
            retryKey++;
            setWmsAuthKey(true);
        } else {
            // Without a listener the loading bar stays visible.
            if (onStreamVideoListener != null) {

                hideLoadingBar();

                // Let the parent call know
                onStreamVideoListener.onVideoError(what, extra);
            }
        }
        // Returning true marks the error as handled, so MediaPlayer does not call the completion
        // listener.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Shows or hides the loading bar on rendering and buffering events and logs decoder
        // problems as exceptions.
        Crashlytics.log(android.util.Log.INFO, TAG, "onInfo >> " + what + " extra: " + extra);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                hideLoadingBar();
                Crashlytics.log(android.util.Log.INFO, TAG, "render start");
                break;

            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:

                // NOTE: As per API doc:
                //   The video is too complex for the decoder: it can't decode frames fast enough.
                //      Possibly only the audio plays fine at this stage.

                Crashlytics.logException(new Exception("video error : MEDIA_INFO_VIDEO_TRACK_LAGGING"));
                break;

            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                showLoadingBar();
                Crashlytics.log(android.util.Log.INFO, TAG, "buffer start");
                break;

            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                hideLoadingBar();

                // Start timer to watch if video is not in stuck state

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // Together with the API 17 minimum for registering this listener in
                    // initVideoPlayer, this branch applies on API 17.
                    mStartPlayerBufferTimer.start();
                }
                Crashlytics.log(android.util.Log.INFO, TAG, "buffer end");
                break;

            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:

                // NOTE: As per API doc:
                //    Interleaving for continuous playback cannot be done properly by the data supplier.
                //    The media player has to spend some amount of time to interleave audio and video
                //     at playback time.

                Crashlytics.logException(new Exception("video error : MEDIA_INFO_BAD_INTERLEAVING"));
                break;

            // Non-seekable is taken to mean a live stream: onPrepared then skips completion and
            // seek listeners and starts the watchdog, until a new URL is set.
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:

                mediaSeekable = false;
                break;

            default:
                // Unlisted info codes hide the bar and are logged as an exception that carries
                // both codes.
                hideLoadingBar();
                try {
                    throw new Exception("Media Info : " + what + " | Extra : " + extra);
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
        }

        // Returning false reports the info as not handled.
        return false;
    }

    /**
     * Start playback once the media player is prepared
     *
     * @param mediaPlayer Media Player Object
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Keeps this MediaPlayer for setVolume, the watchdog and the seek fallback.
        mPlayer = mediaPlayer;
        if (isMute) {
            // Mute is applied before start, so no audio plays.
            mediaPlayer.setVolume(0, 0);
        }

        mediaPlayer.setWakeMode(mContext,
                PowerManager.PARTIAL_WAKE_LOCK);
        // Completion and seek listeners go on the MediaPlayer itself because MivoVideoView refuses
        // setOnCompletionListener; they are left off for non-seekable streams.
        mediaPlayer.setOnBufferingUpdateListener(this);
        if (mediaSeekable) {
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
        }

        // While an ad is starting, the player is prepared but neither started nor reported.
        if (!isAdStarting) {
            if (isActivityActive) {
                mediaPlayer.start();
            }

            if (onStreamVideoListener != null) {
                if (!isVastAd) {
                    onStreamVideoListener.onVideoSuccess();
                } else {
                    onStreamVideoListener.onVastAdSuccess();
                }

                try {
                    if (!mediaSeekable) {
                        // Start player buffer timer
                        mStartPlayerBufferTimer.start();
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }

                // Marks the player as prepared, which enables the watchdog's position checks.
                mPlayerPrepared = true;
                Crashlytics.log(android.util.Log.INFO, TAG, "mPlayerPrepared : " + mPlayerPrepared);
            }
        }

        try {
            // Requests a new layout so the holder measures the view again with the prepared video.
            mVideoHolder.requestLayout();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Hide loading layout
     */
    public void hideLoadingBar() {
        mVideoProgressBar.setVisibility(View.GONE);
    }

    /**
     * Show loading view
     */
    public void showLoadingBar() {
        mVideoProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Callback handeler
     */
    public interface OnStreamVideoListener {
        /**
         * Called from onPrepared for stream content when no ad is starting.
         */
        void onVideoSuccess();

        void onVastAdSuccess();

        /**
         * Receives MediaPlayer what and extra codes, MEDIA_ERROR_UNKNOWN for both when a URL is
         * empty or a key fetch fails, or 0 and 0 from the watchdog timeout.
         */
        void onVideoError(int what, int extra);

        void onFinishVideo();

        /**
         * Called on every buffering update, so it can fire many times during playback.
         */
        void onBufferVideo();
    }
}
