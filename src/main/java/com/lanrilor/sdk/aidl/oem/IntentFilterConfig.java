/*
 * Holds three string lists (actions, data schemes and categories) that Gson loads from JSON, and
 * turns them into an Android IntentFilter. equals and hashCode compare the three lists by value,
 * so two configs parsed from the same JSON are equal.
 */
package com.lanrilor.sdk.aidl.oem;

import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Used to load intent filter from JSON
 */
public class IntentFilterConfig {

    /**
     * The JSON keys are singular "scheme" and "category" but plural "actions".
     */
    @SerializedName("scheme")
    private final List<String> schemes;
    @SerializedName("category")
    private final List<String> categories;
    @SerializedName("actions")
    private final List<String> actions;

    public IntentFilterConfig(@NonNull final List<String> schemes, @NonNull final List<String> categories, @NonNull final List<String> actions) {
        this.schemes = schemes;
        this.categories = categories;
        this.actions = actions;
    }

    public static IntentFilterConfig fromJson3(String jsonStringResponse) {
        // Null or empty input returns null instead of calling Gson.
        if (TextUtils.isEmpty(jsonStringResponse)) {
            return null;
        }
        // Gson fills the fields by reflection rather than through the constructor, so a key absent
        // from the JSON leaves that list null.
        return new Gson().fromJson(jsonStringResponse, IntentFilterConfig.class);
    }

    public IntentFilter toIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        for (String scheme : schemes) {
            intentFilter.addDataScheme(scheme);
        }
        for (String category : categories) {
            intentFilter.addCategory(category);
        }
        return intentFilter;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IntentFilterConfig)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        IntentFilterConfig o = (IntentFilterConfig) obj;
        return schemes.equals(o.schemes) && categories.equals(o.categories) && actions.equals(o.actions);
    }

    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 0;
        // The three list hashes are summed and then multiplied by 31; for example hashes 1, 2 and
        // 3 give (1+2+3)*31 = 186.
        result += schemes.hashCode() + categories.hashCode() + actions.hashCode();
        return result * PRIME;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
