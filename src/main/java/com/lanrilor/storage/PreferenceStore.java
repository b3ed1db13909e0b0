package com.lanrilor.storage;

import android.content.Context;

import com.lanrilor.crypto.provider.keystore.KeyStoreTable;
import com.lanrilor.storage.schema.PerAppDataUsageTable;
import com.lanrilor.storage.schema.PerAppDataUsageTempTable;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Open helper of the SDK's encrypted settings database (awsdk.db): creates the tables of
 * {@link StorageDbSchema}, the data-usage tables and the key store table; moves the app settings table of a legacy
 * database to its category form.
 */
public class PreferenceStore extends SQLiteOpenHelper {

    /** Options of the store: the database file and its version. */
    public static class Options {
        String name = StorageDbSchema.DB_NAME;
        int version = StorageDbSchema.DB_VERSION;
    }

    public PreferenceStore(Context context, Options options) {
        super(context, options.name, null, options.version);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(StorageDbSchema.CREATE_SDK_SETTINGS_TABLE);
        database.execSQL(StorageDbSchema.CREATE_CREDENTIAL_TABLE);
        database.execSQL(StorageDbSchema.CREATE_CLIPBOARD_TABLE);
        database.execSQL(StorageDbSchema.CREATE_APP_SETTINGS_TABLE);
        for (String sql : StorageDbSchema.CREATE_APP_KEY_INDEX) {
            database.execSQL(sql);
        }
        database.execSQL(StorageDbSchema.CREATE_CATEGORY_INDEX);
        database.execSQL(PerAppDataUsageTable.createTableSql);
        database.execSQL(PerAppDataUsageTempTable.createTableSql);
        database.execSQL(KeyStoreTable.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion <= StorageDbSchema.LEGACY_DB_VERSION) {
            for (String sql : StorageDbSchema.APP_SETTINGS_MIGRATION) {
                database.execSQL(sql);
            }
            for (String sql : StorageDbSchema.CREATE_APP_KEY_INDEX) {
                database.execSQL(sql);
            }
            database.execSQL(StorageDbSchema.CREATE_CATEGORY_INDEX);
        }
    }
}
