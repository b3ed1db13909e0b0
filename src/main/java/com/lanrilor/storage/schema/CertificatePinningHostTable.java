/*
 * Gives the host table's name, its two column names and a create statement that makes each host
 * string unique and non-null.
 */
package com.lanrilor.storage.schema;

public class CertificatePinningHostTable {
    public static final String tableName = "CertificatePinningHost";

    /**
     * Not final, yet createTableSql is concatenated once at class initialization, so reassigning a
     * column name later leaves that SQL unchanged.
     */
    public static String idColumn = "_id";
    public static String hostColumn = "host";

    public static final String createTableSql =
            "create table " + tableName + "(" +
            idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            hostColumn + " TEXT UNIQUE NOT NULL" +
            ");";
}
