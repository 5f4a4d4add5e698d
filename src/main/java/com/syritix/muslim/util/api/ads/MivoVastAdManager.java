/*
 * Requests a VAST ad through the IMA SDK and drives a MivoVideoPlayer around it, for either a
 * pre-roll or a mid-roll break chosen at construction. showVastAd builds a request from a randomly
 * picked tag URL and pauses content. The loader then hands an AdsManager to onAdsManagerLoaded,
 * which initializes it, and onAdEvent starts it on LOADED, pauses or resumes content, tracks
 * whether an ad is playing and reports progress. Pre-roll breaks resume content themselves and
 * report to OnActivatedListener, while mid-roll breaks leave content paused and report to
 * OnMidRollListener. A Handler-posted task reports activation 8 seconds after a pre-roll starts,
 * or at once when all ads complete.
 */
package com.syritix.muslim.util.api.ads;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.syritix.muslim.R;
import com.syritix.muslim.util.common.MivoVideoPlayer;

import java.util.Random;

public class MivoVastAdManager implements
		AdErrorEvent.AdErrorListener,
		AdsLoader.AdsLoadedListener,
		AdEvent.AdEventListener {

    private static final String TAG = "MIVO_DFP";

    /**
     * Delay in milliseconds (8 seconds) passed to scheduleActivationListener when a pre-roll
     * reports STARTED.
     */
    private static final int ACTIVATION_TIMER = 8000;

	private final Context mContext;

	private ImaSdkFactory mSdkFactory;
	private AdsLoader mAdsLoader;
	/**
	 * Manager from the most recent load; onAdsManagerLoaded detaches and destroys the previous one
	 * before replacing it.
	 */
	private AdsManager mAdsManager;
	private MivoVideoPlayer mVideoPlayer;
	/**
	 * Handler holding the pending activatedAdTask; null when nothing is scheduled. Each new
	 * Handler is bound to the looper of the thread that schedules it.
	 */
	private Handler mActivationHandler;
    private OnActivatedListener onActivatedListener;
    /**
     * True from STARTED or RESUMED until COMPLETED, ALL_ADS_COMPLETED or PAUSED; exposed through
     * isAdPlaying.
     */
    private boolean mIsAdPlaying;

	/**
	 * Posted through mActivationHandler when STARTED or ALL_ADS_COMPLETED schedules it. A mid-roll
	 * instance may have only its mid-roll listener, so the call waits for a set listener.
	 */
	private Runnable activatedAdTask = new Runnable() {
        @Override
        public void run() {
            if (onActivatedListener != null) {
                onActivatedListener.onActivatedAfter5Seconds(true);
            }
        }
    };

    /**
     * Set by a CLICKED event and reset on each mid-roll LOADED, so OnMidRollFinish reports whether
     * that particular mid-roll was clicked.
     */
    private boolean isClicked;

	/**
	 * Fixed at construction; it selects the tag array and which listener path onAdEvent and
	 * onAdError follow.
	 */
	private boolean isMidRoll;

	private OnMidRollListener midRollListener;

	/**
	 * Cleared by each showVastAd. onAdError sets it after handling a pre-roll error or notifying
	 * the mid-roll listener, so later errors for the same request are only logged.
	 */
	private boolean wasError;

	public MivoVastAdManager(Context context, boolean isMidRoll) {
        mContext = context;
		this.isMidRoll = isMidRoll;
        mSdkFactory = ImaSdkFactory.getInstance();        
	}

    public boolean isAdPlaying() {
        return mIsAdPlaying;
    }

    /**
     * Resource string arrays supply the tag URLs: the mid-roll array when isMidRoll is set,
     * otherwise the default array.
     */
    private String[] getDefaultTagUrls() {

        String[] defaultTagUrls = mContext.getResources().getStringArray(R.array.default_ad_tags);

        if (isMidRoll) {
            defaultTagUrls = mContext.getResources().getStringArray(R.array.default_ad_tags_mid_roll);
        }

        return defaultTagUrls;
    }

    /**
     * Destroys the current manager if there is one; the reference itself is kept.
     */
    public void cancelAds() {

    	if (mAdsManager != null) {
    		mAdsManager.destroy();
    	}
    }

	/**
	 * Marks the player as ad-starting before the request, so the player knows an ad is pending
	 * until LOADED or an error clears the flag.
	 */
	public void showVastAd(MivoVideoPlayer videoPlayer, String slug) {

		wasError = false;
		mVideoPlayer = videoPlayer;
        mVideoPlayer.setAdStarting(true);

		// The loader is created once per instance with this object as both listeners. On reuse,
		// contentComplete is signalled before the next request.
		if (mAdsLoader == null) {
			mAdsLoader = mSdkFactory.createAdsLoader(mContext);
			mAdsLoader.addAdErrorListener(this);
			mAdsLoader.addAdsLoadedListener(this);
		} else {
			mAdsLoader.contentComplete();
		}

		AdsRequest request = initAdRequest(slug);
		mAdsLoader.requestAds(request);
		// Content stays paused until CONTENT_RESUME_REQUESTED (pre-roll) or an error resumes it.
		mVideoPlayer.pause();

	}

	private AdsRequest initAdRequest(String slug) {

		// Clears the UI container so views from an earlier ad do not remain in the container
		// handed to the new request.
		mVideoPlayer.getUiContainer().removeAllViews();

		AdDisplayContainer adDisplayContainer = mSdkFactory.createAdDisplayContainer();
		adDisplayContainer.setPlayer(mVideoPlayer);
		adDisplayContainer.setAdContainer(mVideoPlayer.getUiContainer());

		AdsRequest request = mSdkFactory.createAdsRequest();

		Random random = new Random(System.currentTimeMillis());
		// nextInt picks an index from 0 to length-1, so an empty array throws. Example: slug "Live
		// TV" becomes "livetv" for both [description_url] and [channel], and [timestamp] becomes
		// the current epoch milliseconds.
		String formattedUrl = getDefaultTagUrls()[random.nextInt(getDefaultTagUrls().length)]
				.replace("[referrer_url]", "http://www.video.example")
				.replace("[description_url]", "http://www.video.example/" + slug.replaceAll("\\s+", "").toLowerCase())
				.replace("[timestamp]", System.currentTimeMillis() + "")
				.replace("[channel]", slug.replaceAll("\\s+", "").toLowerCase() + "");

		Crashlytics.log(Log.INFO, TAG, "Requesting ads formattedUrl: " + formattedUrl);
		request.setAdTagUrl(formattedUrl);
		request.setAdDisplayContainer(adDisplayContainer);

		return request;
	}

	@Override
    public void onAdError(AdErrorEvent adErrorEvent) {
		Crashlytics.log(Log.WARN, TAG, "onAdError: " + adErrorEvent.getError().getErrorCode());

		// For a pre-roll, this reports a timed-out activation and a finish, then resumes content.
		// For a mid-roll with a listener, it reports a finish with isError true and no click.
		if (!wasError) {
			if (!isMidRoll) {
				if (onActivatedListener != null) {
					onActivatedListener.onActivatedAfter5Seconds(true);
					onActivatedListener.onPreRollFinish();
				}
			}

			if (midRollListener != null) {
				mVideoPlayer.setAdStarting(false);
				wasError = true;
				midRollListener.OnMidRollFinish(false, true);
			}

			if (!isMidRoll) {
				mVideoPlayer.setAdStarting(false);
				mVideoPlayer.play();
				wasError = true;
			}
		}
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
    	// Both listeners are removed before destroy so the old manager cannot deliver events into
    	// the new ad's state.
    	Log.d(TAG, "onAdsManagerLoaded");

    	// remove all past listener
    	if (mAdsManager != null) {
    		mAdsManager.removeAdErrorListener(this);
    		mAdsManager.removeAdEventListener(this);
    		mAdsManager.destroy();
    	}

    	// Get the ads manager.
        mAdsManager = adsManagerLoadedEvent.getAdsManager();

        // Add listeners.
        mAdsManager.addAdErrorListener(this);
        mAdsManager.addAdEventListener(this);

        // Initialize the ads manager.
        mAdsManager.init();
    }

    @Override
    public void onAdEvent(AdEvent event) {

        Crashlytics.log(Log.VERBOSE, TAG, "onAdEvent:" + event.getType());
        switch (event.getType()) {
    		// Reports activation with hasTimeOut false, clears ad-starting and starts playback. A
    		// mid-roll also resets the click flag and signals its start.
    		case LOADED:
    			if (onActivatedListener != null) {
                    onActivatedListener.onActivatedAfter5Seconds(false);
                }

                mVideoPlayer.setAdStarting(false);

                // Start ad.
                mAdsManager.start();

                if (isMidRoll) {
                	// reset click state for the new mid-roll
                    isClicked = false;
                    if (midRollListener != null) {
                        midRollListener.OnMidRollStart();
                    }
                }
    			break;
			case CONTENT_PAUSE_REQUESTED:
                mVideoPlayer.pause();
                break;
    		// A pre-roll resumes content here. A mid-roll keeps content paused and leaves the next
    		// step to its listener, passing the click flag and isError false.
    		case CONTENT_RESUME_REQUESTED:
    			if (!isMidRoll) {
    				mVideoPlayer.play();

                    if (onActivatedListener != null) {
                        onActivatedListener.onPreRollFinish();
                    }
                    
    			} else {
    				mVideoPlayer.pause();
                    if (midRollListener != null) {
                    	midRollListener.OnMidRollFinish(isClicked, false);
                    }
    			}
    			break;
    		// Only a pre-roll arms the 8-second activation task, and scheduling first cancels any
    		// task still pending.
    		case STARTED:
    			// tell player that ads is running
                mIsAdPlaying = true;
                if (!isMidRoll) {
                    onActivatedListener.onPreRollStart();
                    scheduleActivationListener(ACTIVATION_TIMER);
                }
    			break;
    		case COMPLETED:
    			// tell player that ad is completed
                mIsAdPlaying = false;
    			break;
    		// Scheduling with 0 replaces any pending 8-second task, so activation is reported
    		// right after all ads finish.
    		case ALL_ADS_COMPLETED:
                mIsAdPlaying = false;

                // tell our app that ad is finished
                mAdsManager.destroy();

                scheduleActivationListener(0);
    			break;
    		case PAUSED:
                mIsAdPlaying = false;
    			break;
    		case RESUMED:
                mIsAdPlaying = true;
    			break;
    		// A click ends the pre-roll from the listener's view, records the click for a mid-roll
    		// and skips the current ad.
    		case CLICKED:
                if (onActivatedListener != null) {
                    onActivatedListener.onPreRollFinish();
                }
                isClicked = true;
                mAdsManager.skip();
    			break;
    		default:
    			break;
    	}
	}

    public void skipAds() {
        mAdsManager.skip();
    }

    /**
     * Cancelling first keeps at most one activatedAdTask pending at a time.
     */
    private void scheduleActivationListener(long timer) {
        cancel5SecondsActivation();
        mActivationHandler = new Handler();
        mActivationHandler.postDelayed(activatedAdTask, timer);
    }

    /**
     * Removes the pending task and drops the handler, so a later schedule starts fresh.
     */
    private void cancel5SecondsActivation() {
        if (mActivationHandler != null) {
            mActivationHandler.removeCallbacks(activatedAdTask);
            mActivationHandler = null;
        }
    }

    public void setOnActivatedListener(OnActivatedListener listener) {
        this.onActivatedListener = listener;
    }

	public OnMidRollListener getMidRollListener() {
		return midRollListener;
	}

	public void setMidRollListener(OnMidRollListener midRollListener) {
		this.midRollListener = midRollListener;
	}


	/**
	 * OnMidRollStart fires after a mid-roll LOADED. OnMidRollFinish gets (isClicked, false) when
	 * content resume is requested and (false, true) on an error.
	 */
	public static interface OnMidRollListener {
		public void OnMidRollFinish(boolean isClicked, boolean isError);
		public void OnMidRollStart();
	}

	public static interface OnActivatedListener {

        /**
		 * Called when the ad is loaded (false) or when the activation timer runs out (true)
		 */
		public void onActivatedAfter5Seconds(boolean hasTimeOut);

        /**
		 * Called when a pre-roll ad starts playing.
		 */
		public void onPreRollStart();

		/**
		 * Called when an ad is clicked,
		 * when the content is resumed after the ad,
		 * or when an ad gets error
		 */
		public void onPreRollFinish();
	}

}
