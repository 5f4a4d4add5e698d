/*
 * Holds all state of the player screen in one mutable object: request inputs such as token,
 * category, app version and screen size, the last response of each server call, playback flags and
 * a pair of lazily captured timestamps. The presenter reads request inputs from it before each API
 * call. It writes each successful response back into it before asking the view to show that state,
 * so the view reads results from here rather than from the call. Most fields are public and also
 * have getters and setters, so either path changes the same value.
 */
package com.syritix.muslim.ui.player.mvp;

import com.syritix.muslim.util.api.comment.MivoCommentResponseModel;
import com.syritix.muslim.util.api.main.MivoCategoryResponseModel;
import com.syritix.muslim.util.api.main.MivoVideoByCategoryResponseModel;
import com.syritix.muslim.util.api.premium.MivoPremiumResponseModel;

import java.util.Calendar;

public class MivoPlayerModel {

    public String PREMIUM_TEST = "test_premium";

    /**
     * Starts false and changes only through setmSubscribedPremium or a direct write to the field.
     */
    public boolean mSubscribedPremium =false;

    /**
     * Set to SERVER_ERROR by the presenter when loading videos by category fails, just before
     * SHOW_SCREENSTATE is presented.
     */
    public MivoPlayerView.ScreenState mScreenState;

    public String appName;
    public String currentCategory;
    public MivoCommentResponseModel commentResponseModel;
    public int idVideo;
    public int idComment;
    public String appVersion;
    public String screenSize;
    public String tokenUser;
    public String toastMessage;
    public boolean isPrerollPlaying;
    public int periodId;
    public int RC_REQUEST = 12345;
    /**
     * Starts at -1 rather than 0, so a count of 0 can only come from a later write.
     */
    public int countReaction = -1;

    /**
     * These four are package-private and reached through their accessors; the presenter fills
     * videoByCategoryResponseModel and paginationData from successful responses.
     */
    MivoVideoByCategoryResponseModel videoByCategoryResponseModel;
    /**
     * Holds only the latest GET_PAGINATION page, so each new page replaces the previous one.
     */
    MivoVideoByCategoryResponseModel paginationData;
    MivoCategoryResponseModel categoryResponseModel;
    MivoPremiumResponseModel premiumResponseModel;
    /**
     * Starts at 1; passed as page in GET_PAGINATION requests.
     */
    public int paginationPage=1;

    /**
     * Zero means not yet captured; the lazy getters below rely on that.
     */
    private long timestampStart;
    private long timestampFinish;

    public String pathVideoOffline;
    public int positionVideoPlay;
    public boolean isPlayingVideo;


    public MivoPlayerModel() {
    }

    public MivoVideoByCategoryResponseModel getPaginationData() {
        return paginationData;
    }

    public void setPaginationData(MivoVideoByCategoryResponseModel paginationData) {
        this.paginationData = paginationData;
    }

    /**
     * The presenter never advances this value, so callers must set the next page before triggering
     * GET_PAGINATION.
     */
    public int getPaginationPage() {
        return paginationPage;
    }

