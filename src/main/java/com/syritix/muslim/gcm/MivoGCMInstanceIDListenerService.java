/*
 * When the Instance ID token changes, clears the stored push id and starts
 * MivoGCMRegistrationIntentService to fetch and register a new token.
 */
package com.syritix.muslim.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.syritix.muslim.application.MivoMuslimApplication;
import com.syritix.muslim.util.common.MivoConstant;
import com.syritix.muslim.util.common.MivoPreferenceManager;

public class MivoGCMInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "MivoGCMInstanceIDListenerService";

    @Override
    public void onTokenRefresh() {
        // The id must be removed first: the registration service only calls the backend when no
        // push id is stored.
        MivoPreferenceManager.removeString(MivoMuslimApplication.getContext(), MivoConstant.MIVO_PUSH_NOTIF_ID);

        // Fetch updated Instance ID token and notify our app's server of any changes (if applicable).
        Intent intent = new Intent(this, MivoGCMRegistrationIntentService.class);
        startService(intent);
    }
}
