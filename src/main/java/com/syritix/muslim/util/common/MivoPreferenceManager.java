package com.syritix.muslim.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the app's string settings in one SharedPreferences file. The time of every save is kept
 * beside the value, in a second file, so a value can be read with a lifetime.
 */
public class MivoPreferenceManager {
    private static final String PREFERENCE_NAME = "mivo_preference";
    private static final String PREFERENCE_TIME_NAME = "mivo_preference_time";

    public static void saveAsString(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putString(key, value).apply();
        // The time is kept in its own file under the same key, so the two writes are separate
        // applies.
        context.getSharedPreferences(PREFERENCE_TIME_NAME, Context.MODE_PRIVATE).edit()
                .putLong(key, System.currentTimeMillis()).apply();
    }

    /**
     * Returns null when nothing is stored under the key. Every caller passes false; the flag is
     * not read.
     */
    public static String getAsString(Context context, String key, boolean flag) {
        // The flag only tells this overload apart from the timed one: a boolean argument picks
        // this one, an int picks the lifetime check.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * Returns the value only while it is younger than lifetimeMinutes, counted from its last
     * save; null when it is older or absent.
     */
    public static String getAsString(Context context, String key, int lifetimeMinutes) {
        // An absent time reads as 0, so its age is the whole clock value and the entry counts as
        // expired.
        long savedAt = context.getSharedPreferences(PREFERENCE_TIME_NAME, Context.MODE_PRIVATE).getLong(key, 0);
        // For example, 30 minutes allows 1,800,000 ms. lifetimeMinutes * 60 is computed in int
        // before the long multiply.
        if (System.currentTimeMillis() - savedAt > lifetimeMinutes * 60 * 1000L) {
            return null;
        }
        return getAsString(context, key, false);
    }

    public static void removeString(Context context, String key) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
        // Removing both entries keeps a later timed read from finding a stale time.
        context.getSharedPreferences(PREFERENCE_TIME_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
