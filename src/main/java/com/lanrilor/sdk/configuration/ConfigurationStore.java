/*
 * Declares a key-value configuration store tied to an Android Context: values are written by group
 * and key or merged from maps, read as typed values or Bundles, and removed per entry, bundle or
 * namespace. registerKeyListener and unregisterKeyListener take KeySetListener instances. The
 * default methods route getValue, getBooleanValue and clear to getString, getBoolean and reset.
 */
package com.lanrilor.sdk.configuration;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ConfigurationStore {

    Context getContext();

    void setValue(String group, String key, String value);

    void mergeValues(Map<String, String> configValues, Map<String, String> originValues);

    void reset();

    @Deprecated
    Set<String> getKeys();

    @Deprecated
    Map<String, String> getAll();

    @Deprecated
    boolean getBoolean(String group, String key);

    @Deprecated
    String getString(String group, String key);

    @Deprecated
    int getInt(String group, String key);

    @Deprecated
    long getLong(String group, String key);

    String getStringOrDefault(String key, String defaultValue);

    void registerKeyListener(KeySetListener listener);

    void unregisterKeyListener(KeySetListener listener);

    Bundle getBundle(String bundleKey);

    Bundle getConfigBundle(String configBundleValue);

    Bundle getCertificateBundle(String certBundle);

    List<Bundle> getBundleList(String bundleNamespace);

    ArrayList<GeofenceArea> getGeofenceAreas();

    Map<String, Bundle> getBundles();

    String getStoreName();

    void clearNamespace(String namespace);

    void removeEntry(String key);

    void removeBundle(String bundleKey);

    @Deprecated
    int size();

    /**
     * Non-deprecated entry point that still calls the deprecated getString, so any change to
     * getString changes this result too.
     */
    default String getValue(String group, String key) {
        return getString(group, key);
    }

    /**
     * Same pattern as getValue: the result is exactly what the deprecated getBoolean returns.
     */
    default boolean getBooleanValue(String group, String key) {
        return getBoolean(group, key);
    }

    /**
     * clear is an alias for reset; overriding reset changes both.
     */
    default void clear() {
        reset();
    }
}
