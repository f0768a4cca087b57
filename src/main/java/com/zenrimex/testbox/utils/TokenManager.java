package com.zenrimex.testbox.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenrimex.testbox.R;

/**
 * Keeps the server address of the last successful login in the default shared preferences.
 */
public class TokenManager {

    /**
     * A null url removes the entry, so the start falls back to the default server.
     */
    public static void saveUrl(Context context, String url) {
        String key = context.getString(R.string.setting_server_url);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (url == null) {
            editor.remove(key).apply();
        } else {
            editor.putString(key, url).apply();
        }
    }

    /**
     * Returns null when nothing is saved.
     */
    public static String getUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.setting_server_url), null);
    }
}
