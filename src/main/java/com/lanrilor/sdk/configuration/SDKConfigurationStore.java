package com.lanrilor.sdk.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The SDK context's settings store: values kept per "group/key" in the given preferences, so they
 * outlive the context. A group's values read back as one {@link Bundle}.
 */
public class SDKConfigurationStore implements DefaultValueStore {

    private static final String SEPARATOR = "/";

    private final Context context;
    private final SharedPreferences preferences;
    private final String storeName;
    private final Set<KeySetListener> listeners = new CopyOnWriteArraySet<>();

    public SDKConfigurationStore(Context context, SharedPreferences preferences, String storeName) {
        this.context = context;
        this.preferences = preferences;
        this.storeName = storeName;
    }

    private static String entry(String group, String key) {
        return group + SEPARATOR + key;
    }

    private void notifyKeys(Set<String> keys) {
        for (KeySetListener listener : listeners) {
            listener.onKeysChanged(keys);
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setValue(String group, String key, String value) {
        preferences.edit().putString(entry(group, key), value).commit();
        notifyKeys(Collections.singleton(entry(group, key)));
    }

    @Override
    public void mergeValues(Map<String, String> configValues, Map<String, String> originValues) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> e : configValues.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        if (originValues != null) {
            for (String key : originValues.keySet()) {
                if (!configValues.containsKey(key)) {
                    editor.remove(key);
                }
            }
        }
        editor.commit();
        notifyKeys(configValues.keySet());
    }

    @Override
    public void reset() {
        preferences.edit().clear().commit();
        notifyKeys(null);
    }

    @Override
    public Set<String> getKeys() {
        return getAll().keySet();
    }

    @Override
    public Map<String, String> getAll() {
        Map<String, String> all = new LinkedHashMap<>();
        for (Map.Entry<String, ?> e : preferences.getAll().entrySet()) {
            all.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return all;
    }

    @Override
    public boolean getBoolean(String group, String key) {
        return Boolean.parseBoolean(getString(group, key));
    }

    @Override
    public String getString(String group, String key) {
        return preferences.getString(entry(group, key), null);
    }

    @Override
    public int getInt(String group, String key) {
        return (int) getLong(group, key);
    }

    @Override
    public long getLong(String group, String key) {
        try {
            return Long.parseLong(getString(group, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getStringOrDefault(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(String key, T defaultValue) {
        String value = preferences.getString(key, null);
        if (value == null || defaultValue == null || defaultValue instanceof String) {
            return value == null ? defaultValue : (T) value;
        }
        if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(value);
        }
        if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(value);
        }
        if (defaultValue instanceof Long) {
            return (T) Long.valueOf(value);
        }
        return defaultValue;
    }

    @Override
    public void registerKeyListener(KeySetListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterKeyListener(KeySetListener listener) {
        listeners.remove(listener);
    }

    @Override
    public Bundle getBundle(String bundleKey) {
        Bundle bundle = null;
        String prefix = bundleKey + SEPARATOR;
        for (Map.Entry<String, String> e : getAll().entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString(e.getKey().substring(prefix.length()), e.getValue());
            }
        }
        return bundle;
    }

    @Override
    public Bundle getConfigBundle(String configBundleValue) {
        return getBundle(configBundleValue);
    }

    @Override
    public Bundle getCertificateBundle(String certBundle) {
        return getBundle(certBundle);
    }

    @Override
    public List<Bundle> getBundleList(String bundleNamespace) {
        return new ArrayList<>(getBundles(bundleNamespace).values());
    }

    @Override
    public ArrayList<GeofenceArea> getGeofenceAreas() {
        return new ArrayList<>();
    }

    @Override
    public Map<String, Bundle> getBundles() {
        return getBundles("");
    }

    private Map<String, Bundle> getBundles(String namespace) {
        Map<String, Bundle> bundles = new HashMap<>();
        for (String key : getKeys()) {
            int cut = key.lastIndexOf(SEPARATOR);
            if (cut > 0 && key.startsWith(namespace) && !bundles.containsKey(key.substring(0, cut))) {
                bundles.put(key.substring(0, cut), getBundle(key.substring(0, cut)));
            }
        }
        return bundles;
    }

    @Override
    public String getStoreName() {
        return storeName;
    }

    @Override
    public void clearNamespace(String namespace) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : getKeys()) {
            if (key.startsWith(namespace)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    @Override
    public void removeEntry(String key) {
        preferences.edit().remove(key).commit();
    }

    @Override
    public void removeBundle(String bundleKey) {
        clearNamespace(bundleKey + SEPARATOR);
    }

    @Override
    public int size() {
        return preferences.getAll().size();
    }
}
