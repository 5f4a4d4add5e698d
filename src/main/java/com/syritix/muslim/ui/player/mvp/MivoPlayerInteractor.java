/*
 * Declares the server requests the player screen can start, one method per call; each takes the
 * user token, and results are delivered later to a listener rather than returned.
 */
package com.syritix.muslim.ui.player.mvp;

public interface MivoPlayerInteractor {

    void callAPIGetVideoByCategory(String tokenUser, String appName, String categoryName, String appVersion, int page, int perPage, String screenSize);

    void callAPIGetCommentCount(String tokenUser, int videoId, String appVersion);

    void callAPIPostCommentCount(int commentId, String tokenUser, int videoId, String appVersion);

    void callAPIPostPurchase(String tokenUser, int PeriodId);

    void callAPIGetPagination(String tokenUser, String appName, String categoryName, String appVersion, int page, int perPage, String screenSize);

}
