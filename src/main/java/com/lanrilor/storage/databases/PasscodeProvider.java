package com.lanrilor.storage.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lanrilor.storage.schema.SQLCipherRawKeyContract;

import java.security.SecureRandom;

/**
 * The key that opens the SDK's encrypted settings database: the newest row of the SQLCipherRawKey
 * table in awsdk2.db, made and stored on first use.
 */
class PasscodeProvider {

    private static final int KEY_LENGTH = 32;

    private final Context context;

    PasscodeProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    synchronized char[] getPasscode() {
        SupportSQLiteDatabase db = UnSecureDB.getInstance(context).getOpenHelper().getWritableDatabase();
        try (Cursor cursor = db.query("SELECT " + SQLCipherRawKeyContract.keyColumn + " FROM " + SQLCipherRawKeyContract.tableName
                + " ORDER BY " + SQLCipherRawKeyContract.idColumn + " DESC LIMIT 1")) {
            if (cursor.moveToFirst()) {
                return cursor.getString(0).toCharArray();
            }
        }
        byte[] raw = new byte[KEY_LENGTH];
        new SecureRandom().nextBytes(raw);
        String key = Base64.encodeToString(raw, Base64.NO_WRAP);
        ContentValues values = new ContentValues();
        values.put(SQLCipherRawKeyContract.keyColumn, key);
        values.put(SQLCipherRawKeyContract.timestampColumn, String.valueOf(System.currentTimeMillis()));
        db.insert(SQLCipherRawKeyContract.tableName, SQLiteDatabase.CONFLICT_NONE, values);
        return key.toCharArray();
    }
}
