package dlp.openin;

import android.text.TextUtils;

import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.util.AuditLog;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the configuration object for the allowed open in applications.
 */
final class DlpConfiguration
{
    public static final String TAG = "DLPSDKConfiguration";
    private DlpConfiguration() {
    }

    /**
     * Returns the list of allowed package names from the SDK settings,
     * in lower case.
     * @param context SDK context
     * @return Returns list of allowable applications, or null if opening is not limited
     */
    public static List<String> getAllowedApps(SDKContext context) {
        List<String> packageNameList = new ArrayList<>();

        if (!isDocumentLimitEnabled(context)) {
            return null;
        }

        String stringApps = context.getSettings().getValue("DataLossPreventionV2", "AllowedApplications");

        if (!TextUtils.isEmpty(stringApps)) {
            // "Com.A.x,com.b.y" gives [com.a.x, com.b.y]. split keeps surrounding spaces, so the
            // setting must list names without them.
            String[] apps = stringApps.split(",");
            for (String app : apps) {
                packageNameList.add(app.toLowerCase());
            }
        }
        return packageNameList;
    }

    /**
     * If the SDK context is not idle and the "Limit Documents to open only in Approved Apps"
     * setting is enabled, then limit the apps available to the ones in the SDK profile.
     * @return whether document open is limited
     */
    private static boolean isDocumentLimitEnabled(SDKContext context) {
        boolean isDlpEnabled = false;
        // While the SDK context is idle the limit always reads as disabled and nothing is logged.
        if (context.getState() != SDKContext.State.IDLE) {
            isDlpEnabled = context.getSettings().getBooleanValue("DataLossPreventionV2", "LimitDocumentstoOpenOnlyinApprovedApps");
            AuditLog.info(TAG, "DLP Limit open with enabled: " + String.valueOf(isDlpEnabled));
        }
        return isDlpEnabled;
    }
}
