/*
 * Reads and writes single string keys in one private preferences file named session; writes use
 * apply, so they reach disk in the background.
 */
package com.caltaria.sss.Helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in session (id, access_token, name, email, phone), kept in the app's shared
 * preferences.
 */
public class SharedHelper {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static void putKey(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getKey(Context context, String key) {
        // A missing key reads as an empty string, which MainActivity treats as signed out.
        return preferences(context).getString(key, "");
    }

    public static void clearSharedPreferences(Context context) {
        preferences(context).edit().clear().apply();
    }
}
