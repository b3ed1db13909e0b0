package com.lanrilor.sdk.context;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import app.task.TaskQueueManager;

import org.json.JSONArray;

import java.util.LinkedHashSet;
import java.util.Set;

/** Editor of {@link SecurePreferenceImpl}: collects edits, then merges them on commit or apply. */
public class BaseEditor implements SharedPreferences.Editor {

    private final SecurePreferenceImpl securePreferences;
    private final Set<ContextKey> edits = new LinkedHashSet<>();
    private boolean reset;

    public BaseEditor(SecurePreferenceImpl securePreferences) {
        this.securePreferences = securePreferences;
    }

    private synchronized SharedPreferences.Editor add(ContextKey edit) {
        edits.remove(ContextKey.ofKey(edit.key));
        edits.remove(ContextKey.ofKeyValue(edit.key, null));
        edits.add(edit);
        return this;
    }

    @Override
    public synchronized SharedPreferences.Editor putString(String key, @Nullable String value) {
        return value == null ? remove(key) : add(ContextKey.ofKeyValue(key, value));
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, @Nullable Set<String> values) {
        return putString(key, values == null ? null : new JSONArray(values).toString());
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        return putString(key, String.valueOf(value));
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        return putString(key, String.valueOf(value));
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        return putString(key, String.valueOf(value));
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        return putString(key, String.valueOf(value));
    }

    @Override
    public SharedPreferences.Editor remove(String key) {
        return add(ContextKey.ofKey(key));
    }

    @Override
    public synchronized SharedPreferences.Editor clear() {
        reset = true;
        return this;
    }

    private synchronized Set<ContextKey> take() {
        Set<ContextKey> taken = new LinkedHashSet<>(edits);
        edits.clear();
        return taken;
    }

    @Override
    public boolean commit() {
        boolean wasReset = reset;
        reset = false;
        return securePreferences.mergeEditorOperations(take(), wasReset);
    }

    @Override
    public void apply() {
        final boolean wasReset = reset;
        reset = false;
        final Set<ContextKey> taken = take();
        securePreferences.applyEdits(taken, wasReset);
        TaskQueueManager.getInstance().postTask(SecurePreferenceImpl.PREFS_NAME, () -> {
            securePreferences.mergeEditorOperations(taken, wasReset);
            securePreferences.flushChanges();
        });
    }
}
