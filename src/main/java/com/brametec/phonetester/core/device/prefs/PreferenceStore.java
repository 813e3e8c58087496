package com.brametec.phonetester.core.device.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences, the ones that GpsPrefs writes.
 */
public class PreferenceStore {

    protected static SharedPreferences preferences;

    protected static SharedPreferences openPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    protected static boolean getFlag(Context context, String key, boolean defaultValue) {
        preferences = openPrefs(context);
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * True when the key holds exactly this value.
     */
    protected static boolean hasValue(Context context, String key, String value) {
        preferences = openPrefs(context);
        return value.equals(preferences.getString(key, null));
    }
}
