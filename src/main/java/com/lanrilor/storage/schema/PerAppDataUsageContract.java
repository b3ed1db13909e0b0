/*
 * Groups two column-name interfaces for per-app data usage, each extending BaseColumns so an
 * implementing table also inherits _ID. Both declare the same strings, so the main and temp table
 * classes can refer to identical column names while each table keeps its own create statement and
 * selections.
 */
package com.lanrilor.storage.schema;

import android.provider.BaseColumns;

public abstract class PerAppDataUsageContract {

    public interface PerAppDataUsageColumns extends BaseColumns{
        String dateTimeColumn = "dateTime";
        String bundleIdColumn = "bundleID";
        String totalDataUsageColumn = "totalDataUsage";
        String wifiUsageColumn = "wifiUsage";
        String cellularUsageColumn = "cellularUsage";
        String roamingUsageColumn = "roamingUsage";
        String dataSentStatusColumn = "dataSentStatus";
    }

    /**
     * PerAppDataUsageTempTable implements this set but leaves dataSentStatus out of its create
     * statement.
     */
    public interface PerAppDataUsageTempColumns extends BaseColumns{
        String dateTimeColumn = "dateTime";
        String bundleIdColumn = "bundleID";
        String totalDataUsageColumn = "totalDataUsage";
        String wifiUsageColumn = "wifiUsage";
        String cellularUsageColumn = "cellularUsage";
        String roamingUsageColumn = "roamingUsage";
        String dataSentStatusColumn = "dataSentStatus";
    }
}
