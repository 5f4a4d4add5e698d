/*
 * Declares the Retrofit endpoints for login, push registration, app config and the version check;
 * each method returns void and hands the parsed body, or a failure, to its Callback, with every
 * argument placed in the request by its annotation as a path segment, form field, query parameter
 * or header.
 */
package com.syritix.muslim.util.api.user;

import com.google.gson.JsonObject;
import com.syritix.muslim.util.api.config.MivoConfigResponseModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface MivoUserService {
    /**
     * The app name fills the {app_name} segment of the path, while the token, device and version
     * travel as form-encoded body fields.
     */
    @FormUrlEncoded
    @POST("/apps/{app_name}/login/facebook")
    void loginFacebook(@Path("app_name") String appName,
                       @Field("token") String token,
                       @Field("device") String device,
                       @Field("app_version") String appVersion,
                       Callback<MivoUserResponseModel> cb);

    @FormUrlEncoded
    @POST("/users/signin")
    void loginEmail(@Field("email") String email,
                   @Field("password") String password,
                   Callback<MivoUserResponseModel> cb);

    /**
     * The Authorization header receives the accessToken string exactly as passed, so any scheme
     * prefix must already be part of it; the reply is left as a raw JsonObject.
     */
    @FormUrlEncoded
    @POST("/apps/{app_name}/sns-register")
    void registerPushNotif(@Header("Authorization") String accessToken,
                                 @Path("app_name") String appName,
                                 @Field("sns_registration_id") String sns_registration_id,
                                 @Field("device") String device,
                                 Callback<JsonObject> cb);

    @GET("/apps/{app_name}")
    void configApp(@Path("app_name") String appName,
                          Callback<MivoConfigResponseModel> cb);

    @GET("/apps/{app_name}/check-version")
    void forceUpdate(@Path("app_name") String appName,
                      @Query("device") String device,
                      @Query("app_version") String appVersion,
                      Callback<MivoForceUpdateResponseModel> cb);
}
