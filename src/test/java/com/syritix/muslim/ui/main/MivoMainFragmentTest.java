/*
 * Checks a tab's video list on the signed-in main screen: new and watched tags, loading the next
 * page at the end, search and its messages, and taps that open the player. setUp gives each test
 * its own nanoTime-based user id, under which tests store watched rows in DynamoDB before start
 * builds the activity and polls until four tabs and the list's adapter exist. row scrolls an
 * adapter position into view and returns its item view. tap sends a touch down and up at that
 * row's centre and idles the looper so the click's effects land before the asserts. Adapter
 * position 0 is the download header, so row n shows vodFilteredList item n - 1.
 */
package com.syritix.muslim.ui.main;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.syritix.muslim.R;
import com.syritix.muslim.TestSupport;
import com.syritix.muslim.ui.main.adapter.MivoMainAdapter;
import com.syritix.muslim.ui.player.MivoPlayerActivity;
import com.syritix.muslim.util.api.MivoAPISetting;
import com.syritix.muslim.util.api.main.MivoVideoByCategoryResponseModel.MivoVideoByCategoryData;
import com.syritix.muslim.util.common.MivoConstant;
import com.syritix.muslim.util.common.MivoPreferenceManager;
import com.syritix.muslim.util.common.dynamodb.DynamoDBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tab's video list on the main screen, signed in, against the API replacement and DynamoDB:
 * paging and tags, search, and a tap that opens the player.
 */
