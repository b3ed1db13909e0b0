/*
 * Describes the temporary per-app usage table: name, bundle ID selection, create statement and a
 * static Uri that is null until setUri sets it.
 */
package com.lanrilor.storage.schema;

import android.net.Uri;

public class PerAppDataUsageTempTable implements PerAppDataUsageContract.PerAppDataUsageTempColumns {
    public static final String tableName = "perAppDataUsageTempTable";
    public static final String bundleIdSelection = bundleIdColumn + "=?";

    public static Uri uri;

    /**
     * Has no dataSentStatus column, so the inherited dataSentStatusColumn name cannot be used in
     * queries against this table.
     */
    public static final String createTableSql =
            "create table " + tableName + "(" +
                    _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    dateTimeColumn + " TEXT NOT NULL, " +
                    bundleIdColumn + " TEXT NOT NULL, " +
                    totalDataUsageColumn + " NUMERIC NOT NULL, " +
                    wifiUsageColumn + " NUMERIC DEFAULT 0, " +
                    cellularUsageColumn + " NUMERIC DEFAULT 0," +
                    roamingUsageColumn + " NUMERIC DEFAULT 0" +
                    ");";
    public static void setUri(Uri uri) {
        PerAppDataUsageTempTable.uri = uri;
    }
}
