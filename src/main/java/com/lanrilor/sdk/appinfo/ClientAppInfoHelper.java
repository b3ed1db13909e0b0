/*
 * Converts a ClientAppInfo to an Android Bundle and back, storing its package name, version, app
 * path, requested action, eligible action and state under fixed keys so convertFromBundle reads
 * what convertToBundle wrote. Null input yields Bundle.EMPTY one way and null the other.
 */
package com.lanrilor.sdk.appinfo;

import android.os.Bundle;
import android.util.Log;

import com.lanrilor.sdk.ClientAppInfo;

public class ClientAppInfoHelper
{
    private static final String LOG_TAG  = "ClientAppInfoHelper";
    /**
     * Keys shared by both conversions; renaming one makes convertFromBundle miss values stored
     * under the old name.
     */
    private static final String STATE_KEY                = "CL_STATE";
    private static final String APP_PATH_KEY             = "CL_APP_PATH";
    private static final String PACKAGE_NAME_KEY         = "CL_PACKAGENAME";
    private static final String VERSION_KEY              = "CL_VERSION";
    private static final String REQUESTED_ACTION_KEY     = "CL_REQUESTED_ACTION";
    private static final String ELIGIBLE_ACTION_KEY      = "CL_ELIGIBLE_ACTION";

    public static Bundle convertToBundle(ClientAppInfo clientAppInfo)
    {
        Log.d(LOG_TAG, " convertAppInfoToBundle().");
        if(clientAppInfo == null)
        {
            Log.d(LOG_TAG, " convertAppInfoToBundle() clientAppInfo is null.");
            // Bundle.EMPTY is a shared immutable bundle; converting it back gives a ClientAppInfo
            // of zeros and nulls, not null.
            return Bundle.EMPTY;
        }
        Bundle bundle = new Bundle();
        bundle.putString(PACKAGE_NAME_KEY, clientAppInfo.getPackageName());
        bundle.putString(VERSION_KEY , clientAppInfo.getVersion());
        bundle.putString(APP_PATH_KEY , clientAppInfo.getAppPath());
        bundle.putInt(REQUESTED_ACTION_KEY , clientAppInfo.getRequestedAction());
        bundle.putInt(ELIGIBLE_ACTION_KEY  , clientAppInfo.getEligibleAction());
        bundle.putInt(STATE_KEY  , clientAppInfo.getState());
        return bundle;
    }

    public static ClientAppInfo convertFromBundle(Bundle bundle)
    {
        Log.d(LOG_TAG, " convertBundleToAppInfo().");
        ClientAppInfo clientAppInfo;
        // Missing keys read as 0 for ints and null for strings, so a partial bundle still builds
        // an object.
        if(bundle == null)
        {
            Log.e(LOG_TAG, " convertBundleToAppInfo() : bundle is null.");
            return null ;
        }
        // create new ClientAppInfo
        clientAppInfo = new ClientAppInfo(bundle.getInt(STATE_KEY),
                bundle.getString(APP_PATH_KEY),
                bundle.getString(PACKAGE_NAME_KEY) ,
                bundle.getString(VERSION_KEY),
                bundle.getInt(REQUESTED_ACTION_KEY),
                bundle.getInt(ELIGIBLE_ACTION_KEY));
        return clientAppInfo;
    }

}
