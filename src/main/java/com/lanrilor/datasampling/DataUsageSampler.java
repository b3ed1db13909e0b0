package com.lanrilor.datasampling;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.TrafficStats;
import android.net.Uri;

import com.lanrilor.storage.schema.PerAppDataUsageTable;
import com.lanrilor.storage.schema.PerAppDataUsageTempTable;
import com.lanrilor.util.AuditLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Abstract class used to record data usage per application. Will contain methods to 
 * populate data to the temp, and active tables and is shared across wifi, cellular, and roaming.
 * This uses the TrafficStats API to gather the total rx and tx bytes used by the app.
 * The subclasses fill in the usage column of the current network type.
 *
 */
public abstract class DataUsageSampler
{
    private Context context;
    private DataSamplingPreferences sampleState;

    protected DataUsageSampler(Context context)
    {
        this.context = context;
        sampleState = new DataSamplingPreferences(context);
    }
    
    /**
     * Both TrafficStats counters count up since boot, not since the last sample. The subclasses
     * turn this sum into a delta.
     */
    private long getUidTrafficBytes(int uid)
    {
        long bytesReceived = TrafficStats.getUidRxBytes(uid);
        long bytesSent = TrafficStats.getUidTxBytes(uid);
        return bytesReceived + bytesSent;
    }

