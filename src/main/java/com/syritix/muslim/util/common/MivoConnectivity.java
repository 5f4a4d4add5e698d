/*
 * Each check asks the ConnectivityManager afresh for the active network, and having no active
 * network counts as disconnected. The Wi-Fi and mobile checks also require the active network to
 * be of that type.
 */
package com.syritix.muslim.util.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syritix.muslim.application.MivoMuslimApplication;

/**
 * Network state of the active connection, read through the application context.
 */
public class MivoConnectivity {

    private static NetworkInfo getNetworkInfo() {
        // Depends on the context that the application's onCreate stores, so these checks work only
        // after that has run.
        ConnectivityManager cm = (ConnectivityManager) MivoMuslimApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnectedMobile() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
