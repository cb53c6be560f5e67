/*
 * Keeps the application Context in a static field, set in onCreate, so static helpers can reach
 * system services without being handed a Context. isNetworkAvailable goes through getAppContext,
 * so it can only be called after onCreate has run. It also holds a static running flag that is
 * read and written only through its static accessor pair.
 */
package com.syvozo.g_moika_manager.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatDelegate;

public class BaseAplication extends Application {

    private static Context context;
    private static boolean isApplicationRunning;

    @Override
    public void onCreate() {
        super.onCreate();
        BaseAplication.context = getApplicationContext();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static boolean isApplicationRunning() {
        return isApplicationRunning;
    }

    public static void setIsApplicationRunning(boolean isApplicationRunning) {
        BaseAplication.isApplicationRunning = isApplicationRunning;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getAppContext().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable; otherwise the network must
        // also report connected, so one that is still connecting counts as unavailable too.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static Context getAppContext() {
        return BaseAplication.context;
    }
}
