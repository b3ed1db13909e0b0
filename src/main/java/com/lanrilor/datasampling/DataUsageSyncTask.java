/*
 * Runs in the background to merge the latest temp-table usage into the active table, build a JSON
 * document of per-app usage for the given package names and post it with AppDataUsagePostMessage.
 * doInBackground stores SYNC_SUCCEEDED only on a 200 response and SYNC_FAILED only when there is
 * no network. onPostExecute deletes PENDING rows only after a success. The constructor initialises
 * the SDK context because DataSamplingPreferences reads its preferences from that context when it
 * is created.
 */
package com.lanrilor.datasampling;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;

import com.lanrilor.crypto.SecureStorage;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.schema.PerAppDataUsageTable;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.NetworkUtility;

import app.beacon.ServerConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Async Task for sending AppDataUsage to Server
 *
 */
public class DataUsageSyncTask extends AsyncTask<Void, Void, Boolean> 
{
    List<String> packageNames;
    Context context;
    ServerConfig config;
    SecureStorage credentials;

    public DataUsageSyncTask(Context context, SecureStorage credentials, ServerConfig config, List<String> packageNames)
    {
        this.context = context;
        this.config = config;
        this.credentials = credentials;
        this.packageNames = packageNames;
        SDKContextManager.getInstance().initialize(context, credentials);
    }

    /**
     * Scans the installed applications once and keeps labels only for the requested packages. A
     * package that is not installed gets no entry, so its label lookup yields null.
     */
    private Map<String, String> findAppLabels(List<String> bundleIDs)
    {
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> applications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        Map<String, String> bundleLabelMap = new HashMap<String, String>();
        for (ApplicationInfo info : applications)
        {
            if(bundleIDs.contains(info.packageName))
                bundleLabelMap.put(info.packageName, packageManager.getApplicationLabel(info).toString());
        }
        return bundleLabelMap;
    }
    private void appendAppUsage(Map<String, String> appLabels, JSONArray applicationUsage, String bundleID)
    {
        Cursor myActiveCursor = null;
        try
        {
            // Selects every row for the bundle id whatever its dataSentStatus, so ACTIVE and
            // PENDING rows are both sent as samples.
            myActiveCursor = context.getContentResolver().query(PerAppDataUsageTable.uri, 
                    null, "bundleID=?", new String[] { bundleID }, null);
            // An app with no stored rows adds nothing to the array.
            if(myActiveCursor.moveToFirst())
            {
                JSONObject appUsage = new JSONObject();
                JSONArray dataUsage = new JSONArray();
                try
                {
                    //populate a bundle JSON
                    appUsage.put("BundleId", myActiveCursor.getString(myActiveCursor.getColumnIndex("bundleID")));
                    // JSONObject.put with a null value removes the key, so AppName is left out for
                    // apps without a label.
                    appUsage.put("AppName",appLabels.get(bundleID));
                }
                catch (JSONException e)
                {
                    AuditLog.warn("NetworkDAtaUpdater-populateApplicationActiveRecord Json Exception : ", e);
                }
                
                // Adds one DataUsage item per row. A row whose item fails is logged and skipped
                // while the remaining rows continue.
                do{
                    JSONObject applicationUsageItem = new JSONObject();
                    try
                    {
                        //populate inner json-DataUsage thing
                        applicationUsageItem.put("SampleTime", myActiveCursor.getString(myActiveCursor.getColumnIndex("dateTime")));
                        // Numeric columns are read with getString, so usage values go out as JSON
                        // strings, for example "2200".
                        applicationUsageItem.put("CellularUsage", myActiveCursor.getString(myActiveCursor.getColumnIndex("cellularUsage")));
                        applicationUsageItem.put("WirelessUsage", myActiveCursor.getString(myActiveCursor.getColumnIndex("wifiUsage")));
                        applicationUsageItem.put("RoamingUsage", myActiveCursor.getString(myActiveCursor.getColumnIndex("roamingUsage")));
                        //add it to a list
                        dataUsage.put(applicationUsageItem);
                    }
                    catch (JSONException e)
                    {
                        AuditLog.warn("NetworkDAtaUpdater-populateApplicationActiveRecord Json Exception : ", e);
                    }
                }while(myActiveCursor.moveToNext());
                //add bundleid populate object to array
                try
                {
                    // add datausage list to the bundle id object
                    appUsage.put("DataUsage", dataUsage);
                    // add bundle id to full list of app data to be sent
                    applicationUsage.put(appUsage);
                }
                catch (JSONException e)
                {
                    AuditLog.warn("NetworkDAtaUpdater-populateApplicationActiveRecord Json Exception : ", e);
                }
            }
        }finally
        {
            if(myActiveCursor != null)
                myActiveCursor.close();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        DataSamplingPreferences samplePreferences = new DataSamplingPreferences(context);
        // With no connection nothing is merged, built or sent, so the temp data waits for a later
        // run.
        if(NetworkUtility.isNetworkConnected(context)){
            //Sync with server
            JSONObject usage = buildUsagePayload();
            
            AppDataUsagePostMessage endPointMessage = new AppDataUsagePostMessage(context, config, usage);
            endPointMessage.send();
            // Only 200 counts as success. Any other code, or a send that failed internally,
            // returns false and leaves the stored status unchanged.
            if(endPointMessage.getResponseStatusCode() == 200)
            {
                samplePreferences.setDataSentStatus(DataSamplingPreferences.SYNC_SUCCEEDED);
                return true;
            }
        }else
            samplePreferences.setDataSentStatus(DataSamplingPreferences.SYNC_FAILED);
        return false;
    }

    public JSONObject buildUsagePayload()
    {
        //Move the most recent temp data into the active table
        try
        {
            // If create or finishSampling throws, for example for network mode 4, the merge is
            // skipped. The JSON is then built from the rows already in the active table.
            DataUsageSampler appUsageTracker = DataSamplerFactory.create(context, credentials);
            // Let the data sampler do some work.
            appUsageTracker.finishSampling(context);
        }
        catch (Exception e)
        {
            AuditLog.warn( "Cannot sample without internet connection");
        }
        
        //Populate json from the data in the database
        
        Map<String, String> packageAppLabelMap = findAppLabels(packageNames);
        JSONArray applicationUsage = new JSONArray();
        // Packages are visited in list order, so UsageSamples follows that order. A duplicated
        // name adds its entries twice.
        for (String packageID : packageNames)
        {
            appendAppUsage(packageAppLabelMap, applicationUsage, packageID);
        }
        JSONObject usage = new JSONObject();
        try
        {
            usage.put("UsageSamples", applicationUsage);
        }
        catch (JSONException e)
        {
            AuditLog.warn("NetworkDAtaUpdater Json Exception : ", e);
        }
        AuditLog.info(usage.toString());
        return usage;
    }
    

    @Override
    protected void onPostExecute(Boolean isSuccess)
    {
        // Only PENDING rows are deleted after a success. ACTIVE rows were also included in this
        // payload, but they are kept and will be sent again by the next sync.
        super.onPostExecute(isSuccess);
        //Delete the pending data that was sent
        if(isSuccess)
            context.getContentResolver().delete(PerAppDataUsageTable.uri, "dataSentStatus=?", new String[] {DataSamplingPreferences.STATUS_PENDING });
    }
}
