/*
 * Describes the main per-app data usage table: its name, selection strings for queries by bundle
 * ID, and its create statement. It also carries a static Uri that stays null until setUri stores
 * one.
 */
package com.lanrilor.storage.schema;

import android.net.Uri;

public class PerAppDataUsageTable  implements PerAppDataUsageContract.PerAppDataUsageColumns {
    public static final String tableName = "perAppDataUsageTable";

    /**
     * Shared by every user of the class; it reads null until setUri has run.
     */
    public static Uri uri;

    public static final String bundleIdSelection = bundleIdColumn + "=?";
    /**
     * Binds two arguments in order, bundle ID first, then sent status, so selectionArgs must be
     * {bundleId, status}.
     */
    public static final String bundleIdAndStatusSelection = bundleIdColumn + "=? and " + dataSentStatusColumn + "=?";
    /**
     * Only totalDataUsage is required among the numbers; wifi, cellular and roaming fall back to 0
     * when omitted.
     */
    public static final String createTableSql =
            "create table " + tableName + "(" +
                    _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    dateTimeColumn + " TEXT NOT NULL, " +
                    bundleIdColumn + " TEXT NOT NULL, " +
                    totalDataUsageColumn + " NUMERIC NOT NULL, " +
                    wifiUsageColumn + " NUMERIC DEFAULT 0, " +
                    cellularUsageColumn + " NUMERIC DEFAULT 0," +
                    roamingUsageColumn + " NUMERIC DEFAULT 0," +
                    dataSentStatusColumn + " TEXT NOT NULL" +
                    ");";

    public static void setUri(Uri uri) {
        PerAppDataUsageTable.uri = uri;
    }
}
