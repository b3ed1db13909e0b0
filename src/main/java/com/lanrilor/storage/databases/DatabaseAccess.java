/*
 * Declares one set of update, delete, insert, query, transaction and raw SQL operations, so
 * callers can use a platform SQLite or a SQLCipher implementation through a single type.
 */
package com.lanrilor.storage.databases;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Abstracts database access over different SQLite implementations.
 */
public interface DatabaseAccess {

    /**
     * DatabaseFactory uses these codes as keys for its cached instances and creates an instance
     * only for TYPE_SECURE; any other code throws.
     */
    int TYPE_SECURE = 1;
    int TYPE_PLAIN = 2;

    /**
     * Has source retention, so it is dropped at compile time; it only marks int parameters that
     * carry a type code and does not limit their values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DbType {}

    int update(String table, ContentValues values, String whereClause, String[] whereArgs);
    int delete(String table, String whereClause, String[] whereArgs);
    long insert(String table,
               String nullColumnHack, ContentValues values);

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy);

    Cursor query(String table, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);

    Cursor query(boolean distinct, String table, String[] columns,
                  String selection, String[] selectionArgs,
                  String groupBy, String having,
                  String orderBy, String limit);

    long insertOrReplace(String table, String nullColumnHack, ContentValues values);

    void beginTransaction();

    void close();

    void endTransaction();
    void execSQL(String s) throws android.database.SQLException;

    void execSQL(String createQuery, Object[] objects) throws SQLException;

    int getVersion();

    boolean isOpen();

    void setTransactionSuccessful();


}
