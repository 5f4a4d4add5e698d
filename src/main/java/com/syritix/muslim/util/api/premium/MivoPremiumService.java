/*
 * Declares the Retrofit call that registers a premium period for the user named by the
 * Authorization header, sending the period id as a form field and returning the parsed body
 * through the callback.
 */
package com.syritix.muslim.util.api.premium;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;

public interface MivoPremiumService {
    @FormUrlEncoded
    @POST("/premium/register")
    void postPurchase(@Header("Authorization") String accessToken,
                             @Field("premium_period_id") int premiumPeriodId,
                             Callback<MivoPremiumResponseModel> cb);
}
