package com.bradaria.peoplesearch.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each subclass passes its own file name, so equal key names in different stores never collide.
 * All files are private to the app.
 */
abstract class SharedPreferenceStore {
    private SharedPreferences prefs;

    SharedPreferenceStore(Context context, String preferenceName) {
        prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    /**
     * @param key This is key used to getting appropriate value in SharedPreference.
     * @param value This is value which you want to store in SharedPreference.
     * @return true: save value in SharedPreference in successful, otherwise false.
     */
    @SuppressLint("ApplySharedPref")
    public boolean putValue(String key, Object value) {
        // Only Boolean, Integer, Float, String and Long are written. Any other type, including
        // null and Double, returns false and leaves the file untouched.
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            return false;
        }

        // Using commit, to make sure value is committed to disk.
        return editor.commit();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }


    /**
     * defValue is unboxed, so it must not be null. A value stored under key with another type
     * makes SharedPreferences throw ClassCastException.
     */
    public Float getFloat(String key, Float defValue) {
        return prefs.getFloat(key, defValue);
    }

    /**
     * @param key This is key used to getting appropriate value in SharedPreference.
     * @param defValue This is value which is return, in case no value is store in SharePreference
     *                 for given key.
     * @return : return value which is store SharedPreference for given key.
     */
    public Boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * defValue must not be null because it is unboxed before the lookup.
     */
    public Integer getInt(String key, Integer defValue) {
        return prefs.getInt(key, defValue);
    }

    /**
     * @param key This is key used to getting appropriate value in SharedPreference.
     * @return true: remove value from SharedPreference in successful, otherwise false.
     */
    @SuppressLint("ApplySharedPref")
    public boolean removeValue(String key) {
        // A null or absent key returns false without opening an editor, so false does not always
        // mean a failed write.
        if ((key == null) || !prefs.contains(key)) {
            return false;
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            return editor.commit();
        }
    }

    /**
     * @return true: success in clearing all values from SharePreference.
     */
    @SuppressLint("ApplySharedPref")
    public boolean clearAll() {
        return prefs.edit().clear().commit();
    }
}
