/*
 * Static accessors over the inherited preference store for privacy-policy flags, speed and
 * distance unit choices, and a wake-lock flag. Each method either opens the store through
 * openPrefs and puts it in the shared static preferences field before reading or writing, or
 * delegates to the inherited getFlag and hasValue helpers.
 */
package com.brametec.phonetester.detectors;

import android.content.Context;

import com.brametec.phonetester.core.device.prefs.PreferenceStore;

public class PrivacyPrefs extends PreferenceStore {

    public static boolean isPolicyShown(Context context) {
        preferences = openPrefs(context);
        return preferences.getBoolean("PRIVACY_POLICY_SHOWN", false);
    }

    /**
     * Reads the same key as isPolicyShown() but passes true to getFlag, where isPolicyShown()
     * falls back to false.
     */
    public static boolean isPolicyShownDefaultTrue(Context context) {
        return getFlag(context, "PRIVACY_POLICY_SHOWN", true);
    }

    public static boolean isPolicyAcceptedDefaultTrue(Context context) {
        return getFlag(context, "PRIVACY_POLICY_ACCEPTED", true);
    }

    public static boolean isPolicyAcceptedDefaultFalse(Context context) {
        return getFlag(context, "PRIVACY_POLICY_ACCEPTED", false);
    }

    public static boolean isPolicyAccepted(Context context) {
        preferences = openPrefs(context);
        return preferences.getBoolean("PRIVACY_POLICY_ACCEPTED", false);
    }

    public static boolean hasDistanceUnits(Context context, String units) {
        return hasValue(context, "distanceUnits", units);
    }

    /**
     * Units are stored as plain strings under speedUnits; an unset key reads as the empty string.
     */
    public static String getSpeedUnits(Context context) {
        preferences = openPrefs(context);
        return preferences.getString("speedUnits", "");
    }

    public static void setSpeedUnits(Context context, String units) {
        preferences = openPrefs(context);
        preferences.edit().putString("speedUnits", units).apply();
    }

    public static boolean hasSpeedUnits(Context context, String units) {
        return hasValue(context, "speedUnits", units);
    }

    public static String getDistanceUnits(Context context) {
        preferences = openPrefs(context);
        return preferences.getString("distanceUnits", "");
    }

    public static void setDistanceUnits(Context context, String units) {
        preferences = openPrefs(context);
        preferences.edit().putString("distanceUnits", units).apply();
    }

    /**
     * Only read here, never written by this class; an unset wakeLock key reads as false.
     */
    public static boolean isWakeLockEnabled(Context context) {
        preferences = openPrefs(context);
        return preferences.getBoolean("wakeLock", false);
    }
}
