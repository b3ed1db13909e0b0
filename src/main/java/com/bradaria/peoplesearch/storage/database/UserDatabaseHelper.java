/*
 * SQLCipher open helper for the single table UserDataTable at schema version 2. A hook runs before
 * the key is applied to set SQLCipher compatibility and, on older Android releases, turn off
 * memory security. onCreate builds the full version-2 schema for new files, and onUpgrade adds the
 * two name columns to a version-1 file.
 */
package com.bradaria.peoplesearch.storage.database;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

public class UserDatabaseHelper extends SQLiteOpenHelper {

    private static final String LOG_TAG = "SQLCipherDatabaseHelper";

    public UserDatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, new SQLiteDatabaseHook() {
            @Override
            public void preKey(SQLiteDatabase database) {
                // preKey runs before the passphrase is applied, so this compatibility setting
                // decides how the key and page format of the file are read; changing it affects
                // opening existing files.
                database.execSQL("PRAGMA cipher_default_compatibility = 3;");
                // N_MR1 is API level 25, so this branch covers every device at that level or
                // below.
                if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.N_MR1) {
                    /**
                     * Turn off cipher_memory_security for Android N and lower versions.
                     */
                    database.execSQL("PRAGMA cipher_memory_security = OFF;");
                }
            }

            @Override
            public void postKey(SQLiteDatabase database) {
            }
        });
        // Loads SQLCipher's native libraries; it must happen before any getWritableDatabase call,
        // and the constructor runs before the helper can be used.
        SQLiteDatabase.loadLibs(context);
    }

    /**
     * Raising this value makes the next open call onUpgrade with the file's stored version as
     * oldVersion.
     */
    private final static int DATABASE_VERSION = 2;
    /**
     * Also used by SecureDatabaseManager to locate and delete the file when the passphrase is
     * replaced.
     */
    public final static String DATABASE_NAME = "PeopleSearchUserDB.db";

    @Override
    public void onCreate(SQLiteDatabase database) {
        // UNIQUE(EMAILID) makes a second row with the same email fail unless the insert names a
        // conflict rule. CURRENT_TIMESTAMP yields text such as a date and time string, which
        // SQLite keeps as text even in the INTEGER columns.
        database.execSQL("CREATE TABLE IF NOT EXISTS UserDataTable("
                + "ID INTEGER PRIMARY KEY,"
                + "EMAILID TEXT,"
                + "NAME TEXT,"
                + "GIVEN_NAME TEXT,"
                + "FAMILY_NAME TEXT,"
                + "ROLE TEXT,"
                + "IMAGEURL TEXT,"
                + "CALL_USER TEXT,"
                + "CREATED_DATE INTEGER DEFAULT CURRENT_TIMESTAMP,"
                + "UPDATED_DATE INTEGER DEFAULT CURRENT_TIMESTAMP,"
                + "MODEL TEXT "
                + ",UNIQUE(EMAILID)"
                +")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only oldVersion 1 is handled. New installs skip this because onCreate already includes
        // both name columns, and any other starting version passes through unchanged.
        switch (oldVersion) {
            case 1:
                if (newVersion >= 2) {
                    // The new columns are declared without a type and default to an empty string,
                    // so rows from version 1 read '' for both names rather than NULL.
                    String alterQuery1 = "ALTER TABLE UserDataTable ADD COLUMN GIVEN_NAME DEFAULT ''";
                    database.execSQL(alterQuery1);
                    String alterQuery2 = "ALTER TABLE UserDataTable ADD COLUMN FAMILY_NAME DEFAULT ''";
                    database.execSQL(alterQuery2);
                }
        }
    }
}