@RunWith(RobolectricTestRunner.class)
public class MivoMainFragmentTest {
    private String userId;
    private MivoMainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // PREMIUM is a static flag, reset so a premium setting left by another test does not
        // change which videos open.
        MivoAPISetting.PREMIUM = false;
        TestSupport.signIn();
        // A user of its own in DynamoDB, so rows other tests write do not show as watched here.
        userId = "main-" + System.nanoTime();
        MivoPreferenceManager.saveAsString(RuntimeEnvironment.getApplication(), MivoConstant.MIVO_ID_USER_LOGIN, userId);
    }

    @Test
    public void theFirstPageShowsNewAndWatchedAndTheEndLoadsTheNextPage() throws Exception {
        // On the first page item i has id 101 + i, so 105 is item 4, shown at row 5, and 120 is
        // item 19, the last.
        DynamoDBManager.insertWatchedUsers(userId, "105");
        DynamoDBManager.insertWatchedUsers(userId, "120");
        start();
        // The watched look-ups run one after another down the page; 120 is its last video.
        TestSupport.await(() -> video(19).isWatched());
        assertEquals(20, MivoMainAdapter.vodFilteredList.size());

        // Row 1, the first video, shows the new label in the tag layout, row 6 shows no tag, and
        // row 5, video 105, shows the watched label with its overlay.
        View fresh = row(1);
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.layout_tag_premium).getVisibility());
        assertEquals(activity.getString(R.string.baru), text(fresh, R.id.txt_tag_premium));
        assertEquals(View.GONE, row(6).findViewById(R.id.layout_tag_premium).getVisibility());
        View watched = row(5);
        assertEquals(activity.getString(R.string.watched), text(watched, R.id.txt_tag_premium));
        assertEquals(View.VISIBLE, watched.findViewById(R.id.overlay_watched).getVisibility());

        // Scrolling to row 20, the last, and idling five seconds lets the list ask for the next
        // page. That page adds five videos, 25 in all, ending at id 125.
        list.scrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestSupport.await(() -> MivoMainAdapter.vodFilteredList.size() == 25);
        assertEquals(125, (int) video(24).getId());
    }

    @Test
    public void searchListsMatchesOrSaysWhyNotAndClosingRestoresTheList() throws Exception {
        DynamoDBManager.insertWatchedUsers(userId, "106");
        start();
        // The list's watched look-ups are past the fifth video and still running.
        TestSupport.await(() -> video(5).isWatched());
        activity.findViewById(R.id.search_video_btn).performClick();
        MaterialSearchView search = (MaterialSearchView) activity.findViewById(R.id.search_video);
        View notFound = activity.findViewById(R.id.layout_notfound);

        // A three-letter query must bring up the not-found layout with the minimum-length message.
        search.setQuery("sho", true);
        assertEquals(View.VISIBLE, notFound.getVisibility());
        assertEquals(activity.getString(R.string.search_minimum_word), text(activity.getWindow().getDecorView(), R.id.txt_notfound));

        search.setQuery("sholat", true);
        Thread.sleep(500); // the results come in before the main looper runs the look-ups on
        // Five results, each with sholat in its lower-cased name; a result list that is not empty
        // hides the not-found layout.
        TestSupport.await(() -> MivoMainAdapter.vodFilteredList.size() == 5);
        for (MivoVideoByCategoryData video : MivoMainAdapter.vodFilteredList) {
            assertTrue(video.getName().toLowerCase().contains("sholat"));
        }
        assertEquals(View.GONE, notFound.getVisibility());

        search.setQuery("zakat fitrah", true);
        TestSupport.await(() -> notFound.getVisibility() == View.VISIBLE);
        // When nothing matches, the message is formatted with the query itself.
        assertEquals(activity.getString(R.string.search_notfound, "zakat fitrah"), text(activity.getWindow().getDecorView(), R.id.txt_notfound));

        search.closeSearch();
        // Closing restores the 20-video page at once, without a wait.
        assertEquals(20, MivoMainAdapter.vodFilteredList.size());
        assertEquals(View.GONE, notFound.getVisibility());

        // A tapped result is the video recorded as watched.
        activity.findViewById(R.id.search_video_btn).performClick();
        search.setQuery("sholat", true);
        TestSupport.await(() -> MivoMainAdapter.vodFilteredList.size() == 5);
        tap(2);
        // Tapping row 2 of the results picks video 107. The watched row for 107 is written and
        // none for 102, the video at that row in the full list, so the tap follows the filtered
        // list.
        assertEquals(107, (int) MivoMainAdapter.mSelectedItem.getId());
        TestSupport.await(() -> DynamoDBManager.getUserPreferenceWatched(userId, "107") != null);
        assertNull(DynamoDBManager.getUserPreferenceWatched(userId, "102"));
    }

    @Test
    public void aTapOpensThePlayerAndAPremiumVideoOnlyWhenPremiumIsOn() throws Exception {
        start();
        tap(2);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(MivoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // Row 2 of the full list is video 102, and the player gets video_position 1, the list
        // index as a string.
        assertEquals("1", player.getStringExtra("video_position"));
        assertEquals(102, (int) MivoMainAdapter.mSelectedItem.getId());
        // The tap records the video as watched for the user.
        TestSupport.await(() -> DynamoDBManager.getUserPreferenceWatched(userId, "102") != null);

        // Video 104 is premium; the billing stand-in is set to answer unpaid.
        InAppBillingService.clear();
        // With PREMIUM off, the tap on premium video 104 starts nothing; with it on, the same tap
        // opens the player with video_position 3.
        tap(4);
        assertNull(shadowOf(activity).getNextStartedActivity());
        MivoAPISetting.PREMIUM = true;
        tap(4);
        Intent premium = shadowOf(activity).getNextStartedActivity();
        assertEquals("3", premium.getStringExtra("video_position"));
        assertEquals(104, (int) MivoMainAdapter.mSelectedItem.getId());

        // There a non-premium user meets the premium gate.
        MivoPlayerActivity gate = Robolectric.buildActivity(MivoPlayerActivity.class, premium).setup().get();
        // Built from that intent, the player must show its premium layout to a user who has not
        // paid.
        TestSupport.await(() -> gate.findViewById(R.id.layout_premium).getVisibility() == View.VISIBLE);
    }

    private void start() throws Exception {
        activity = Robolectric.buildActivity(MivoMainActivity.class).setup().get();
        TestSupport.await(() -> ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount() == 4
                && activity.findViewById(R.id.list_top_video) != null
                && ((RecyclerView) activity.findViewById(R.id.list_top_video)).getAdapter() != null);
        // Taken from the first list_top_video found in the activity's tree.
        list = (RecyclerView) activity.findViewById(R.id.list_top_video);
    }

    private static MivoVideoByCategoryData video(int index) {
        // Reads the adapter's static filtered list, which search replaces, so the indices have no
        // header.
        return MivoMainAdapter.vodFilteredList.get(index);
    }

    /** The row at an adapter position (0 is the download header), scrolled into view. */
    private View row(int position) {
        list.scrollToPosition(position);
        // Idling 100 ms lets the scroll lay out, so findViewHolderForAdapterPosition finds the
        // holder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(int position) {
        View row = row(position);
        float x = (row.getLeft() + row.getRight()) / 2f;
        float y = (row.getTop() + row.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up follows down after 50 ms, a short press the list reads as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click's posted work before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
