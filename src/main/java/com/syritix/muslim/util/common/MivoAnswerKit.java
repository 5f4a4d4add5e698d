/*
 * Sends analytics events through the Answers API of Crashlytics, one method per user action,
 * turning video records and plain strings into event names and attributes. Each method builds its
 * event and logs it in one call, and no state is kept between calls. Only trackReactionButton
 * catches exceptions, and only trackVideoPlaying checks its video record for null.
 */
package com.syritix.muslim.util.common;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LevelEndEvent;
import com.crashlytics.android.answers.LevelStartEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.SearchEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.crashlytics.android.answers.SignUpEvent;
import com.syritix.muslim.util.api.main.MivoVideoByCategoryResponseModel;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helper class untuk melakukan log ke fabric
 */
public class MivoAnswerKit {
    public void trackContentView(MivoVideoByCategoryResponseModel.MivoVideoByCategoryData itemVideoModel, String tabChannel) {
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName("Video Name " + itemVideoModel.getName()).
                putContentType("Type " + tabChannel));

    }

    /**
     * The share method is always recorded as Facebook whatever the caller passes; the share
     * argument only fills the Action custom attribute.
     */
    public void trackShare(MivoVideoByCategoryResponseModel.MivoVideoByCategoryData mivoVideoByCategoryData, String tabChannel, String share) {
        Answers.getInstance().logShare(new ShareEvent().putMethod("Facebook").
                putContentName("Name: " + mivoVideoByCategoryData.getName()).
                putContentType("Type: " + tabChannel).
                putContentId("Id Video: " + mivoVideoByCategoryData.getId()).
                putCustomAttribute("Action: ", share));
    }

    /**
     * Marks where the viewer left a video: the level name pairs the video name with the clock hour
     * of leaveVideoCurrentTime, read as epoch milliseconds, and the score is leaveVideoPosition
     * divided by 1000 and rounded half up, so a position of 90500 scores 91 and 90499 scores 90.
     */
    public void trackLevelEnd(MivoVideoByCategoryResponseModel.MivoVideoByCategoryData mivoVideoByCategoryData, Long leaveVideoCurrentTime, Number leaveVideoPosition) {
        // The "hh a" pattern gives a 12-hour hour and an AM/PM marker in the device's default time
        // zone and locale, so 14:35 is formatted as 02 PM; minutes are dropped.
        SimpleDateFormat localDateFormat = new SimpleDateFormat("hh a");
        Date date = new Date(leaveVideoCurrentTime);
        Number score = Math.round(leaveVideoPosition.floatValue() / 1000.0f);

        Answers.getInstance().logLevelEnd(new LevelEndEvent().putLevelName("Video Name: " + mivoVideoByCategoryData.getName() + " Time: " + localDateFormat.format(date)).putScore(score));
    }

    /**
     * Logs the start event with the video name and the hour of currentPlayVideo, formatted as in
     * trackLevelEnd, and carries no score.
     */
    public void trackLevelStart(MivoVideoByCategoryResponseModel.MivoVideoByCategoryData mivoVideoByCategoryData, Long currentPlayVideo) {
        SimpleDateFormat localDateFormat = new SimpleDateFormat("hh a");
        Date date = new Date(currentPlayVideo);
        Answers.getInstance().logLevelStart(new LevelStartEvent().putLevelName("Video Name:" + mivoVideoByCategoryData.getName() + " Time: " + localDateFormat.format(date)));
    }

    /**
     * The user's email is stored in the event's method field, next to the success flag and the app
     * version attribute.
     */
    public void trackSignUp(String emailUser, boolean signUpSuccess, String appVersion) {
        Answers.getInstance().logSignUp(new SignUpEvent().putMethod(emailUser).putSuccess(signUpSuccess).putCustomAttribute("App Version", appVersion));
    }

    public void trackLogin(String loginMethod, boolean loginSuccess, String appVersion) {
        Answers.getInstance().logLogin(new LoginEvent().putMethod(loginMethod).putSuccess(loginSuccess).putCustomAttribute("App Version", appVersion));
    }

    public void trackSearch(String query, String appVersion) {
        Answers.getInstance().logSearch(new SearchEvent().putQuery(query).putCustomAttribute("App Version", appVersion));
    }

    public void trackReactionButton(MivoVideoByCategoryResponseModel.MivoVideoByCategoryData mivoVideoByCategoryData, String reactionType, Long currentPlayVideo) {
        // The catch covers formatting and logging alike: a null time or video record, or a failure
        // inside Answers, is written to the Crashlytics log at error level instead of reaching the
        // caller.
        try {
            SimpleDateFormat localDateFormat = new SimpleDateFormat("hh a");
            Date date = new Date(currentPlayVideo);
            Answers.getInstance().logCustom(new CustomEvent("Reactions").
                    putCustomAttribute("Reactions Clicked", mivoVideoByCategoryData.getName() + " Time: " + localDateFormat.format(date)).
                    putCustomAttribute("Sent Status", reactionType));
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, MivoAnswerKit.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * Custom attribute keys here and in the methods below keep a trailing colon and space, such as
     * "Type: ", as part of the key itself.
     */
    public void trackPinnedOrFullscreen(String modePlayer) {
        Answers.getInstance().logCustom(new CustomEvent("Pinned/Fullscreen Mode").putCustomAttribute("Type: ", modePlayer));
    }

    public void trackAutoDownload(String type, String status) {
        Answers.getInstance().logCustom(new CustomEvent("Auto Download").putCustomAttribute("Type: ", type).putCustomAttribute("Status: ", status));
    }

    public void trackOfflineVideo(MivoVideoByCategoryResponseModel.MivoVideoByCategoryData videoByCategoryData) {
        Answers.getInstance().logCustom(new CustomEvent("Offline Mode Playing").
                putCustomAttribute("Video name: ", videoByCategoryData.getName()).
                putCustomAttribute("Video slug: ", videoByCategoryData.getSlug()));
    }

    public void trackTabClicked(String tabClicked) {
        Answers.getInstance().logCustom(new CustomEvent("Tab Clicked").putCustomAttribute("Tab name: ", tabClicked));
    }

    public void trackDownloadMode(String modeDownload) {
        Answers.getInstance().logCustom(new CustomEvent("Download Mode").putCustomAttribute("Type: ", modeDownload));
    }

    public void trackVideoError(String video_on_error) {
        Answers.getInstance().logCustom(new CustomEvent("Video Error").putCustomAttribute("Code: ", video_on_error));
    }

    public void trackLoginError(String error_on_login) {
        Answers.getInstance().logCustom(new CustomEvent("Login Error").putCustomAttribute("Code: ", error_on_login));
    }

    /**
     * A null video logs nothing; a live video is identified by its name and any other by its slug,
     * the same choice MivoGoogleAnalytic.onVideoPlaying makes for its screen name.
     */
    public void trackVideoPlaying(String currentTabName, MivoVideoByCategoryResponseModel.MivoVideoByCategoryData currentPlayingVideo) {
        if (currentPlayingVideo != null) {
            if (currentPlayingVideo.getIsLive()) {
                Answers.getInstance().logCustom(new CustomEvent("Video Playing").
                        putCustomAttribute("Video name: ", currentPlayingVideo.getName()).
                        putCustomAttribute("Tab name: ", currentTabName));
            } else {
                Answers.getInstance().logCustom(new CustomEvent("Video Playing").
                        putCustomAttribute("Video name: ", currentPlayingVideo.getSlug()).
                        putCustomAttribute("Tab name: ", currentTabName));
            }
        }
    }
}
