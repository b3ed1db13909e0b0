package com.lanrilor.util;

import android.content.SharedPreferences;

import java.util.List;

/**
 * Removing keys from shared preferences.
 */
public class PreferenceUtils {

    public static void removeKeys(SharedPreferences preferences, List<String> keys) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }

    /**
     * Overwrites each stored string with one of the same length before removing it, so the old
     * value does not stay in the file.
     */
    public static void wipeKeys(SharedPreferences preferences, List<String> keys) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            Object value = preferences.getAll().get(key);
            if (value instanceof String) {
                editor.putString(key, new String(new char[((String) value).length()]).replace('\0', '0'));
            }
        }
        editor.commit();
        removeKeys(preferences, keys);
    }
}
