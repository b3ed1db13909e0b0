package com.lanrilor.sdk.context;

import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-memory layer over {@link SecurePreferenceImpl}'s cache: edits applied but not yet written
 * to the provider. A key it holds (set or removed) is answered from here only.
 */
class SecureCache {
    private final Map<String, String> values = new LinkedHashMap<>();
    private final Set<String> removed = new HashSet<>();
    private final List<OnSharedPreferenceChangeListener> pendingListeners = new ArrayList<>();
    private String pendingKey;

    boolean isSecure(String key) {
        return values.containsKey(key) || removed.contains(key);
    }

    String getValue(String key) {
        return values.get(key);
    }

    boolean hasValue(String key) {
        return values.containsKey(key);
    }

    void clear() {
        values.clear();
        removed.clear();
        pendingKey = null;
    }

    void applyEdits(Set<ContextKey> edits, boolean reset) {
        if (reset) {
            clear();
        }
        for (ContextKey edit : edits) {
            if (edit.type == ContextKey.TYPE_PAIR) {
                values.put(edit.key, edit.value);
                removed.remove(edit.key);
            } else if (edit.type == ContextKey.TYPE_KEY) {
                values.remove(edit.key);
                removed.add(edit.key);
            }
            pendingKey = edit.key;
        }
    }

    /** The edits are written: the plain cache answers for their keys again. */
    void recordEdits(Set<ContextKey> edits, boolean reset) {
        if (reset) {
            clear();
        }
        for (ContextKey edit : edits) {
            values.remove(edit.key);
            removed.remove(edit.key);
            pendingKey = edit.key;
        }
    }

    List<OnSharedPreferenceChangeListener> getPendingListeners() {
        return new ArrayList<>(pendingListeners);
    }

    String getPendingKey() {
        return pendingKey;
    }

    Map<String, String> decryptAll(Map<String, String> cache) {
        Map<String, String> all = new LinkedHashMap<>(cache);
        for (String key : removed) {
            all.remove(key);
        }
        all.putAll(values);
        return all;
    }
}
