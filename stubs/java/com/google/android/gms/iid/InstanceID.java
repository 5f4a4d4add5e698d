// Stand-in for Google Play services' InstanceID (not served by any registry): only what this app
// calls. Tokens are made on this machine (random UUIDs) and kept in SharedPreferences, one per
// authorized entity and scope, so they stay the same for this install.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class InstanceID {

    private static final String PREFERENCES_NAME = "com.google.android.gms.iid.InstanceID";

    private final SharedPreferences mPreferences;

    private InstanceID(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /**
     * Returns the token kept for this entity and scope, making and saving one the first time.
     */
    public String getToken(String authorizedEntity, String scope, Bundle options) {
        // Never blocks or throws here, unlike Play services' getToken, which can throw
        // IOException.
        String key = authorizedEntity + ":" + scope;
        String token = mPreferences.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            mPreferences.edit().putString(key, token).apply();
        }
        return token;
    }
}
