/*
 * Builds a beacon payload that reports the app's display name as its beacon type and copies the
 * caller's string map into the device-data hook. It also adds the package name under BundleId. The
 * platform, network and subclass hooks add nothing, and getLocation returns null.
 */
package com.lanrilor.bizlib.beacon;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lanrilor.util.AppInfoUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Beacon payload that adds the caller's extra fields and the bundle id.
 */
public class ExtraDataBeacon extends BeaconPayloadBuilder{

    /**
     * May be null, in which case addDeviceData adds nothing; the map is kept by reference.
     */
    private Map<String, String> extraFields;

    public ExtraDataBeacon(Context c, @Nullable Map<String, String> additionalInformation) {
        super(c);
        extraFields = additionalInformation;
    }

    @Override
    protected void addSubclassData(JSONObject json) throws JSONException {
        //leave blank
    }

    @Override
    protected String getBeaconType() {
        String bundleID = context.getPackageName();
        String appName = AppInfoUtils.getAppName(context, bundleID);
        // TextUtils.isEmpty treats null and "" alike, so a missing or blank name both yield
        // "Unknown".
        if (!TextUtils.isEmpty(appName)) {
            return appName;
        } else {
            return "Unknown";
        }
    }

    @Override
    protected void addPlatformData(JSONObject json) throws JSONException {
        //leave blank
    }

    @Override
    protected Location getLocation() {
        return null;
    }

    @Override
    protected void addDeviceData(JSONObject json) throws JSONException {
        if(extraFields != null){
            for(Map.Entry<String, String> entry : extraFields.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // An entry is skipped if its key or value is null or empty; {"a":"1","b":""} adds
                // only "a".
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
                    json.put(key, value);
            }
        }
    }

    @Override
    protected void addNetworkData(JSONObject json) throws JSONException {
        //leave blank
    }

    @Override
    protected void addExtraData(JSONObject json) throws JSONException {
        json.put("BundleId", context.getPackageName());
    }


}
