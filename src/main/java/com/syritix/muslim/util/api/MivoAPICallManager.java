/*
 * Builds one Retrofit RestAdapter against MivoAPISetting.BASE_URL on the first getInstance call
 * and creates four service proxies from it. Each public method forwards its arguments and callback
 * unchanged to one of those proxies, grouped into user, category, comment and premium calls. No
 * method blocks or returns a result: each answer arrives later through the callback it was given.
 * This class never reads the APIRoute values itself; they only label results for a
 * MivoAPICallListener.
 */
package com.syritix.muslim.util.api;

import com.google.gson.JsonObject;
import com.syritix.muslim.util.api.comment.MivoCommentResponseModel;
import com.syritix.muslim.util.api.comment.MivoCommentService;
import com.syritix.muslim.util.api.config.MivoConfigResponseModel;
import com.syritix.muslim.util.api.main.MivoCategoryResponseModel;
import com.syritix.muslim.util.api.main.MivoCategoryService;
import com.syritix.muslim.util.api.main.MivoVideoByCategoryResponseModel;
import com.syritix.muslim.util.api.premium.MivoPremiumResponseModel;
import com.syritix.muslim.util.api.premium.MivoPremiumService;
import com.syritix.muslim.util.api.user.MivoForceUpdateResponseModel;
import com.syritix.muslim.util.api.user.MivoUserResponseModel;
import com.syritix.muslim.util.api.user.MivoUserService;

import retrofit.Callback;
import retrofit.RestAdapter;

/**
 * Single entry point to the REST API. Each method takes the arguments of its Retrofit service in
 * the same order and hands the callback to Retrofit, which answers on the main thread.
 */
public class MivoAPICallManager {

    /**
     * Tags a result so one MivoAPICallListener can tell the calls apart.
     */
    public enum APIRoute {
        CONFIG_APP, FORCEUPDATE, GETCATEGORY, GETVIDEOBYCATEGORY,
        GETVIDEODOWNLOAD, SEARCH_PUSHNOTIF, GET_PAGINATION, SEARCH_DATA, GETCOMMENT, POSTCOMMENT,
        POSTPURCHASE
    }

    /**
     * Created lazily on the first getInstance call and kept for the life of the process, so every
     * caller shares the same adapter and services.
     */
    private static MivoAPICallManager instance;

    private MivoUserService userService;
    private MivoCategoryService categoryService;
    private MivoCommentService commentService;
    private MivoPremiumService premiumService;

    public static MivoAPICallManager getInstance() {
        // Only the first call builds the adapter and services; later calls return the same object.
        if (instance == null) {
            instance = new MivoAPICallManager();
        }
        return instance;
    }

    private MivoAPICallManager() {
        // Only the endpoint is set, so the builder's defaults apply to the HTTP client, the Gson
        // converter and the callback executor.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(MivoAPISetting.BASE_URL)
                .build();
        // Each create returns a proxy whose annotated methods issue the HTTP calls. All four
        // proxies share the adapter's endpoint and client.
        userService = restAdapter.create(MivoUserService.class);
        categoryService = restAdapter.create(MivoCategoryService.class);
        commentService = restAdapter.create(MivoCommentService.class);
        premiumService = restAdapter.create(MivoPremiumService.class);
    }

    /* USER */

    public void loginFacebook(String appName, String token, String device, String appVersion,
                              Callback<MivoUserResponseModel> callback) {
        // The Facebook token is passed through as given, and the answer uses the same user model
        // as loginEmail.
        userService.loginFacebook(appName, token, device, appVersion, callback);
    }

    public void loginEmail(String email, String password, Callback<MivoUserResponseModel> callback) {
        // Email and password reach the service unchanged, so any trimming or empty-field check is
        // left to the caller.
        userService.loginEmail(email, password, callback);
    }

    public void registerPushNotif(String accessToken, String appName, String snsRegistrationId,
                                  String device, Callback<JsonObject> callback) {
        // The reply is kept as a raw JsonObject rather than a typed model.
        userService.registerPushNotif(accessToken, appName, snsRegistrationId, device, callback);
    }

    public void configApp(String appName, Callback<MivoConfigResponseModel> callback) {
        // Only the app name is sent, with no access token.
        userService.configApp(appName, callback);
    }

    public void forceUpdate(String appName, String device, String appVersion,
                            Callback<MivoForceUpdateResponseModel> callback) {
        // Sends the device and app version without an access token; the answer is parsed into
        // MivoForceUpdateResponseModel.
        userService.forceUpdate(appName, device, appVersion, callback);
    }

    /* CATEGORY */

    public void getCategory(String accessToken, String appName, String appVersion,
                            Callback<MivoCategoryResponseModel> callback) {
        // In every authenticated category call the access token comes first, matching the
        // service's parameter order.
        categoryService.getCategory(accessToken, appName, appVersion, callback);
    }

    public void getVideoByCategory(String accessToken, String appName, String name, String appVersion,
                                   int page, int perPage, String screenSize,
                                   Callback<MivoVideoByCategoryResponseModel> callback) {
        // page and perPage select one slice of a tab's videos, e.g. page 2 with perPage 10.
        // screenSize is forwarded unchanged as text.
        categoryService.getVideoByCategory(accessToken, appName, name, appVersion, page, perPage, screenSize, callback);
    }

    public void getSearchData(String accessToken, String appName, String name, String nameQuery,
                              String appVersion, int page, int perPage, String screenSize,
                              Callback<MivoVideoByCategoryResponseModel> callback) {
        // Takes the same arguments as getVideoByCategory plus nameQuery, and answers with the same
        // response model, so both kinds of result can fill one list.
        categoryService.getSearchData(accessToken, appName, name, nameQuery, appVersion, page, perPage, screenSize, callback);
    }

    public void getWMSAuthKey(String accessToken, String appVersion, Callback<JsonObject> callback) {
        // Unlike the other category calls, this one takes no app name, and its reply comes back as
        // a raw JsonObject.
        categoryService.getWMSAuthKey(accessToken, appVersion, callback);
    }

    /* COMMENT */

    public void getComments(String accessToken, int videoId, String appVersion,
                            Callback<MivoCommentResponseModel> callback) {
        // The answer holds the count for each comment id of this video, as
        // MivoCommentResponseModel describes.
        commentService.getComments(accessToken, videoId, appVersion, callback);
    }

    public void postComments(int commentId, String accessToken, int videoId, String appVersion,
                             Callback<MivoCommentResponseModel> callback) {
        // Here commentId comes before the access token, unlike the other authenticated calls, so
        // argument order needs care at the call site.
        commentService.postComments(commentId, accessToken, videoId, appVersion, callback);
    }

    /* PREMIUM */

    public void postPurchase(String accessToken, int premiumPeriodId, Callback<MivoPremiumResponseModel> callback) {
        // The period id is sent as an int together with the token, and the answer is parsed into
        // MivoPremiumResponseModel.
        premiumService.postPurchase(accessToken, premiumPeriodId, callback);
    }
}
