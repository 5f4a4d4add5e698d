package com.syritix.muslim;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syritix.muslim.ui.login.MivoLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app (bash .ci/start): launches MivoLoginActivity under Robolectric, follows the
 * activities it starts and prints each screen and what it shows. Not a test (the normal run skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class MivoStart {

    @Test
    public void start() throws Exception {
        // Binding to the ads identifier service is refused, so the ads library gets no connection
        // in this run.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // A fresh Robolectric app has no saved prefs: the user is signed out.
        Activity activity = Robolectric.buildActivity(MivoLoginActivity.class).setup().get();
        // Each round prints one screen and then follows the activity it started; the walk stops
        // when a screen starts nothing within the settle time or opens an intent with no
        // component.
        while (activity != null) {
            // Settled before printing, so text that arrives from background work is shown.
            Intent next = settle();
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView(), "   ");
            // Only the latest dialog, and only while it is still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("   dialog:");
                print(dialog.getWindow().getDecorView(), "     ");
            }
            activity = null;
            if (next != null && next.getComponent() != null) {
                // The intent is passed along, so its extras reach the next screen; a component
                // that is not an Activity throws ClassCastException in asSubclass.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            } else if (next != null) {
                // An intent with no component, such as a link, is printed and ends the walk.
                System.out.println("-> opens " + next.getDataString());
            }
        }
    }

    /** Runs the looper (and its clock) until the screen starts another one, or 5 s pass quietly. */
    private static Intent settle() throws InterruptedException {
        // 50 rounds of 100 ms give at most 5 s of looper time; the real sleep gives background
        // threads time to answer.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** One line per visible text: labels as they read, buttons in [ ], empty fields by their hint in < >. */
    private static void print(View view, String indent) {
        // A hidden view is skipped along with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        } else if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println(indent + (field.length() > 0 ? "field: " + field.getText() : "field <" + field.getHint() + ">"));
        } else if (view instanceof Button) {
            System.out.println(indent + "[" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
    }
}
