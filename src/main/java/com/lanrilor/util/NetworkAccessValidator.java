/*
 * Decides whether the current connection type may be used, based on two values in the
 * NetworkAccessV2 settings group. When access control is off or unset, every connection is
 * allowed. Otherwise the type number from NetworkUtility is checked against the cellular policy
 * number.
 */
package com.lanrilor.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.sdk.context.SDKContextManager;

public class NetworkAccessValidator {

    private static String TAG = "NetworkAccessValidator";

    public class CellularPolicy {
        public static final int CELLULAR_DENY = 0;
        public static final int CELLULAR_ALLOW = 1;
        public static final int CELLULAR_ALLOW_ROAMING= 2;
    }

    /**
     * Checks whether the current connection type is allowed by the network access policy.
     */
    public boolean isNetworkAccessAllowed(Context context){
        if(!isNetworkAccessEnabled()){
            return true;
        }

        int connType = NetworkUtility.getConnectionType(context);
        switch (connType) {
            case 1:
                return true;
            case 3:
                // Type 3 is allowed only when the setting is exactly 2, CELLULAR_ALLOW_ROAMING;
                // any other value breaks out to the final false.
                if(getCellularSetting() == CellularPolicy.CELLULAR_ALLOW_ROAMING) {
                    return true;
                }
                break;
            case 2:
                // Type 2 is refused only for setting 0, CELLULAR_DENY; 1, 2 or any other number
                // allows it.
                if(getCellularSetting() == CellularPolicy.CELLULAR_DENY) {
                    return false;
                }
                return true;
            case 4:
                AuditLog.debug(TAG, "No internet connectivity");
                return false;
            default:
                AuditLog.error(TAG, "Unknown network connectivity state");
                return false;
        }

        return false;
    }

    public int getCellularSetting(){
        String isCellularAllowed = SDKContextManager.getInstance().getSettings().getValue(
                "NetworkAccessV2",
                "AllowCellularConnection");
        // An empty or missing value counts as 0, deny. A non-numeric value makes Integer.valueOf
        // throw NumberFormatException.
        if (TextUtils.isEmpty(isCellularAllowed)) {
            return 0;
        }
        else {
            return Integer.valueOf(isCellularAllowed).intValue();
        }
    }

    public boolean isNetworkAccessEnabled(){
        String isNetworkAccessEnabled = SDKContextManager.getInstance().getSettings().getValue(
                "NetworkAccessV2",
                "EnableNetworkAccess");
        if (!TextUtils.isEmpty(isNetworkAccessEnabled)) {
            // Boolean.valueOf is true only for "true" in any letter case, so values such as "1" or
            // "yes" leave access control disabled.
            return Boolean.valueOf(isNetworkAccessEnabled).booleanValue();
        }
        return false;
    }
}
