/*
 * Scopes the content-provider preference store to one settings category. Every insert, update,
 * delete and query built here tags or filters rows by the settingsCategory column as well as by
 * the key, so several categories can share the app-settings table without clashing. The base
 * class's cache, locking and batch-commit flow are reused, and only the operations and cursors are
 * redefined.
 */
package com.lanrilor.sdk.context;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.lanrilor.storage.StorageDbSchema;
import com.lanrilor.util.AuditLog;

/**
 * Class to store app specific settings under a settings category.
 */
class AppSharedPreferences extends SecurePreferenceImpl {

    private final static String TAG = "AppSharedPreferences";
    /**
     * Mode 2 makes the base class pick the app-settings table URI.
     */
    private final static int APP_SETTINGS_MODE = 2;

    @VisibleForTesting
    protected AppSharedPreferences() {
        // The no-argument base constructor does not run init, so this test instance gets no mode,
        // URI or background load.
        super();
        this.category = null;
    }

    public AppSharedPreferences(Context context) {
        // The category defaults to "app".
        this(context, "app");
    }

    public AppSharedPreferences(Context context, @NonNull String category) {
        super(APP_SETTINGS_MODE, context, category);
    }


    @NonNull
    @Override
    protected ContentProviderOperation.Builder deleteOperation(final String key) {
        // Only the row that matches both category and key is deleted, so the same key under
        // another category survives.
        return ContentProviderOperation.newDelete(contentUri).withSelection(StorageDbSchema.SELECT_CATEGORY_AND_KEY_WHERE, new String[]{category, key});
    }

    @NonNull
    @Override
    protected ContentProviderOperation.Builder insertOperation(final String key, final String value) {
        // The category column is written on insert so that queryAll and deleteAll find this row
        // later.
        return ContentProviderOperation.newInsert(contentUri).withValue("settingsCategory", category).withValue(StorageDbSchema.COLUMN_KEY, key).withValue(StorageDbSchema.COLUMN_VALUE, value);
    }

    @Override
    protected int deleteAll() {
        AuditLog.info(TAG, "delete all settings for category " + category);
        // Removes only this category's rows, where the base version clears the whole table, and
        // returns the number of rows deleted.
        return context.getContentResolver().delete(contentUri, "settingsCategory = ?", new String[]{category});
    }


    @NonNull
    @Override
    protected ContentProviderOperation.Builder updateOperation(String key, String value) {
        // withExpectedCount(1) makes the batch fail unless exactly one row matches the category
        // and key pair.
        return ContentProviderOperation.newUpdate(contentUri).withSelection(StorageDbSchema.SELECT_CATEGORY_AND_KEY_WHERE, new String[]{category, key}).withValue(StorageDbSchema.COLUMN_VALUE, value).withExpectedCount(1);
    }

    /**
     * Get the cursor for the key within the {@link #category}.
     */
    @Override
    protected Cursor queryRow(String key) {
        return context.getContentResolver().query(contentUri, projection, StorageDbSchema.SELECT_CATEGORY_AND_KEY_WHERE, new String[]{category, key}, null);
    }

    /** Get the cursor with the category from the content resolver */
    @Override
    protected Cursor queryAll() {
        // The base loadAll fills its map from this cursor, so the cache holds only this category's
        // rows.
        return context.getContentResolver().query(contentUri, projection, "settingsCategory = ?", new String[]{category}, null);
    }


}
