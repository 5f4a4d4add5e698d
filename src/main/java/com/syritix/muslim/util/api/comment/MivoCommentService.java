/*
 * Retrofit interface for a video's comments: getComments reads them with GET and postComments
 * submits with a form-encoded POST on the same path, both asynchronous through a Callback of
 * MivoCommentResponseModel.
 */
package com.syritix.muslim.util.api.comment;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface MivoCommentService {
    @GET("/videos/{id}/comments")
    void getComments(@Header("Authorization") String accessToken,
                     @Path("id") int videoId,
                     @Query("app_version") String appVersion,
                     Callback<MivoCommentResponseModel> callback);

    @FormUrlEncoded
    @POST("/videos/{id}/comments")
    void postComments(@Field("comment_id") int commentId,
                      @Header("Authorization") String accessToken,
                      @Path("id") int videoId,
                      @Field("app_version") String appVersion,
                      Callback<MivoCommentResponseModel> callback);
}
