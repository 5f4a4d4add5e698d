/*
 * Sends Google Analytics hits through the Tracker returned by MivoMuslimApplication.getTracker(),
 * tagging each with the logged-in user's token as the user id. initTracker must run first: it
 * caches that token in a field and turns on advertising-id collection, and the event methods only
 * read the cached value, so before it runs they send an empty user id. The class extends
 * ListFragment, but its methods use only the Activity they are given.
 */
package com.syritix.muslim.util.common;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ListFragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syritix.muslim.application.MivoMuslimApplication;
import com.syritix.muslim.util.api.main.MivoVideoByCategoryResponseModel;

public class MivoGoogleAnalytic extends ListFragment {

    String token = "";

    /**
     * The Context must be an Activity, because it is cast to one to reach the application; any
     * other Context throws ClassCastException.
     */
    public void initTracker(Context activity){
        token = MivoPreferenceManager.getAsString(activity, MivoConstant.MIVO_TOKEN_USER_LOGIN, false);
        MivoMuslimApplication application = (MivoMuslimApplication) ((Activity) activity).getApplication();
        Tracker mTracker = application.getTracker();
        mTracker.enableAdvertisingIdCollection(true);
    }

    public void onTabClicked(Activity activity, String tabName) {
        MivoMuslimApplication application = (MivoMuslimApplication) activity.getApplication();
        Tracker mTracker = application.getTracker();

        // Values set on a Tracker stay on it and apply to its later hits as well, not just the
        // event sent here.
        mTracker.set("&uid", token);
        mTracker.setAppName("Mivo Muslim");
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Tab Name")
                .setAction(tabName)
                .build());
    }

    public void onDownloadMode(Activity activity, String downloadMode){
        MivoMuslimApplication application = (MivoMuslimApplication) activity.getApplication();
        Tracker mTracker = application.getTracker();

        mTracker.set("&uid", token);
        mTracker.setAppName("Mivo Muslim");
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Download Mode")
                .setAction(downloadMode)
                .build());
    }

    public void onVideoPlaying(Activity activity, String tabName, MivoVideoByCategoryResponseModel.MivoVideoByCategoryData videoByCategoryData){
        MivoMuslimApplication application = (MivoMuslimApplication) activity.getApplication();
        Tracker mTracker = application.getTracker();

        mTracker.set("&uid", token);
        mTracker.setAppName("Mivo Muslim");

        // A null video sends nothing, after the user id and app name have already been set on the
        // tracker; the screen name set below likewise stays on the tracker for later hits.
        if(videoByCategoryData != null){
            if(videoByCategoryData.getIsLive()){
                mTracker.setScreenName(videoByCategoryData.getName());
            }else{
                mTracker.setScreenName(videoByCategoryData.getSlug());
            }
            // The event carries the category and action that an event hit needs, named as the
            // Answers "Video Playing" event, with the tab as its label.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Video Playing")
                    .setAction(videoByCategoryData.getIsLive() ? videoByCategoryData.getName() : videoByCategoryData.getSlug())
                    .setLabel(tabName)
                    .build());
        }
    }
}
