/*
 * Implements DatabaseAccess over a platform android.database.sqlite.SQLiteDatabase. Each method
 * gets the database from the subclass through getDatabase and passes its arguments to the matching
 * platform call unchanged. The subclass therefore decides how the database is opened and kept, and
 * the return values and exceptions are those of the platform methods.
 */
package com.lanrilor.storage.databases;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public abstract class AndroidSqliteDelegate implements DatabaseAccess {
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

    /**
     * This is called again for every operation, so a transaction started by beginTransaction only
     * covers later calls if the subclass returns the same open instance each time.
     */
    protected abstract SQLiteDatabase getDatabase();

    @Override
    public long insertOrReplace(String table, String nullColumnHack, ContentValues values) {
            // replace inserts the row, or, on a unique or primary key conflict, deletes the old
            // row and inserts this one; it returns the new row id, or -1 on error.
            return getDatabase().replace(table, nullColumnHack, values);
    }

    @Override
    public void beginTransaction() {
        getDatabase().beginTransaction();
    }

    @Override
    public void close() {
        // Closes whatever instance getDatabase returns; whether a later call reopens it depends on
        // the subclass.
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
