/*
 * Starts the launch activity through Robolectric and checks where it sends the user: to the
 * sign-in screen when signed out, to the main screen when signed in, and to an update dialog when
 * the server reports a newer version. nextScreen advances the main looper in 100 ms steps until
 * the activity has started another screen, which lets the activity's delay before moving on run
 * out. The update test changes the server's latest version with an HTTP PUT. It puts the old value
 * back in finally, so later tests do not meet the dialog.
 */
package com.syritix.muslim.ui.login;

import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syritix.muslim.R;
import com.syritix.muslim.TestSupport;
import com.syritix.muslim.ui.main.MivoMainActivity;
import com.syritix.muslim.ui.splash.MivoSplashActivity;
import com.syritix.muslim.util.api.MivoAPISetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch gate as a user meets it: MivoLoginActivity started by the launcher, against the API
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class MivoLoginActivityTest {

    @Before
    public void setUp() {
        // Declaring the ad-identifier action unbindable makes Robolectric refuse any bind to it,
        // so the screen's attempt to reach that service fails at once.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    @Test
    public void signedOutOpensTheSignInScreen() throws Exception {
        ShadowActivity gate = shadowOf(Robolectric.buildActivity(MivoLoginActivity.class).setup().get());
        assertEquals(MivoSplashActivity.class.getName(), nextScreen(gate).getComponent().getClassName());
    }

    @Test
    public void signedInTakesTheFlagsFromTheApiAndOpensTheMainScreen() throws Exception {
        TestSupport.signIn();
        // The three flags start as false, so the final assertTrue can pass only if the screen set
        // each of them from the server's answer.
        MivoAPISetting.PREMIUM = MivoAPISetting.PREROLL = MivoAPISetting.PUSH_NOTIF = false;
        ShadowActivity gate = shadowOf(Robolectric.buildActivity(MivoLoginActivity.class).setup().get());
        assertEquals(MivoMainActivity.class.getName(), nextScreen(gate).getComponent().getClassName());
        assertTrue(MivoAPISetting.PREMIUM && MivoAPISetting.PREROLL && MivoAPISetting.PUSH_NOTIF);
    }

    @Test
    public void anOlderVersionShowsTheUpdateDialogThatOpensTheStore() throws Exception {
        TestSupport.signIn();
        publishLatestVersion("9.9.9");
        try {
            ShadowActivity gate = shadowOf(Robolectric.buildActivity(MivoLoginActivity.class).setup().get());
            // The dialog exists only once the version check has answered, so the test polls for it
            // instead of reading it once.
            TestSupport.await(() -> ShadowDialog.getLatestDialog() != null);
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.title_force_update),
                    dialog.getContentView().getText().toString());
            // A full second, well past the gate's pause, with no activity started shows that the
            // dialog holds the user on this screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(gate.getNextStartedActivity());

            // Only the positive button leads on, and it must start an ACTION_VIEW intent pointing
            // at the app's store page.
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            Intent store = gate.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.syritix.muslim", store.getDataString());
        } finally {
            // Because this sits in finally, the shared server's version is put back even when an
            // assertion above fails.
            publishLatestVersion("1.0.0");
        }
    }

    /** The screen the gate starts, after its 300 ms pause. */
    private static Intent nextScreen(ShadowActivity gate) throws Exception {
        // The lambda can capture only effectively final locals, so a one-element array carries the
        // intent out of it.
        Intent[] next = new Intent[1];
        TestSupport.await(() -> {
            // Each poll advances the clock 100 ms so the delayed start can fire.
            // getNextStartedActivity removes the intent it returns, so it is kept in next[0] as
            // soon as it shows up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (next[0] = gate.getNextStartedActivity()) != null;
        });
        return next[0];
    }

    private static void publishLatestVersion(String version) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:4567/apps/muslim/latest-version").openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("version=" + version).getBytes(StandardCharsets.UTF_8));
        }
        // A 200 answer confirms the server took the new version before the test goes on.
        assertEquals(200, connection.getResponseCode());
    }
}
