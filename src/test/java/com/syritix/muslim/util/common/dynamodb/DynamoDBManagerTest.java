package com.syritix.muslim.util.common.dynamodb;

import com.syritix.muslim.TestSupport;
import com.syritix.muslim.util.common.dynamodb.model.DynamoPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A watched row written as the app writes it, read back from DynamoDB (dynalite).
 */
@RunWith(RobolectricTestRunner.class)
public class DynamoDBManagerTest {

    @Test
    public void watchedRowIsWrittenAndReadBack() throws Exception {
        String user = "user-" + System.nanoTime();
        assertNull(DynamoDBManager.getUserPreferenceWatched(user, "101"));
        new DynamoPreference().inputWatchedDynamodb(user, "101");
        TestSupport.await(() -> DynamoDBManager.getUserPreferenceWatched(user, "101") != null);
        assertEquals("101", DynamoDBManager.getUserPreferenceWatched(user, "101").getVideoId());
    }
}
