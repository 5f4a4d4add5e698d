/*
 * Covers sign-in from the splash screen through the launch gate to the main screen. setUp turns
 * premium off and builds the splash screen, so the assertion that the gate turned it on shows the
 * app's config was read. Each sign-in path starts the gate, which nextStarted waits for by moving
 * the main clock forward; passesTheGateAndShows then builds the gate and the main screen from the
 * intents each starts and polls for the drawer header. Failed sign-ins must leave preferences
 * unset and start nothing.
 */
package com.syritix.muslim.ui.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.syritix.muslim.R;
import com.syritix.muslim.TestSupport;
import com.syritix.muslim.ui.login.MivoLoginActivity;
import com.syritix.muslim.ui.main.MivoMainActivity;
import com.syritix.muslim.util.api.MivoAPISetting;
import com.syritix.muslim.util.common.MivoConstant;
import com.syritix.muslim.util.common.MivoPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in as the user meets it: the sign-in screen, then the launch gate, then the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MivoSplashActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MivoSplashActivity splash;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        MivoAPISetting.PREMIUM = false;
        // Built fresh for each test so started intents and fields of one test do not reach the
        // next.
        splash = Robolectric.buildActivity(MivoSplashActivity.class).setup().get();
    }

    @Test
    public void signsInWithEmailAndReachesTheMainScreen() throws Exception {
        signInWithEmail(TestSupport.EMAIL, TestSupport.PASSWORD);
        Intent gate = nextStarted(splash);
        // The email account signs in as user "1", with a token saved beside it.
        assertEquals("1", pref(MivoConstant.MIVO_ID_USER_LOGIN));
        assertNotNull(pref(MivoConstant.MIVO_TOKEN_USER_LOGIN));
        passesTheGateAndShows(gate, "Test User", TestSupport.EMAIL);
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordSavesNothing() throws Exception {
        // An empty password is refused locally: the toast appears without waiting.
        signInWithEmail(TestSupport.EMAIL, "");
        assertEquals(context.getString(R.string.isi_email_password), ShadowToast.getTextOfLatestToast());

        signInWithEmail(TestSupport.EMAIL, "wrong-password");
        // A wrong password fails on the server, so poll for the toast.
        TestSupport.await(() -> context.getString(R.string.login_gagal).equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is saved and no activity is started.
        assertNull(pref(MivoConstant.MIVO_LOGIN_STATUS));
        assertNull(pref(MivoConstant.MIVO_TOKEN_USER_LOGIN));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aNewFacebookTokenSignsUpAUserAndReachesTheMainScreen() throws Exception {
        splash.findViewById(R.id.btn_login_facebook).performClick();
        Intent facebook = shadowOf(splash).getNextStartedActivity();
        // The Facebook button starts the SDK's login activity with its request in the intent.
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());

        // What FacebookActivity answers when the user allows the sign-in: the request with a token
        String fbToken = "fb-new-" + System.nanoTime();
        // The result factory is not public, so reflection reaches it and builds a token result for
        // the same request.
        Object request = facebook.getParcelableExtra("request");
        Method createTokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        createTokenResult.setAccessible(true);
        // Wrapped under the key the SDK's login fragment reads its result from.
        Intent result = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable)
                createTokenResult.invoke(null, request, new AccessToken(fbToken, context.getString(R.string.facebook_app_id),
                        "fb-user", Collections.singleton("email"), null, null, null, null)));
        shadowOf(splash).receiveResult(facebook, Activity.RESULT_OK, result);

        Intent gate = nextStarted(splash);
        String id = pref(MivoConstant.MIVO_ID_USER_LOGIN);
        // A fresh token creates a new user, so the id is neither of the existing users' ids.
        assertFalse(id.equals("1") || id.equals("2"));
        // The server names the new user and builds the email from the id.
        passesTheGateAndShows(gate, "Facebook User " + id, "fb" + id + "@example.com");
    }

    private void signInWithEmail(String email, String password) {
        ((EditText) splash.findViewById(R.id.edit_email)).setText(email);
        ((EditText) splash.findViewById(R.id.edit_password)).setText(password);
        // The click starts sign-in; for empty fields the toast shows at once, otherwise the answer
        // comes later.
        splash.findViewById(R.id.btn_login_email).performClick();
    }

    /** From the saved user on: the launch gate (config, version check), then the main screen's drawer header. */
    private void passesTheGateAndShows(Intent gate, String name, String email) throws Exception {
        assertEquals(MivoLoginActivity.class.getName(), gate.getComponent().getClassName());
        // The gate reads the config, then starts the main screen.
        MivoLoginActivity login = Robolectric.buildActivity(MivoLoginActivity.class, gate).setup().get();
        Intent main = nextStarted(login);
        assertEquals(MivoMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(MivoAPISetting.PREMIUM); // set from the app's config

        MivoMainActivity mainActivity = Robolectric.buildActivity(MivoMainActivity.class, main).setup().get();
        TextView navUsername = (TextView) mainActivity.findViewById(R.id.nav_username);
        // The drawer header fills in after the user loads, so poll for the name.
        TestSupport.await(() -> name.equals(navUsername.getText().toString()));
        assertEquals(email, ((TextView) mainActivity.findViewById(R.id.nav_email)).getText().toString());
    }

    /** Runs the main looper, its clock too (the gate waits 300 ms), until the activity starts another one. */
    private static Intent nextStarted(Activity activity) throws Exception {
        // Moves the clock in 100 ms steps until a start is queued, then takes that intent.
        TestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    private String pref(String key) {
        // Null when the key was never saved, which the failure test relies on.
        return MivoPreferenceManager.getAsString(context, key, false);
    }
}
