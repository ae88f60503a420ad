/*
 * Reads and writes single long, boolean and String preferences in the app's default
 * SharedPreferences through static helpers that take a Context, each opening the store afresh on
 * every call. Writes use apply, which updates memory at once and saves to disk in the background.
 */
package com.example.ehsanullah.backgroundvideorecorder.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferenceUtility {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Builds on the separate "private_video_prefs" file, not the default store the static helpers
     * use. It needs GlobalUpdateVitals.onCreate to have run first, or getInstanceOfApplication
     * returns null.
     */
    private SharedPreferenceUtility() {
        sharedPreferences = GlobalUpdateVitals.getInstanceOfApplication().getSharedPreferences("private_video_prefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public static void setPreference(Context context, String key, long value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }
    public static void setPreference(Context context, String key, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Returns defaultValue when the key is absent; a key stored under another type makes getLong
     * throw ClassCastException.
     */
    public static long getPreference(Context context, String key, long defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong(key, defaultValue);
    }

    public static boolean getPreference(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key, defaultValue);
    }

    public static void setPreference(Context context, String key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getPreference(Context context, String key, String defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(key, defaultValue);
    }

    /**
     * After removal, each getter returns its defaultValue for this key.
     */
    public static void deletePreference(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().remove(key).apply();
    }
    /**
     * Empties only the "private_video_prefs" file, synchronously through commit; keys written by
     * the static setters are untouched.
     */
    public void clearAllPreferences() {
        editor.clear();
        editor.commit();
    }
}
