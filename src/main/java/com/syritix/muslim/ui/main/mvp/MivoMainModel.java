/*
 * Holds the main screen's state between calls. This includes request parameters such as token, app
 * name, version, screen size, category and search slug, the most recent response objects, and
 * flags and counters for playback, downloads and subscription. Apart from getTimeStamp it does no
 * work of its own. Most fields are public and also have getters and setters, so both paths change
 * the same value. The response models are package-private, so only code inside the mvp package
 * reads them directly.
 */
package com.syritix.muslim.ui.main.mvp;

import com.syritix.muslim.util.api.main.MivoCategoryResponseModel;
import com.syritix.muslim.util.api.main.MivoVideoByCategoryResponseModel;
import com.syritix.muslim.util.api.premium.MivoPremiumResponseModel;

import java.util.Calendar;

public class MivoMainModel {
    /**
     * Null until set, since no initializer gives it a starting state.
     */
    public MivoMainView.ScreenState mScreenState;
    public String screenSize;
    public String appVersion;
    MivoCategoryResponseModel categoryResponseModel;
    /**
     * Four fields share MivoVideoByCategoryResponseModel, so which one holds a response depends
     * only on the setter the caller uses, not on the type.
     */
    MivoVideoByCategoryResponseModel videoByCategoryResponseModel;
    MivoVideoByCategoryResponseModel searchVideoModel;
    MivoVideoByCategoryResponseModel searchVideoData;
    MivoVideoByCategoryResponseModel paginationData;
    MivoPremiumResponseModel premiumResponseModel;
    public String pathVideoOffline;
    /**
     * currentCategory and titleTab are separate fields, and nothing here keeps them in step.
     */
    public String currentCategory;
    public String tokenUser;
    /**
     * Defaults to 0 like any int field, which is the same as a real first position, so an unset
     * value cannot be told apart from position 0.
     */
    public int positionPlaying;
    public boolean verifyDownload;
    public String toastMessage, queryName;
    public String slugSearch, typeSearch, appName;
    /**
     * Starts at 0 and changes only through setPaginationPage or direct assignment; nothing in this
     * class advances it.
     */
    public int paginationPage;
    public int countVideo = 0;
    /**
     * Starts at -1 while countVideo starts at 0. Because -1 is below any real count, a negative
     * value shows the download count was never set, unlike a true count of zero.
     */
    public int countVideoDownload = -1;
    public boolean mIsSubscribe = false;
    public String titleTab;
    public boolean isSwitchDownload;
    /**
     * Returns the held reference itself, so changes made through it show up in the model.
     */
    public MivoVideoByCategoryResponseModel getSearchVideoData() {
        return searchVideoData;
    }

    public void setSearchVideoData(MivoVideoByCategoryResponseModel searchVideoData) {
        this.searchVideoData = searchVideoData;
    }
    public String getQueryName() {
        return queryName;
    }
    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }
    public MivoVideoByCategoryResponseModel getPaginationData() {
        return paginationData;
    }

    public void setPaginationData(MivoVideoByCategoryResponseModel paginationData) {
        this.paginationData = paginationData;
    }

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

    public MivoVideoByCategoryResponseModel getSearchVideoModel() {
        return searchVideoModel;
    }

    public void setSearchVideoModel(MivoVideoByCategoryResponseModel searchVideoModel) {
        this.searchVideoModel = searchVideoModel;
    }

    public String getSlugSearch() {
        return slugSearch;
    }

    public void setSlugSearch(String slugSearch) {
        this.slugSearch = slugSearch;
    }

    public String getTypeSearch() {
        return typeSearch;
    }

    public void setTypeSearch(String typeSearch) {
        this.typeSearch = typeSearch;
    }

    public int getCountVideo() {
        return countVideo;
    }

    public void setCountVideo(int countVideo) {
        this.countVideo = countVideo;
    }
    public int getCountVideoDownload() {
        return countVideoDownload;
    }

    public void setCountVideoDownload(int countVideoDownload) {
        this.countVideoDownload = countVideoDownload;
    }

    public boolean isSwitchDownload() {
        return isSwitchDownload;
    }

    public void setSwitchDownload(boolean switchDownload) {
        isSwitchDownload = switchDownload;
    }

    public boolean ismIsSubscribe() {
        return mIsSubscribe;
    }

    public void setmIsSubscribe(boolean mIsSubscribe) {
        this.mIsSubscribe = mIsSubscribe;
    }

    public String getTitleTab() {
        return titleTab;
    }

    public void setTitleTab(String titleTab) {
        this.titleTab = titleTab;
    }

    public boolean isVerifyDownload() {
        return verifyDownload;
    }

    public void setVerifyDownload(boolean verifyDownload) {
        this.verifyDownload = verifyDownload;
    }
    /**
     * Returns the current wall-clock time in milliseconds since the epoch as a decimal string
     * built by concatenation; for example, 1234 milliseconds gives "1234". Each call reads the
     * clock again, so two calls can return different values.
     */
    public String getTimeStamp(){
        Calendar cal = Calendar.getInstance();
        long millis = cal.getTimeInMillis();
        return millis +"";
    }

    public int getPositionPlaying() {
        return positionPlaying;
    }

    public void setPositionPlaying(int positionPlaying) {
        this.positionPlaying = positionPlaying;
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

    public String getPathVideoOffline() {
        return pathVideoOffline;
    }

    public void setPathVideoOffline(String pathVideoOffline) {
        this.pathVideoOffline = pathVideoOffline;
    }

    public String getCurrentCategory() {
        return currentCategory;
    }

    public void setCurrentCategory(String currentCategory) {
        this.currentCategory = currentCategory;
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

    public void setVideoByCategoryResponseModel(
            MivoVideoByCategoryResponseModel videoByCategoryResponseModel) {
        this.videoByCategoryResponseModel = videoByCategoryResponseModel;
    }

    public MivoPremiumResponseModel getPremiumResponseModel() {
        return premiumResponseModel;
    }

    public void setPremiumResponseModel(MivoPremiumResponseModel premiumResponseModel) {
        this.premiumResponseModel = premiumResponseModel;
    }
    public String getToastMessage() {
        return toastMessage;
    }

    public void setToastMessage(String toastMessage) {
        this.toastMessage = toastMessage;
    }
    public MivoMainView.ScreenState getmScreenState() {
        return mScreenState;
    }

    /**
     * The state passed in is not checked; null is stored as given.
     */
    public void setmScreenState(MivoMainView.ScreenState mScreenState) {
        this.mScreenState = mScreenState;
    }
}
