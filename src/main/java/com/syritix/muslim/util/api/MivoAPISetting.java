package com.syritix.muslim.util.api;

/**
 * App-wide API settings. PREMIUM, PREROLL and PUSH_NOTIF stay false until the config call of the
 * login screen sets them.
 */
public class MivoAPISetting {
    /**
     * Java defaults these to false. They are static and mutable, so every reader sees whatever the
     * config call wrote.
     */
    public static boolean PREMIUM;
    public static boolean PREROLL;
    public static boolean PUSH_NOTIF;

    /**
     * Placeholder for the Play Store licence key handed to the billing helper.
     */
    public static String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Read once, when MivoAPICallManager first builds its adapter.
     */
    public static String BASE_URL = "http://127.0.0.1:4567";

    /**
     * The Facebook SDK talks to graph.FACEBOOK_DOMAIN; localhost keeps its calls on this machine.
     */
    public static String FACEBOOK_DOMAIN = "localhost";

    /**
     * DynamoDB server for the watched and profiling tables, reached with plain credentials.
     */
    public static String DYNAMODB_ENDPOINT = "http://127.0.0.1:4568";
    public static String DYNAMODB_ACCESS_KEY = "mivo";
    public static String DYNAMODB_SECRET_KEY = "mivo";
}