    public void setPaginationPage(int paginationPage) {
        this.paginationPage = paginationPage;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getPeriodId() {
        return periodId;
    }

    public void setPeriodId(int periodId) {
        this.periodId = periodId;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Returns finish minus start in milliseconds as stored, without capturing either; for example
     * start 1000 and finish 4500 give 3500, while a still-zero finish with a set start gives a
     * negative result.
     */
    public long getDeltaTimeStamp(){
        return (timestampFinish-timestampStart);
    }

    /**
     * Setting both back to the zero sentinel makes the next getter call capture a fresh time.
     */
    public void resetTimeStamp(){
        timestampFinish = 0;
        timestampStart = 0;
    }

    /**
     * Current epoch time in milliseconds as a decimal string; the timestamp getters parse it back
     * to long.
     */
    public String getTimeStamp(){
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        return now+"";
    }

    public long getTimestampFinish() {
        // Only the first call after a reset records the time; later calls return that same value.
        if(timestampFinish == 0){
            timestampFinish = Long.parseLong(getTimeStamp());
        }
        return timestampFinish;
    }

    public long getTimestampStart() {
        if(timestampStart ==0){
            timestampStart = Long.parseLong(getTimeStamp());
        }
        return timestampStart;
    }

    public String getPathVideoOffline() {
        return pathVideoOffline;
    }

    public void setPathVideoOffline(String pathVideoOffline) {
        this.pathVideoOffline = pathVideoOffline;
    }

    public boolean isPrerollPlaying() {
        return isPrerollPlaying;
    }

    public void setPrerollPlaying(boolean prerollPlaying) {
        isPrerollPlaying = prerollPlaying;
    }

    public int getCountReaction() {
        return countReaction;
    }

    public void setCountReaction(int countReaction) {
        this.countReaction = countReaction;
    }

    public String getCurrentCategory() {
        return currentCategory;
    }

    public void setCurrentCategory(String currentCategory) {
        this.currentCategory = currentCategory;
    }

    public int getIdComment() {
        return idComment;
    }

    public void setIdComment(int idComment) {
        this.idComment = idComment;
    }

    public int getIdVideo() {
        return idVideo;
    }

    public void setIdVideo(int idVideo) {
        this.idVideo = idVideo;
    }

    public String getTokenUser() {
        return tokenUser;
    }

    public void setTokenUser(String tokenUser) {
        this.tokenUser = tokenUser;
    }

    public MivoCategoryResponseModel getCategoryResponseModel() {
        return categoryResponseModel;
    }

    public void setCategoryResponseModel(MivoCategoryResponseModel categoryResponseModel) {
        this.categoryResponseModel = categoryResponseModel;
    }

    public MivoVideoByCategoryResponseModel getVideoByCategoryResponseModel() {
        return videoByCategoryResponseModel;
    }

    public void setVideoByCategoryResponseModel(MivoVideoByCategoryResponseModel videoByCategoryResponseModel) {
        this.videoByCategoryResponseModel = videoByCategoryResponseModel;
    }

    public MivoPremiumResponseModel getPremiumResponseModel() {
        return premiumResponseModel;
    }

    public void setPremiumResponseModel(MivoPremiumResponseModel premiumResponseModel) {
        this.premiumResponseModel = premiumResponseModel;
    }

    public MivoCommentResponseModel getCommentResponseModel() {
        return commentResponseModel;
    }

    public void setCommentResponseModel(MivoCommentResponseModel commentResponseModel) {
        this.commentResponseModel = commentResponseModel;
    }

    public boolean isPlayingVideo() {
        return isPlayingVideo;
    }

    public int getPositionVideoPlay() {
        return positionVideoPlay;
    }

    public void setPositionVideoPlay(int positionVideoPlay) {
        this.positionVideoPlay = positionVideoPlay;
    }

    public void setPlayingVideo(boolean playingVideo) {
        isPlayingVideo = playingVideo;
    }

    public String getToastMessage() {
        return toastMessage;
    }

    public void setToastMessage(String toastMessage) {
        this.toastMessage = toastMessage;
    }

    /**
     * Read after the presenter stores SERVER_ERROR; the field is null until something sets it.
     */
    public MivoPlayerView.ScreenState getmScreenState() {
        return mScreenState;
    }

    public void setmScreenState(MivoPlayerView.ScreenState mScreenState) {
        this.mScreenState = mScreenState;
    }

    public boolean ismSubscribedPremium() {
        return mSubscribedPremium;
    }

    public void setmSubscribedPremium(boolean mSubscribedPremium) {
        this.mSubscribedPremium = mSubscribedPremium;
    }

    public String getPREMIUM_TEST() {
        return PREMIUM_TEST;
    }

    public void setPREMIUM_TEST(String PREMIUM_TEST) {
        this.PREMIUM_TEST = PREMIUM_TEST;
    }

    /**
     * Stays 12345 unless replaced through setRC_REQUEST; nothing in this class reads it otherwise.
     */
    public int getRC_REQUEST() {
        return RC_REQUEST;
    }

    public void setRC_REQUEST(int RC_REQUEST) {
        this.RC_REQUEST = RC_REQUEST;
    }
}
