/*
 * Holds the name, column names and creation statement of a SQLite table for key store entries, so
 * code that creates the table and code that queries it share the same strings.
 */
package com.lanrilor.crypto.provider.keystore;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class KeyStoreTable
{
    public static final String TABLE_NAME = "AWKeyStoreTable";
    public static final String ID_COLUMN = "_id";
    public static final String ALIAS_COLUMN = "alias";
    public static final String ENTRY_TYPE_COLUMN = "entry_type";
    public static final String PRIVATE_OR_SECRET_KEY_COLUMN = "private_or_secret_key";
    public static final String KEY_ALGORITHM_COLUMN = "key_algorithm";
    public static final String LEAF_CERTIFICATE_COLUMN = "leaf_certificate";
    public static final String CA_CERTIFICATES_COLUMN = "ca_certificates";

    /**
     * IF NOT EXISTS lets this statement run on every open without failing once the table exists.
     * Only alias and entry type are required, so a row may leave the key, algorithm and
     * certificate columns empty.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
            ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            ALIAS_COLUMN + " TEXT NOT NULL," +
            ENTRY_TYPE_COLUMN + " INTEGER NOT NULL," +
            PRIVATE_OR_SECRET_KEY_COLUMN + " BLOB NULL," +
            KEY_ALGORITHM_COLUMN + " TEXT NULL," +
            LEAF_CERTIFICATE_COLUMN + " BLOB NULL," +
            CA_CERTIFICATES_COLUMN + " BLOB NULL);";
}
