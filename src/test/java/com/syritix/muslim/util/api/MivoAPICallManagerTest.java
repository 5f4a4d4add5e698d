/*
 * Runs the calls of the MivoAPICallManager singleton under Robolectric, using a token that setUp
 * gets from TestSupport.signIn before each test. Each call is given a TestSupport.Result as its
 * callback. The test calls await() on that Result before it reads value or error. The tests cover
 * paging, search filtering, a reaction count, refusal with status 401 and the force-update
 * verdict.
 */
package com.syritix.muslim.util.api;

import com.syritix.muslim.TestSupport;
import com.syritix.muslim.TestSupport.Result;
import com.syritix.muslim.util.api.comment.MivoCommentResponseModel;
import com.syritix.muslim.util.api.main.MivoVideoByCategoryResponseModel;
import com.syritix.muslim.util.api.user.MivoForceUpdateResponseModel;
import com.syritix.muslim.util.api.user.MivoUserResponseModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The calls as the interactors make them, against the API replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class MivoAPICallManagerTest {
    private MivoAPICallManager api;
    private String token;

    @Before
    public void setUp() throws Exception {
        api = MivoAPICallManager.getInstance();
        token = TestSupport.signIn().getAccessToken();
    }

    @Test
    public void pagesAndSearchesATab() throws Exception {
        Result<MivoVideoByCategoryResponseModel> first = new Result<>();
        // Both pages are requested before either is awaited. With 20 per page, the test expects 20
        // items on page 1 and 5 on page 2, so 25 in this tab.
        api.getVideoByCategory(token, "muslim", "terbaru", "1.0.0", 1, 20, "normal", first);
        Result<MivoVideoByCategoryResponseModel> second = new Result<>();
        api.getVideoByCategory(token, "muslim", "terbaru", "1.0.0", 2, 20, "normal", second);
        assertEquals(20, first.await().value.getData().size());
        assertEquals(5, second.await().value.getData().size());
        assertFalse(first.value.getData().get(0).getId().equals(second.value.getData().get(0).getId()));

        Result<MivoVideoByCategoryResponseModel> search = new Result<>();
        // A page size of 100 puts every match on one page. The loop checks each name
        // case-insensitively, and the count check expects exactly five matches.
        api.getSearchData(token, "muslim", "terbaru", "SHOLAT", "1.0.0", 1, 100, "normal", search);
        for (MivoVideoByCategoryResponseModel.MivoVideoByCategoryData video : search.await().value.getData()) {
            assertTrue(video.getName().toLowerCase().contains("sholat"));
        }
        assertEquals(5, search.value.getData().size());
    }

    @Test
    public void aReactionRaisesItsCount() throws Exception {
        Result<MivoCommentResponseModel> before = new Result<>();
        api.getComments(token, 102, "1.0.0", before);
        // The count of the entry at index 2 is read before posting. After postComments with 3 on
        // the same item 102, that entry must be one higher, for example 7 becomes 8.
        int count = before.await().value.getData().get(2).getCount();
        Result<MivoCommentResponseModel> after = new Result<>();
        api.postComments(3, token, 102, "1.0.0", after);
        assertEquals(count + 1, (int) after.await().value.getData().get(2).getCount());
    }

    @Test
    public void callsWithoutTheTokenAreRefused() throws Exception {
        Result<MivoCommentResponseModel> result = new Result<>();
        api.getComments("not-a-token", 102, "1.0.0", result);
        // A refused call fills error instead of value, and its response carries the HTTP status.
        assertEquals(401, result.await().error.getResponse().getStatus());
    }

    @Test
    public void versionVerdictFollowsTheLatestVersion() throws Exception {
        Result<MivoForceUpdateResponseModel> old = new Result<>();
        // The test expects 1.0.0 to be the latest version, so 0.9.9 must come back as not up to
        // date.
        api.forceUpdate("muslim", "android", "0.9.9", old);
        Result<MivoForceUpdateResponseModel> current = new Result<>();
        api.forceUpdate("muslim", "android", "1.0.0", current);
        assertFalse(old.await().value.getData().get(0).getIsUpToDate());
        assertTrue(current.await().value.getData().get(0).getIsUpToDate());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        Result<MivoUserResponseModel> result = new Result<>();
        api.loginEmail(TestSupport.EMAIL, "wrong", result);
        assertNull(result.await().value);
        assertNotNull(result.error.getResponse());
        assertEquals(401, result.error.getResponse().getStatus());
    }
}
