package com.lanrilor.datasampling;

import android.content.ContentValues;
import android.content.Context;

public class WifiDataSampler extends DataUsageSampler
{

    public WifiDataSampler(Context context)
    {
        super(context);
    }

    @Override
    protected ContentValues buildContentValues(String bundleID, ContentValues values, long appUsage)
    {
        final int WIFI_USAGES_COLUMN = 0;
        // Adds the delta since the last sample to the stored wifi total, e.g. counter 2000, stored
        // total 1200 and stored wifi 400 give 1200.
        long wifiUsage = appUsage - getTotalUsage(bundleID) + getNetworkUsages(bundleID)[WIFI_USAGES_COLUMN];
        values.put("wifiUsage", wifiUsage);
        return values;
    }
}
