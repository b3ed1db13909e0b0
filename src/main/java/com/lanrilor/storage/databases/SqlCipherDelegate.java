/*
 * Implements DatabaseAccess over a SQLCipher database. Each call gets the database from the
 * subclass through getDatabase and forwards to the matching SQLCipher method. Only insertOrReplace
 * differs: it catches a failure, reports it and returns -1 instead of throwing. SecureDatabase
 * extends this class and opens the database with a passcode.
 */
package com.lanrilor.storage.databases;

import android.content.ContentValues;

import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.util.PreferenceErrorReporter;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

public abstract class SqlCipherDelegate implements DatabaseAccess {

    /**
     * This is called afresh for every operation, so a subclass must return the same open instance
     * each time for a transaction started by beginTransaction to cover the later calls.
     */
    protected abstract SQLiteDatabase getDatabase();

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getDatabase().update(table, values, whereClause, whereArgs);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return getDatabase().delete(table, whereClause, whereArgs);
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return getDatabase().insert(table, nullColumnHack, values);
    }

    /**
     * Returns net.sqlcipher.Cursor, which extends android.database.Cursor, so it fits the
     * interface's return type.
     */
    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return getDatabase().query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public long insertOrReplace(String table, String nullColumnHack, ContentValues values) {
        try {
            // CONFLICT_REPLACE deletes any row that conflicts on a unique or primary key and then
            // inserts the new one; the result is the new row id.
            return getDatabase().insertWithOnConflict(table, nullColumnHack, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            // A failure is reported only when an SDK context is set. The message holds the table
            // name and the exception text but none of the column values.
            if (SDKContextManager.getInstance().getContext() != null) {
                PreferenceErrorReporter.reportErrors(SDKContextManager.getInstance().getContext().getApplicationContext(), PreferenceErrorListener.PreferenceErrorCode.COMMIT_FAIL, "Error inserting <redacted values> into " + table + " : " + e.getMessage());
            }
        }
        return -1;
    }

    @Override
    public void beginTransaction() {
        getDatabase().beginTransaction();
    }

    @Override
    public void close() {
        getDatabase().close();
    }

    @Override
    public void endTransaction() {
        getDatabase().endTransaction();
    }

    @Override
    public void execSQL(String sql) throws SQLException {
        getDatabase().execSQL(sql);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        getDatabase().execSQL(sql, bindArgs);
    }

    @Override
    public int getVersion() {
        return getDatabase().getVersion();
    }

    @Override
    public boolean isOpen() {
        return getDatabase().isOpen();
    }

    @Override
    public void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }
}
