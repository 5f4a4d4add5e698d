// Stand-in for Google Play services' GoogleCloudMessaging (GCM is not served by any registry):
// only the constant this app reads.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    /**
     * Scope asked for when getting a token for GCM messages.
     */
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