    /**
     * Returns the current time in yyyy-MM-dd HH:mm:ss
     */
    protected String currentTimestamp()
    {
        // hasPeriodChanged and markStalePending cut the day out of this string by character
        // position, so changing the pattern breaks them.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    private ContentValues buildUsageValues(long dataUsage, long wifiUsage, long mobileUsage, long roamingUsage)
    {
        ContentValues usageValues = new ContentValues();
        usageValues.put("totalDataUsage", dataUsage);
        usageValues.put("wifiUsage", wifiUsage);
        usageValues.put("cellularUsage", mobileUsage);
        usageValues.put("roamingUsage", roamingUsage);
        // dateTime is always reset to now, so a merged ACTIVE row carries the time of its latest
        // merge.
        usageValues.put("dateTime", currentTimestamp());
        return usageValues;
    }

    private ApplicationInfo findApplicationInfo(Context mContext, String bundleID)
    {
        ApplicationInfo appInfo = null;
        try
        {
            // Any lookup failure, including an app that is not installed, yields null and the
            // caller skips the app.
            appInfo = mContext.getPackageManager().getApplicationInfo(bundleID, 0);
        }
        catch (Exception e)
        {
        }
        return appInfo;
    }

    /**
     * Will put the usage values into the temp table if the bundle id
     * is not present.  If its already there, it will update the row
     * for that bundle id.
     */
    private void upsertUsage(ContentValues appValues)
    {
        String bundleID = (String) appValues.get("bundleID");
        // An app already in the temp table is updated in place instead of getting a second row.
        if (hasUsageRecord(bundleID))
        {
            updateUsage(PerAppDataUsageTempTable.uri, appValues, "bundleID=?", new String[] { appValues.getAsString("bundleID") });
        }
        else
        {
            context.getContentResolver().insert(PerAppDataUsageTempTable.uri, appValues);
        }
    }

    /**
     * Adds the temp table row under the cursor to the ACTIVE row of its
     * bundle id, or inserts it as a new ACTIVE row if there is none.
     */
    private void mergeStoredUsage(Context mContext, Cursor cursor)
    {
        String bundleID = cursor.getString(cursor.getColumnIndex("bundleID"));
        Cursor appUsageCursor = null;
        try
        {
            // This is null when the app has no ACTIVE row. Rows already marked PENDING are never
            // added to.
            appUsageCursor = queryActiveUsage(mContext, bundleID);

            if (appUsageCursor != null)
            {
                addToActiveUsage(cursor, appUsageCursor, bundleID);
            }
            else
            {
                insertActiveUsage(cursor);
            }
        }
        finally
        {
            if (appUsageCursor != null)
                appUsageCursor.close();
        }
    }

    private void insertActiveUsage(Cursor cursor)
    {
        long totalDataUsage = cursor.getLong(cursor.getColumnIndex("totalDataUsage"));
        long wifiUsage = cursor.getLong(cursor.getColumnIndex("wifiUsage"));
        long cellularUsage = cursor.getLong(cursor.getColumnIndex("cellularUsage"));
        long roamingUsage = cursor.getLong(cursor.getColumnIndex("roamingUsage"));

        ContentValues values = new ContentValues();
        values.put("totalDataUsage", totalDataUsage);
        values.put("wifiUsage", wifiUsage);
        values.put("cellularUsage", cellularUsage);
        values.put("roamingUsage", roamingUsage);
        values.put("dateTime", currentTimestamp());
        values.put("bundleID", cursor.getString(cursor.getColumnIndex("bundleID")));
        // New rows start ACTIVE so that later merges in the same period add to them.
        values.put("dataSentStatus", "ACTIVE");

        context.getContentResolver().insert(PerAppDataUsageTable.uri, values);
    }
    
    /**
     * Sums each column, e.g. wifi 300 in temp plus 1200 active stores 1500. totalDataUsage is
     * summed the same way.
     */
    private void addToActiveUsage(Cursor cursor, Cursor appUsageCursor, String bundleID)
    {
        long newDataUsage = cursor.getLong(cursor.getColumnIndex("totalDataUsage"));
        long activeDataUsage = appUsageCursor.getLong(appUsageCursor.getColumnIndex("totalDataUsage"));
        long dataUsage = newDataUsage + activeDataUsage;

        long newWifiUsage = cursor.getLong(cursor.getColumnIndex("wifiUsage"));
        long activeWifiUsage = appUsageCursor.getLong(appUsageCursor.getColumnIndex("wifiUsage"));
        long wifiUsage = newWifiUsage + activeWifiUsage;

        long newCellUsage = cursor.getLong(cursor.getColumnIndex("cellularUsage"));
        long activeCellUsage = appUsageCursor.getLong(appUsageCursor.getColumnIndex("cellularUsage"));
        long cellularUsage = newCellUsage + activeCellUsage;

        long newRoamingUsage = cursor.getLong(cursor.getColumnIndex("roamingUsage"));
        long activeRoamingUsage = appUsageCursor.getLong(appUsageCursor.getColumnIndex("roamingUsage"));
        long roamingUsage = newRoamingUsage + activeRoamingUsage;

        ContentValues perAppUsage = buildUsageValues(dataUsage, wifiUsage, cellularUsage, roamingUsage);
        // The status filter leaves the app's PENDING rows, which wait to be sent, unchanged.
        updateUsage(PerAppDataUsageTable.uri, perAppUsage, "bundleID=? and dataSentStatus=?", new String[] { bundleID, "ACTIVE" });
    }
    
    private void updateUsage(Uri uri, ContentValues contentvalues, String selection, String[] selectionArgs)
    {
        context.getContentResolver().update(uri, contentvalues, selection, selectionArgs);
    }

    /**
     * Always inserts, without checking for an existing row, and fills only totalDataUsage.
     */
    private void insertAppUsage(String bundleID, long dataUsage)
    {
        ContentValues appValues = new ContentValues();
        appValues.put("totalDataUsage", dataUsage);
        appValues.put("bundleID", bundleID);
        appValues.put("dateTime", currentTimestamp());

        context.getContentResolver().insert(PerAppDataUsageTempTable.uri, appValues);
    }

    /**
     * Returns a cursor already on its first row, or null when nothing matches. The caller must
     * close a non-null cursor.
     */
    private Cursor queryActiveUsage(Context mContext, String bundleID)
    {
        Cursor myActiveCursor = mContext.getContentResolver().query(
                PerAppDataUsageTable.uri, 
                null,
                "bundleID=? and dataSentStatus=?",
                new String[] { bundleID, "ACTIVE" }, 
                null);

        if (myActiveCursor != null)
        {
            if (!myActiveCursor.moveToFirst())
            {
                myActiveCursor.close();
                myActiveCursor = null;
            }
        }
        return myActiveCursor;
    }

    private void recordUsage(String bundleID, long appUsage)
    {
        ContentValues appValues = new ContentValues();
        appValues.put("dateTime", currentTimestamp());
        appValues.put("bundleID", bundleID);
        appValues.put("totalDataUsage", appUsage);
        // buildContentValues runs before the upsert, so the subclass's getTotalUsage still reads
        // the previous counter. Swapping the order would make every delta zero.
        upsertUsage(buildContentValues(bundleID, appValues, appUsage));
    }

    /**
     * Method implemented by subclass to build up the network specific column.
     */
    protected abstract ContentValues buildContentValues(String bundleID, ContentValues values, long appUsage);

    /**
     * Marks every row of the active table as PENDING.
     */
    private void markActiveAsPending(Context mContext)
    {
        ContentValues values = new ContentValues();
        values.put("dataSentStatus", "PENDING");
        // No selection, so every row becomes PENDING, whether ACTIVE or already PENDING.
        mContext.getContentResolver().update(PerAppDataUsageTable.uri, values, null, null);
    }

    private boolean hasPeriodChanged() throws Throwable
    {
        String lastTransfer = sampleState.getLastMoveTime();
        // With no stored move time the period never counts as changed.
        if (lastTransfer != null)
        {
            final int indexOfDash = lastTransfer.lastIndexOf("-");
            final int indexOfSpace = lastTransfer.indexOf(" ", indexOfDash);
            // The cut starts at the last dash, so the dash is kept and the day parses as negative.
            // Only equality is tested, so the sign does not matter.
            final String lastTransferMonthAndDay = lastTransfer.substring(indexOfDash, indexOfSpace);
            final int lastTransferDay = Integer.parseInt(lastTransferMonthAndDay);

            String currentDateTime = currentTimestamp();
            // The current time is cut at the stored string's positions, which holds only while
            // both strings share the fixed-width pattern.
            final String currentMonthAndDay = currentDateTime.substring(indexOfDash, currentDateTime.indexOf(" ", indexOfDash));
            final int currentDay = Integer.parseInt(currentMonthAndDay);

            if (currentDay != lastTransferDay)
            {
                // Everything ACTIVE becomes PENDING before the caller merges, so the new period's
                // usage lands in fresh ACTIVE rows instead of being added to the old day.
                markActiveAsPending(context);
                return true;
            }
        }
        return false;
    }

    private void persistNetworkMode() throws IllegalAccessException, NoSuchMethodException
    {
        sampleState.saveNetworkMode(context);
    }

    /**
     * Marks the ACTIVE rows whose sample day differs from the current day as PENDING.
     */
    public void markStalePending(Context mContext)
    {
        Cursor cursor = mContext.getContentResolver().query(
                PerAppDataUsageTable.uri,
                null,
                "dataSentStatus=?",
                new String[] { "ACTIVE" },
                null);
        try
        {
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    String bundleID = cursor.getString(cursor.getColumnIndex("bundleID"));
                    String sampleTime = cursor.getString(cursor.getColumnIndex("dateTime"));
                    final int indexOfDash = sampleTime.lastIndexOf("-");
                    final int sampleDay = Integer.parseInt(sampleTime.substring(indexOfDash, sampleTime.indexOf(" ", indexOfDash)));

                    String currentDateTime = currentTimestamp();
                    // indexOfDash comes from the stored time and is reused on the current time.
                    final int currentDay = Integer.parseInt(currentDateTime.substring(indexOfDash, currentDateTime.indexOf(" ", indexOfDash)));

                    if (currentDay != sampleDay)
                    {
                        ContentValues values = new ContentValues();
                        values.put("dataSentStatus", "PENDING");
                        // This matches on bundleID only, so every row of the app becomes PENDING,
                        // not just the stale one.
                        mContext.getContentResolver().update(PerAppDataUsageTable.uri, values, "bundleID=?", new String[] { bundleID });
                    }
                } while (cursor.moveToNext());
            }
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Utilizes the packageManager to return all the info for the app if it exists 
     * on the device.  Then inserts all of the traffic for that app into the temp table.
     */
    public void sampleApps(List<String> bundleIDs) throws Throwable
    {
        for (String bundleID : bundleIDs)
        {
            ApplicationInfo appInfo = findApplicationInfo(context, bundleID);
            if (appInfo != null)
            {
                long appUsage = getUidTrafficBytes(appInfo.uid);
                recordUsage(bundleID, appUsage);
            }
        }
        //the sampleState gets the network mode and saves it to sharedPrefs
        persistNetworkMode();
        // The temp data moves to the active table only when the day changed. Otherwise the samples
        // stay in the temp table.
        if (hasPeriodChanged())
            finishSampling(context);
    }
    /**
     * Samples the apps, moves the temp data to the active table and marks all of it PENDING.
     */
    public void sampleAndSync(List<String> bundleIDs, Context context) throws Throwable
    {
        String lastMoveTime = sampleState.getLastMoveTime();
        sampleApps(bundleIDs);
        String movedAt = sampleState.getLastMoveTime();
        // Merges the temp data into ACTIVE rows unless sampleApps already did. Every row is then
        // marked PENDING, so the whole table is ready to send.
        if (movedAt == null || movedAt.equals(lastMoveTime))
            finishSampling(context);
        markActiveAsPending(context);
    }
    

    /**
     * Checks for the bundle id in the temp table.
     */
    protected boolean hasUsageRecord(String bundleID)
    {
        boolean hasRecord = false;
        Cursor appTempCursor = context.getContentResolver().query(
                PerAppDataUsageTempTable.uri,
                null,
                "bundleID=?",
                new String[] { bundleID }, 
                null);
        try
        {
            if(appTempCursor.getCount() != 0)
                hasRecord = true;
        }
        finally
        {
            if (appTempCursor != null)
                appTempCursor.close();
        }
        return hasRecord;
    }

    /**
     * Will query the temp table and return the usage for that app bundle id.
     */
    public long getTotalUsage(String bundleID)
    {
        // Stays 0 when the app has no temp row, so its first delta is the whole counter value.
        long total = 0;
        Cursor cursor = context.getContentResolver().query(
                PerAppDataUsageTempTable.uri,
                new String[] { "totalDataUsage" }, 
                "bundleID=?", 
                new String[] { bundleID },
                null);
        try
        {
            if (cursor != null && cursor.moveToFirst())
            {
                total = cursor.getLong(cursor.getColumnIndex("totalDataUsage"));
            }
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return total;
    }

    /**
     * Will reset all the totalDataUsage columns back to 0.
     */
    public void resetTotalUsage()
    {
        ContentValues values = new ContentValues();
        values.put("totalDataUsage", 0);
        // The network columns are untouched. With a zero baseline the next delta is the full
        // counter value.
        context.getContentResolver().update(PerAppDataUsageTempTable.uri, values, null, null);
    }

    /**
     * Cleans up the temp table after sampling.  This is where all the data
     * is added or merged to the proper place.
     */
    public void finishSampling(Context context) throws IllegalAccessException, NoSuchMethodException
    {
        Cursor cursor = context.getContentResolver().query(PerAppDataUsageTempTable.uri, null, null, null, null);
        try
        {
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    mergeStoredUsage(context, cursor);
                }while (cursor.moveToNext());
            }
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        // Only the network columns are zeroed. totalDataUsage stays as the baseline for the next
        // delta, e.g. a stored 5000 and a counter of 5600 give 600.
        ContentValues zeroOutValues = new ContentValues();
        zeroOutValues.put("wifiUsage", 0);
        zeroOutValues.put("cellularUsage", 0);
        zeroOutValues.put("roamingUsage", 0);
        this.context.getContentResolver().update(PerAppDataUsageTempTable.uri, zeroOutValues, null, null);
        // Mode 0 makes the next getOrDetectNetworkMode detect the network again.
        sampleState.resetNetworkMode();
        // hasPeriodChanged compares against this time.
        sampleState.setLastMoveTime(currentTimestamp());
    }

    /**
     * Samples each app and inserts its usage into the temp table
     */
    public void sampleAllApps(List<String> bundleIDs)
    {
        for (String bundleID : bundleIDs)
        {
            sampleApp(bundleID);
        }
    }

    /**
     * Will get the wifi, cellular and roaming usages for a specific application.
     */
    protected long[] getNetworkUsages(String bundleID)
    {
        // Index 0 is wifi, 1 cellular and 2 roaming, matching the subclass constants. All stay 0
        // when the app has no temp row.
        long[] usages = new long[] { 0, 0, 0 };
        Cursor cursor = context.getContentResolver().query(PerAppDataUsageTempTable.uri, null, "bundleID=?", new String[] { bundleID }, null);
        try
        {
            if (cursor != null && cursor.moveToFirst())
            {
                usages[0] = cursor.getLong(cursor.getColumnIndex("wifiUsage"));
                usages[1] = cursor.getLong(cursor.getColumnIndex("cellularUsage"));
                usages[2] = cursor.getLong(cursor.getColumnIndex("roamingUsage"));
            }
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return usages;
    }

    /**
     * Uses the ApplicationInfo instance to get the uid of the application for the given
     * bundle id.  Once we have the uid we can then query the Traffic Stats to get the 
     * bytes used since the last reset.
     */
    public void sampleApp(String bundleID)
    {
        PackageManager pm = context.getPackageManager();
        try
        {
            ApplicationInfo appInfo = pm.getApplicationInfo(bundleID, PackageManager.GET_META_DATA);
            int ourUid = appInfo.uid;
            long appTraffic = getUidTrafficBytes(ourUid);
            insertAppUsage(bundleID, appTraffic);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Only a missing package is caught here. Other exceptions propagate to the caller.
            AuditLog.warn("AppDataSampler", bundleID + " not installed");
        }
    }
}
