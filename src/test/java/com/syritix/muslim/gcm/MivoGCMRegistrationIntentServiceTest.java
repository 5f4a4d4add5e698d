/*
 * Drives the registration intent service under Robolectric and checks that it ends with the
 * instance token saved under the push-notification preference key. Every test signs in first.
 * register runs the service's handleIntent, then polls until the saved value equals the token
 * InstanceID returns for the project number. One test checks that a tab colour saved beforehand is
 * still there after registering. The other starts the instance-ID listener service, expects it to
 * clear the saved token and start the registration service again, and runs that started intent
 * back through register.
 */
package com.syritix.muslim.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.syritix.muslim.R;
import com.syritix.muslim.TestSupport;
import com.syritix.muslim.util.common.MivoConstant;
import com.syritix.muslim.util.common.MivoPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registration of this install's token with the API replacement, and its refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class MivoGCMRegistrationIntentServiceTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestSupport.signIn();
    }

    @Test
    public void registersTheTokenBesideASavedTabColour() throws Exception {
        // the main screen saves its tab colour before the registration runs
        MivoPreferenceManager.saveAsString(context, MivoConstant.MIVO_TAB_COLOR, "#2E7D32");

        register(new Intent(context, MivoGCMRegistrationIntentService.class));

        assertEquals("#2E7D32", MivoPreferenceManager.getAsString(context, MivoConstant.MIVO_TAB_COLOR, false));
    }

    @Test
    public void aTokenRefreshRegistersAgain() throws Exception {
        register(new Intent(context, MivoGCMRegistrationIntentService.class));

        Robolectric.buildService(MivoGCMInstanceIDListenerService.class).create().startCommand(0, 1);

        // Right after the listener's startCommand the key already reads null, so the refresh drops
        // the old token before any new registration writes it.
        assertNull(MivoPreferenceManager.getAsString(context, MivoConstant.MIVO_PUSH_NOTIF_ID, false));
        // getNextStartedService pops the intent the listener queued, and passing it to register
        // shows that the refresh leads back to a saved token.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MivoGCMRegistrationIntentService.class.getName(), started.getComponent().getClassName());
        register(started);
    }

    /** Runs the registration service on the intent and waits until the server's answer saved the token. */
    private void register(Intent intent) throws Exception {
        Robolectric.buildIntentService(MivoGCMRegistrationIntentService.class, intent).create().handleIntent();
        // The expected token is asked for with the project number and the GCM instance-ID scope,
        // and the check polls because the preference is written after handleIntent has returned.
        String token = InstanceID.getInstance(context).getToken(context.getString(R.string.project_number),
                GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        TestSupport.await(() -> token.equals(MivoPreferenceManager.getAsString(context, MivoConstant.MIVO_PUSH_NOTIF_ID, false)));
    }
}
