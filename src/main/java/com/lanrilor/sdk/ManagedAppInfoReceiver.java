package com.lanrilor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * A BroadcastReceiver to receive information about the applications management status and application specific configuration from the enterprise mobility management
 * provider.
 */
public abstract class ManagedAppInfoReceiver extends BroadcastReceiver {
    protected static final String EXTRA_MANAGEMENT_STATUS = "management_status_change";
    protected static final String EXTRA_MANAGED_CONFIGURATION = "managed_configuration";

    protected static final String ACTION_MANAGEMENT_STATUS = "com.lanrilor.android.MANAGEMENT_STATUS_ACTION";
    protected static final String ACTION_MANAGEMENT_CONFIG = "com.lanrilor.android.MANAGEMENT_CONFIG_ACTION";

    private static final String ACTION_MANAGED_APP_CONFIG_REQUEST = "com.lanrilor.android.MANAGED_APP_CONFIG_REQUEST";
    private static final String ACTION_MANAGED_APP_STATUS_REQUEST = "com.lanrilor.android.MANAGED_APP_STATUS_REQUEST";

    private static final String EXTRA_MANAGED_APP_CONFIG_PACKAGE = "com.lanrilor.android.MANAGED_APP_CONFIG_PACKAGE_EXTRA";

    /**
     * Allows for programmatic requests to be made for the management status via an intent broadcast.
     */
    public static void requestAppManagementStatus(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_MANAGED_APP_STATUS_REQUEST);
        context.sendBroadcast(intent);
        Log.d("AW_SDK", "Sending request for app management status."); //$NON-NLS-1$
    }

    /**
     * Allows for programmatic requests to be made for application configuration via an intent broadcast.
     */
    public static void requestAppConfig(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setAction(ACTION_MANAGED_APP_CONFIG_REQUEST);
        intent.putExtra(EXTRA_MANAGED_APP_CONFIG_PACKAGE, packageName);
        context.sendBroadcast(intent);
        Log.d(packageName, "Sending request for app config."); //$NON-NLS-1$
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().contentEquals(ACTION_MANAGEMENT_CONFIG)) {
            String newConfiguration = intent.getStringExtra(EXTRA_MANAGED_CONFIGURATION);
            onManagedConfigurationChanged(context, newConfiguration);
        } else if (intent.getAction().contentEquals(ACTION_MANAGEMENT_STATUS)) {
            boolean managementStatusChange = intent.getBooleanExtra(EXTRA_MANAGEMENT_STATUS, false);
            onManagementStatusChanged(context, managementStatusChange);
        }
    }

    /**
     * The state of the management status for the application.
     *
     * @param context  The application context.
     * @param isManaged A bool indicating if the application is being managed.
     */
    protected abstract void onManagementStatusChanged(Context context, boolean isManaged);

    /**
     * A message containing the latest application configuration information from the EMM provider.
     *
     * @param context           The application context.
     * @param configurationData the application specific configuration.
     */
    protected abstract void onManagedConfigurationChanged(Context context, String configurationData);
}
