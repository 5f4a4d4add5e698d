/*
 * Gets a GCM registration token for the project number held in the string resources. If no push id
 * is stored yet, it registers that token with the backend through MivoAPICallManager, sending the
 * stored login token as authorization. The stored push id acts as a marker: a successful
 * registration saves the token under it, and later runs skip the call until onTokenRefresh removes
 * it.
 */
package com.syritix.muslim.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonObject;
import com.syritix.muslim.R;
import com.syritix.muslim.util.api.MivoAPICallManager;
import com.syritix.muslim.util.common.MivoConstant;
import com.syritix.muslim.util.common.MivoPreferenceManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MivoGCMRegistrationIntentService extends IntentService {

    private static final String TAG = "MivoGCMRegistrationIntentService";

    public MivoGCMRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String snsRegistrationId = instanceID.getToken(getString(R.string.project_number),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            Log.i(TAG, "GCM Registration Token received");

            if (MivoPreferenceManager.getAsString(getApplicationContext(), MivoConstant.MIVO_PUSH_NOTIF_ID, false) == null)
                registerPushNotif(getApplicationContext(), snsRegistrationId);
        } catch (Exception e) {
            // A failure to get the token is only logged, so nothing is registered on this run.
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }

    public static void registerPushNotif(final Context mContext, final String snsRegistrationId) {
        String authorization = MivoPreferenceManager.getAsString(mContext, MivoConstant.MIVO_TOKEN_USER_LOGIN, false);

        MivoAPICallManager.getInstance().registerPushNotif(authorization, "muslim", snsRegistrationId,
                "android", new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // Only a successful call saves the id; after a failure nothing is stored, so the
                // next run of the service tries again.
                MivoPreferenceManager.saveAsString(mContext, MivoConstant.MIVO_PUSH_NOTIF_ID, snsRegistrationId);
            }

            @Override
            public void failure(RetrofitError error) {
                Crashlytics.log(Log.ERROR, TAG, error.getMessage());
            }
        });
    }
}
