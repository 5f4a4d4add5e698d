package com.syritix.muslim;

import android.os.Looper;

import com.syritix.muslim.util.api.user.MivoUserResponseModel;
import com.syritix.muslim.util.common.MivoConstant;
import com.syritix.muslim.util.common.MivoPreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: runs the main looper until a condition holds, and signs a user in on the
 * API replacement that .ci/servers starts.
 */
public final class TestSupport {
    public static final String EMAIL = "test@example.com";
    public static final String PASSWORD = "secret123";

    private TestSupport() {
    }

    /** Runs the main looper (where Retrofit and AsyncTask answer) until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 20 s of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Runs what other threads have posted to the main looper so far; the sleep then gives
            // them time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle after the condition holds, so work posted along with the answer also runs
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Forgets a snackbar that an earlier test left on screen. The support library queues a new
     * snackbar until the one shown before it has animated out, which may never happen once its
     * test is over.
     */
    public static void forgetSnackbars() throws Exception {
        // Reached by reflection because the class, its getInstance and its fields are not public;
        // a renamed member fails here with an exception instead of being skipped.
        Class<?> manager = Class.forName("android.support.design.widget.SnackbarManager");
        Method getInstance = manager.getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        Object instance = getInstance.invoke(null);
        for (String name : new String[]{"mCurrentSnackbar", "mNextSnackbar"}) {
            Field field = manager.getDeclaredField(name);
            field.setAccessible(true);
            field.set(instance, null);
        }
    }

    /** A Retrofit callback that keeps what it is answered. */
    public static class Result<T> implements Callback<T> {
        /**
         * Volatile, so a value written by the callback is seen by the polling loop whatever thread
         * wrote it.
         */
        public volatile T value;
        public volatile RetrofitError error;

        @Override
        public void success(T t, Response response) {
            value = t;
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            error = retrofitError;
        }

        public Result<T> await() throws Exception {
            // An error also ends the wait without throwing; the caller must check error.
            TestSupport.await(() -> value != null || error != null);
            return this;
        }
    }

    /** Signs the test user in through the app's own call and saves the prefs as sign-in does. */
    public static MivoUserResponseModel.MivoUserData signIn() throws Exception {
        Result<MivoUserResponseModel> result = new Result<>();
        com.syritix.muslim.util.api.MivoAPICallManager.getInstance().loginEmail(EMAIL, PASSWORD, result);
        // An error answer leaves value null, so this line throws, as it also does when the answer
        // holds no user.
        MivoUserResponseModel.MivoUserData user = result.await().value.getData().get(0);
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Screens built after this read these prefs and start signed in.
        MivoPreferenceManager.saveAsString(context, MivoConstant.MIVO_LOGIN_STATUS, "true");
        MivoPreferenceManager.saveAsString(context, MivoConstant.MIVO_TOKEN_USER_LOGIN, user.getAccessToken());
        MivoPreferenceManager.saveAsString(context, MivoConstant.MIVO_ID_USER_LOGIN, String.valueOf(user.getId()));
        MivoPreferenceManager.saveAsString(context, MivoConstant.MIVO_USERNAME_USER_LOGIN, user.getUsername());
        MivoPreferenceManager.saveAsString(context, MivoConstant.MIVO_EMAIL_USER_LOGIN, user.getEmail());
        MivoPreferenceManager.saveAsString(context, MivoConstant.MIVO_AVATAR_USER_LOGIN, user.getAvatar());
        return user;
    }

    /** A plain request to the API replacement, for state the app itself never reads back. */
    public static String http(String method, String path, String token) throws Exception {
        // The API replacement listens on port 4567 of the local machine.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:4567" + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            // The token is sent as the raw Authorization value, with no scheme before it.
            connection.setRequestProperty("Authorization", token);
        }
        // For a status of 400 or more the error stream is read, so the error body is returned
        // instead of an IOException.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            // With "\\A" as the delimiter, next() returns the whole body; an empty body gives "".
            return scanner.hasNext() ? scanner.next() : "";
        }
    }
}
