/*
 * Samples usage while the device is on a cellular connection, crediting new traffic to the
 * cellular column.
 */
package com.lanrilor.datasampling;

import android.content.ContentValues;
import android.content.Context;

public class CellularDataSampler extends DataUsageSampler
{

    public CellularDataSampler(Context context)
    {
        super(context);
    }

    @Override
    protected ContentValues buildContentValues(String bundleID, ContentValues cellularValues, long appUsage)
    {
        final int CELLULAR_USAGES_COLUMN = 1;
        // New traffic is the current counter minus the last stored total. For example, a counter
        // of 5000, a stored total of 3000 and a stored cellular value of 200 give 2200.
        long cellularUsage = appUsage - getTotalUsage(bundleID) + getNetworkUsages(bundleID)[CELLULAR_USAGES_COLUMN];
        cellularValues.put("cellularUsage", cellularUsage);
        return cellularValues;
    }
}
