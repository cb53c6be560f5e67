/*
 * Stores login and session values in one private SharedPreferences file through static getters and
 * setters. These values are the manager key, sid, email, password, stay-logged flag, push token,
 * TCP host and port, and the current car wash. Each call looks the file up again through
 * getPreferences with the Context it is given. String getters return an empty string and the
 * boolean getter returns false when a key was never written. The car wash is stored as Gson JSON
 * under one key.
 */
package com.syvozo.g_moika_manager.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvozo.g_moika_manager.models.CarWash;
import com.google.gson.Gson;

public class SharedPreferencesManager {

    private static final String MANAGER_KEY = "manager_key";
    private static final String CAR_WASH = "car_wash";
    private static final String SID = "sid";
    private static final String EMAIL = "email";
    private static final String PASS = "pass";
    private static final String STAY_LOGGED = "stay_logged";
    private static final String FIRE_BASE_TOKEN = "fire_base_token";
    private static final String TCP_HOST = "tcp_host";
    private static final String TCP_PORT = "tcp_port";

    /**
     * Every accessor reads and writes this single file name, so all keys share one store.
     */
    private static final String PREFERENCES = "shared_preferences";

    public static void savePassword(Context context, String pass) {
        // apply writes asynchronously, so a read right after it still sees the new value in
        // memory.
        getPreferences(context).edit().putString(PASS, pass).apply();

    }

    public static String getPass(Context context) {
        return getPreferences(context).getString(PASS, "");
    }

    public static void saveStayLogged(Context context, boolean val) {
        getPreferences(context).edit().putBoolean(STAY_LOGGED, val).apply();

    }

    public static boolean getStayLogged(Context context) {
        return getPreferences(context).getBoolean(STAY_LOGGED, false);
    }

    /**
     * Clears every key in the file at once, including the session values, the TCP settings and the
     * stored car wash.
     */
    public final static void removeAllPreferences(Context context) {
        getPreferences(context).edit().clear().apply();
    }


    public final static String getManagerKey(Context context) {
        return getPreferences(context).getString(MANAGER_KEY, "");
    }

    public final static void saveManagerKey(Context context, String userKey) {
        getPreferences(context).edit().putString(MANAGER_KEY, userKey).apply();
    }

    public final static String getEmail(Context context) {
        return getPreferences(context).getString(EMAIL, "");
    }

    public final static void saveEmail(Context context, String email) {
        getPreferences(context).edit().putString(EMAIL, email).apply();
    }

    /**
     * MODE_PRIVATE limits the file to this app. Each accessor goes through here instead of caching
     * the SharedPreferences instance.
     */
    public final static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }


    public final static void saveSid(Context context, String sid) {
        getPreferences(context).edit().putString(SID, sid).apply();
    }

    public static String getSid(Context context) {
        return getPreferences(context).getString(SID, "");
    }

    public static void saveTCPSettings(Context context, String tcpHost, String tcpPort) {
        // Both values go into one edit, so host and port are written together.
        getPreferences(context).edit().putString(TCP_HOST, tcpHost).putString(TCP_PORT, tcpPort).apply();
    }

    public static String getTcpHost(Context context) {
        return getPreferences(context).getString(TCP_HOST, "");
    }

    public static String getTcpPort(Context context) {
        return getPreferences(context).getString(TCP_PORT, "");
    }

    public static String getFireBaseToken(Context context) {
        return getPreferences(context).getString(FIRE_BASE_TOKEN, "");
    }

    public final static void saveFireBaseToken(Context context, String token) {
        getPreferences(context).edit().putString(FIRE_BASE_TOKEN, token).apply();
    }

    /**
     * The object is serialized to JSON with Gson. commit writes synchronously, unlike the apply
     * calls used for the other keys.
     */
    public static void saveCarWash(Context context, CarWash user) {
        Gson gson = new Gson();
        String json = gson.toJson(user);
        getPreferences(context).edit().putString(CAR_WASH, json).commit();
    }

    public static CarWash getCarWash(Context context) {
        Gson gson = new Gson();
        // When nothing was saved, the default is an empty string, which Gson turns into null, so
        // callers must handle a null car wash.
        String json = getPreferences(context).getString(CAR_WASH, "");
        return gson.fromJson(json, CarWash.class);
    }
}
