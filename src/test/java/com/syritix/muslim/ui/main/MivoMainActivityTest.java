/*
 * Exercises the signed-in main activity: tab titles and app-bar colour from the server, tabs
 * rebuilt from the cache when no network is active, an error layout when the stored login token is
 * refused, drawer rows that pick a tab and recolour the bars, and the feedback row's e-mail
 * chooser. setUp turns the static premium flag off, signs in, keeps the returned access token and
 * calls forgetSnackbars. start builds the activity and polls until four tabs exist, background
 * reads a view's ColorDrawable colour, and findText walks the view tree for a TextView with a
 * given text.
 */
package com.syritix.muslim.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syritix.muslim.R;
import com.syritix.muslim.TestSupport;
import com.syritix.muslim.ui.main.adapter.MivoMainAdapter;
import com.syritix.muslim.util.api.MivoAPISetting;
import com.syritix.muslim.util.common.MivoConstant;
import com.syritix.muslim.util.common.MivoPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen signed in, against the API replacement: its tabs (online, cached, after a server
 * error), its drawer and its feedback row.
 */
@RunWith(RobolectricTestRunner.class)
public class MivoMainActivityTest {
    private Context app;
    /**
     * The signed-in access token, kept so the refusal case can store it again after saving a
     * rejected value.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // PREMIUM is static and outlives a test within the same JVM, so it is reset here rather
        // than taken over from an earlier test.
        MivoAPISetting.PREMIUM = false;
        token = TestSupport.signIn().getAccessToken();
        TestSupport.forgetSnackbars();
    }

    @Test
    public void tabsComeFromTheServerOrTheCacheAndRetryAfterAnError() throws Exception {
        MivoMainActivity activity = start();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals("Terbaru", tabs.getTabAt(0).getText());
        assertEquals("LIVE", tabs.getTabAt(3).getText());
        // background casts the view's background to ColorDrawable, so the app bar must be painted
        // with a plain colour for this check to run.
        assertEquals(Color.parseColor("#2E7D32"), background(activity, R.id.appbar));

        // Started offline, the tabs are the ones cached online.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is kept so it can be restored. With a null active network the next
        // start has no connection, and the title of tab 1 shows that the cached set holds more
        // than the first tab.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tabs = (TabLayout) start().findViewById(R.id.tabs);
        assertEquals("Kajian", tabs.getTabAt(1).getText());
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // The server refuses the token: the error layout shows, and its retry loads the tabs.
        MivoPreferenceManager.saveAsString(app, MivoConstant.MIVO_TOKEN_USER_LOGIN, "expired");
        // Built directly rather than through start, because start waits for four tabs and they do
        // not arrive while the token is refused.
        activity = Robolectric.buildActivity(MivoMainActivity.class).setup().get();
        View error = activity.findViewById(R.id.layout_error);
        TestSupport.await(() -> error.getVisibility() == View.VISIBLE);
        // The valid token goes back before the retry click so the retried request is accepted,
        // after which four tabs appear and the error layout must be GONE.
        MivoPreferenceManager.saveAsString(app, MivoConstant.MIVO_TOKEN_USER_LOGIN, token);
        activity.findViewById(R.id.btn_error).performClick();
        TabLayout retried = (TabLayout) activity.findViewById(R.id.tabs);
        TestSupport.await(() -> retried.getTabCount() == 4);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void aDrawerRowSelectsItsTabAndColoursTheBars() throws Exception {
        MivoMainActivity activity = start();
        // The <fragment> tag gives its id to the drawer fragment's list.
        ListView rows = (ListView) activity.findViewById(R.id.fragment_navigation_drawer_main);
        // Four rows, one per tab. getView(2, null, rows) builds a fresh row for position 2 rather
        // than reading a child that is on screen.
        assertEquals(4, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(2, null, rows);
        assertEquals("Murottal", ((TextView) row.findViewById(R.id.txt_nav)).getText().toString());

        // performItemClick with position 2 and id 2 calls the list's item-click listener as a tap
        // would, which must select tab 2 and give all three bars the same colour.
        rows.performItemClick(row, 2, 2);
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
        int orange = Color.parseColor("#EF6C00");
        assertEquals(orange, background(activity, R.id.appbar));
        assertEquals(orange, background(activity, R.id.tabs));
        assertEquals(orange, background(activity, R.id.toolbar));
        // and the tab's own list loads
        TestSupport.await(() -> MivoMainAdapter.vodFilteredList.size() == 5 && MivoMainAdapter.vodFilteredList.get(0).getId() == 301);
    }

    @Test
    public void feedbackOpensAnEmailChooserOrSaysThereIsNoEmailApp() throws Exception {
        MivoMainActivity activity = start();
        activity.findViewById(R.id.layout_feedback).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());

        // With no activity to take the chooser, the screen says no e-mail app is installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TestSupport.await(() -> true); // ButterKnife's click debouncer re-arms on the looper
        // With checkActivities on, Robolectric throws when no activity resolves the intent, so
        // this click tests the screen's handling of that failure.
        activity.findViewById(R.id.layout_feedback).performClick();
        // Idling the main looper lets the message be shown and laid out before the tree is
        // searched for its text.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findText(activity.getWindow().getDecorView(), activity.getString(R.string.email_tdk_terinstall)));
    }

    private MivoMainActivity start() throws Exception {
        MivoMainActivity activity = Robolectric.buildActivity(MivoMainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        TestSupport.await(() -> tabs.getTabCount() == 4);
        return activity;
    }

    private static int background(MivoMainActivity activity, int id) {
        // The cast throws if the background is anything other than a ColorDrawable.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /**
     * Searches depth first and returns the first match in child order, or null when no TextView in
     * the tree has exactly that text.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
