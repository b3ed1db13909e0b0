package com.lanrilor.datasampling;

import android.content.ContentValues;
import android.content.Context;

public class RoamingDataSampler extends DataUsageSampler
{

    public RoamingDataSampler(Context context)
    {
        super(context);
    }

    @Override
    protected ContentValues buildContentValues(String bundleID, ContentValues values, long appUsage)
    {
        final int ROAMING_USAGES_COLUMN = 2;
        // Adds the delta since the last sample to the stored roaming total, e.g. counter 900,
        // stored total 600 and stored roaming 50 give 350.
        long roamingUsage = appUsage - getTotalUsage(bundleID) + getNetworkUsages(bundleID)[ROAMING_USAGES_COLUMN];
        values.put("roamingUsage", roamingUsage);
        return values;
    }
}
