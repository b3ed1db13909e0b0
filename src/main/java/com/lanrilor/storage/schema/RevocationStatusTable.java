/*
 * Describes the revocation status table: its name, column names, the create statement for new
 * databases and two ALTER statements for older ones. A fresh table already has role and
 * usagePolicyErrors, so the ALTER strings apply only to tables built before those columns existed.
 * All SQL is concatenated when the class initializes, so the non-final column fields must not be
 * reassigned later and still be expected to change it.
 */
package com.lanrilor.storage.schema;

import android.provider.BaseColumns;

public class RevocationStatusTable {
    public static final String tableName = "RevocationStatus";

    // RevocationStatus table columns
    public static String idColumn = BaseColumns._ID;
    public static String sha1AliasColumn = "sha1Alias";
    public static String subjectColumn = "subject";
    public static String nextUpdateColumn = "nextUpdate";
    public static String revocationStatusColumn = "revocationStatus";
    public static String nonceVerifiedColumn = "nonceVerified";
    public static String responseVerificationColumn = "responseVerification";
    public static String retryCountColumn = "retryCount";
    public static String roleColumn = "role";
    public static String usagePolicyErrorsColumn = "usagePolicyErrors";

    /**
     * No column here has a default, so every insert must supply all nine non-id values.
     */
    public static final String createTableSql =
            "create table " + tableName + "(" +
                    idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    sha1AliasColumn + " TEXT NOT NULL, " +
                    subjectColumn + " TEXT NOT NULL, " +
                    nextUpdateColumn + " INTEGER NOT NULL, " +
                    revocationStatusColumn + " INTEGER NOT NULL," +
                    nonceVerifiedColumn + " INTEGER NOT NULL," +
                    responseVerificationColumn +" INTEGER NOT NULL," +
                    retryCountColumn + " INTEGER NOT NULL," +
                    roleColumn + " INTEGER NOT NULL, " +
                    usagePolicyErrorsColumn + " INTEGER NOT NULL" +
                    ");";

    /**
     * SQLite requires a default when adding a NOT NULL column, so existing rows get role 0; tables
     * from createTableSql have no such default.
     */
    public static final String addRoleColumnSql =
            "ALTER TABLE " + tableName + " ADD COLUMN " + roleColumn + " INTEGER NOT NULL DEFAULT 0;";
    /**
     * Same pattern as the role column: existing rows receive usagePolicyErrors 0.
     */
    public static final String addUsagePolicyErrorsColumnSql =
            "ALTER TABLE " + tableName + " ADD COLUMN " + usagePolicyErrorsColumn + " INTEGER NOT NULL DEFAULT 0;";
}
