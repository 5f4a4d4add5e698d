/*
 * Retrofit interface for an app's tabs. It lists tabs, pages through a tab's videos, searches
 * within a tab and fetches a WMS auth key, each call asynchronous with the token in the
 * Authorization header and app_version as a query.
 */
package com.syritix.muslim.util.api.main;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;
import retrofit.http.Query;

public interface MivoCategoryService {

    @GET("/apps/{app_name}/tabs")
    void getCategory(
            @Header("Authorization") String accessToken,
            @Path("app_name") String appName,
            @Query("app_version") String appVersion,
            Callback<MivoCategoryResponseModel> callback);

    /**
     * Pages with page and per_page, and passes screen_size as a query string.
     */
    @GET("/apps/{app_name}/tabs/{name}")
    void getVideoByCategory(
            @Header("Authorization") String accessToken,
            @Path("app_name") String appName,
            @Path("name") String name,
            @Query("app_version") String appVersion,
            @Query("page") int page,
            @Query("per_page") int perPage,
            @Query("screen_size") String screenSize,
            Callback<MivoVideoByCategoryResponseModel> callback);

    /**
     * Same endpoint as getVideoByCategory; only the extra name_query parameter turns it into a
     * search.
     */
    @GET("/apps/{app_name}/tabs/{name}")
    void getSearchData(
            @Header("Authorization") String accessToken,
            @Path("app_name") String appName,
            @Path("name") String name,
            @Query("name_query") String nameQuery,
            @Query("app_version") String appVersion,
            @Query("page") int page,
            @Query("per_page") int perPage,
            @Query("screen_size") String screenSize,
            Callback<MivoVideoByCategoryResponseModel> callback);

    /**
     * Returns an untyped JsonObject, so callers read the keys themselves.
     */
    @GET("/channels/wms-auth")
    void getWMSAuthKey(
            @Header("Authorization") String accessToken,
            @Query("app_version") String appVersion,
            Callback<JsonObject> callback);
}
