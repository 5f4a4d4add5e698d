/*
 * Tests the settings screen for a user signed in through TestSupport in setUp, with billing reset
 * and premium on. Each test builds the activity through setup, drives it with click and confirm,
 * which both run the main looper afterwards, and checks texts, visibility, files, preferences and
 * started intents. Billing answers asynchronously, so premium and profile checks poll with
 * TestSupport.await.
 */
package com.syritix.muslim.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.InAppBillingService;
import com.syritix.muslim.R;
import com.syritix.muslim.TestSupport;
import com.syritix.muslim.ui.login.MivoLoginActivity;
import com.syritix.muslim.ui.main.MivoMainActivity;
import com.syritix.muslim.ui.splash.MivoSplashActivity;
import com.syritix.muslim.util.api.MivoAPISetting;
import com.syritix.muslim.util.common.MivoConstant;
import com.syritix.muslim.util.common.MivoPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen as the signed-in user opens it from the drawer header.
 */
@RunWith(RobolectricTestRunner.class)
public class MivoSettingsFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A bind for this action fails at once under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        InAppBillingService.clear();
        MivoAPISetting.PREMIUM = true;
        // Signs in before forgetting snackbars, so a snackbar from sign-in cannot be mistaken for
        // one of the test's.
        TestSupport.signIn();
        TestSupport.forgetSnackbars();
    }

    @Test
    public void showsTheProfileClearsOfflineDataRatesAndGoesBack() throws Exception {
        MivoMainActivity main = Robolectric.buildActivity(MivoMainActivity.class).setup().get();
        // The drawer header's settings row starts the settings activity; its intent is used to
        // build it.
        click(main, R.id.layout_setting);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MivoSettingsActivity.class.getName(), opened.getComponent().getClassName());
        MivoSettingsActivity settings = Robolectric.buildActivity(MivoSettingsActivity.class, opened).setup().get();

        // The profile is shown once billing answers: unpaid, so no premium text
        TestSupport.await(() -> "Test User".equals(text(settings, R.id.txt_name_profile)));
        assertEquals(TestSupport.EMAIL, text(settings, R.id.txt_email_profile));
        assertEquals("Versi 1.0.0", text(settings, R.id.txt_version_profile));
        // The saved avatar, not the placeholder
        int placeholder = centre(context.getResources().getDrawable(R.drawable.ic_avatar));
        TestSupport.await(() -> centre(((ImageView) settings.findViewById(R.id.img_profile)).getDrawable()) != placeholder);
        // No paid purchase, so both premium views stay gone.
        assertEquals(View.GONE, settings.findViewById(R.id.layout_title_premium).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.txt_title_premium).getVisibility());

        File video = new File(Environment.getExternalStorageDirectory() + "/mivomuslim/", "video.mp4_");
        // Both must succeed: the directory must be new and the file must not exist yet.
        assertTrue(video.getParentFile().mkdirs() && video.createNewFile());
        click(settings, R.id.layout_offline);
        // Deleting needs the dialog's positive button; afterwards the file is gone and a snackbar
        // confirms it.
        confirm();
        assertFalse(video.exists());
        assertEquals(context.getString(R.string.title_success_delete_data), text(settings, android.support.design.R.id.snackbar_text));

        click(settings, R.id.layout_tentang2);
        // The rating row opens the store page of the app's package.
        assertEquals(Uri.parse("market://details?id=com.syritix.muslim"), shadowOf(settings).getNextStartedActivity().getData());

        click(settings, R.id.back_pengaturan);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aPaidUserSeesThePremiumText() throws Exception {
        // A paid subscription recorded before the screen opens, so billing reports it.
        InAppBillingService.addPurchase("com.syritix.muslim", "test_premium", "subs", "");
        MivoSettingsActivity settings = Robolectric.buildActivity(MivoSettingsActivity.class).setup().get();
        // Billing answers asynchronously, so poll for the premium title to show.
        TestSupport.await(() -> settings.findViewById(R.id.layout_title_premium).getVisibility() == View.VISIBLE);
        assertEquals("Berlangganan Test Premium", text(settings, R.id.txt_delete_premium));
    }

    @Test
    public void logoutClearsTheUserAndALaunchStopsAtSignIn() throws Exception {
        MivoSettingsActivity settings = Robolectric.buildActivity(MivoSettingsActivity.class).setup().get();
        click(settings, R.id.layout_profile3);
        // Logout asks first; after confirming, the token and username are cleared and the splash
        // screen starts.
        confirm();
        assertNull(MivoPreferenceManager.getAsString(context, MivoConstant.MIVO_TOKEN_USER_LOGIN, false));
        assertNull(MivoPreferenceManager.getAsString(context, MivoConstant.MIVO_USERNAME_USER_LOGIN, false));
        assertEquals(MivoSplashActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The launch gate, with no saved user, sends the user back to sign-in.
        MivoLoginActivity launch = Robolectric.buildActivity(MivoLoginActivity.class).setup().get();
        assertEquals(MivoSplashActivity.class.getName(), nextStarted(launch).getComponent().getClassName());
    }

    /** Clicks a view; ButterKnife's listeners take one click until the main looper runs. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the positive button of the dialog just shown. */
    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int centre(Drawable drawable) {
        // Throws ClassCastException unless the drawable is a BitmapDrawable; returns the centre
        // pixel as an ARGB int.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, its clock too (the gate waits 300 ms), until the activity starts another one. */
    private static Intent nextStarted(Activity activity) throws Exception {
        // Peeks in the loop so the intent stays queued, then takes it once it is there.
        TestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }
}
