package com.syritix.muslim.application;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.syritix.muslim.R;
import com.syritix.muslim.util.api.MivoAPISetting;
import com.syritix.muslim.util.common.dynamodb.AmazonClientManager;

/**
 * Application class: gives static code the application context, and holds the Google Analytics
 * tracker and the DynamoDB client manager.
 */
public class MivoMuslimApplication extends Application {

    /**
     * Set in onCreate, and null before the application is created. Static readers must therefore
     * run after that.
     */
    private static Context context;

    public static AmazonClientManager clientManager = null;

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // One manager serves the whole process and is reached through this static field.
        clientManager = new AmazonClientManager();
        // The domain is set before sdkInitialize, so it is already in place when the SDK starts.
        FacebookSdk.setFacebookDomain(MivoAPISetting.FACEBOOK_DOMAIN);
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The tracker of res/xml/global_tracker. Hits are built but not dispatched (dry run).
     */
    synchronized public Tracker getTracker() {
        // synchronized, so concurrent first calls still build only one tracker.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setDryRun(true);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
