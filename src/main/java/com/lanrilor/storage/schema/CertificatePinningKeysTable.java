/*
 * Gives the pinning keys table's name, its columns and the SQL that creates or upgrades it; each
 * key row points to a host row through host_id.
 */
package com.lanrilor.storage.schema;

public class CertificatePinningKeysTable {
    public static final String tableName = "CertificatePinningKeys";

    public static final String idColumn = "_id";
    /**
     * Stores a host table _id, but no foreign key is declared, so SQLite does not check that the
     * host row exists.
     */
    public static final String hostIdColumn = "host_id";

    public static final String keyColumn = "key";
    public static final String certColumn = "cert";

    public static final String createTableSql =
            "create table " + tableName + "(" +
                    idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    hostIdColumn + " INTEGER NOT NULL," +
                    keyColumn + " TEXT NOT NULL," +
                    certColumn + " BLOB" +
                    ");";

    /**
     * Upgrade steps for tables made before cert existed; running one on a table already built by
     * createTableSql fails, since SQLite rejects a duplicate column name.
     */
    public static final String[] alterTableSqls = new String[]{
            "ALTER TABLE " + tableName + " ADD COLUMN " + certColumn + " BLOB;"
    };
}
