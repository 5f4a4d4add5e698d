/*
 * Writes two watched rows through DynamoPreference and reads each back with
 * DynamoDBManager.getUserPreferenceWatched. A user id made from nanoTime keeps rows from earlier
 * runs out, and the first check confirms that no row exists yet. Robolectric's paused executor
 * holds both AsyncTask writes, so the second call is made before the first has run. runAll then
 * runs both.
 */
package com.syritix.muslim.util.common.dynamodb;

import com.syritix.muslim.util.common.dynamodb.model.DynamoPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Watched rows written as the app writes them, read back from DynamoDB (dynalite).
 */
@RunWith(RobolectricTestRunner.class)
public class DynamoDBManagerTest {

    @Test
    public void watchedRowsAreWrittenAndReadBack() throws Exception {
        String user = "user-" + System.nanoTime();
        assertNull(DynamoDBManager.getUserPreferenceWatched(user, "101"));
        // Two plays in a row on one instance, both before its first write has run.
        PausedExecutorService background = new PausedExecutorService();
        // From here on, AsyncTask work is queued on the paused executor and does not run at once.
        ShadowPausedAsyncTask.overrideExecutor(background);
        try {
            DynamoPreference preference = new DynamoPreference();
            preference.inputWatchedDynamodb(user, "101");
            preference.inputWatchedDynamodb(user, "102");
            background.runAll();
        } finally {
            // The reset sits in finally so that later tests do not have their AsyncTasks left
            // paused if this block throws.
            ShadowPausedAsyncTask.overrideExecutor(null);
            background.shutdownNow();
        }
        assertEquals("101", DynamoDBManager.getUserPreferenceWatched(user, "101").getVideoId());
        assertEquals("102", DynamoDBManager.getUserPreferenceWatched(user, "102").getVideoId());
    }
}
