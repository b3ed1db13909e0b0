/*
 * Routes broadcasts received by the app to its service named <package>.LanriLorSDKIntentService,
 * and reacts when the enrolled anchor app package is fully removed. onReceive first turns the
 * anchor app's enrollment-complete action into an enrollment_complete SDK message. It then checks
 * the action against the three SDK actions; any other action goes to handlePackageRemoved. SDK
 * messages are marked as non-local and dispatched: clear_app_data through sendClearAppDataIntent,
 * check-in and check-out as foreground services on Android O and later, and everything else as
 * JobIntentService work through startServiceByName.
 */
package com.lanrilor.sdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import com.lanrilor.sdk.shareddevice.ClearReasonCode;

import java.util.List;

/**
 * Receives broadcast intents sent to the application and forwards them to the LanriLorSDKIntentService of the
 * application, which processes them. Also handles the removal of the enrolled anchor app package.
 * <p>
 * SDK broadcasts arrive on the actions PACKAGE.airwatchsdk.BROADCAST, com.lanrilor.sdk.BROADCAST and
 * com.lanrilor.sdk.PROFILE_BROADCAST_ACTION.
 */
public class AbstractSDKBroadcastReceiver extends BroadcastReceiver {

    /**
     * This action comes from the anchor app and carries no message_type; onReceive adds the extras
     * and treats it as an SDK broadcast.
     */
    private static final String NOTIFY_ENROLL_COMPLETE_ACTION = "com.lanrilor.enrollment.NOTIFYENROLLCOMPLETE";

    /**
     * need_clear_appdata must be true or the service's clear handler returns without wiping. On O
     * and later the service is started in the foreground, so its onStartCommand runs the wipe
     * under a notification; below O the intent is enqueued as job work and reaches the same
     * handler through onHandleWork.
     */
    public static void sendClearAppDataIntent(Context context, Intent intent){
        Log.d("LanriLorSDK", "sending intent to service to clear app data");
        intent.setClassName(context, context.getPackageName() + ".LanriLorSDKIntentService");
        intent.putExtra("need_clear_appdata", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            LanriLorSDKBaseIntentService.startServiceByName(context, intent, context.getPackageName() + ".LanriLorSDKIntentService");
        }
    }

    private static final String buildServiceClassName(Context context){
        return context.getPackageName() + ".LanriLorSDKIntentService";
    }

    private static final String buildBroadcastAction(Context context){
        return context.getPackageName() + ".airwatchsdk.BROADCAST";
    }

    /**
     * Refreshes the binding on a new thread, then queues an anchor_app_upgraded message with
     * is_anchorapp_upgrade true. If refreshBinding throws, the message is not sent, because the
     * exception skips the rest of the try block.
     */
    public static void handleAnchorAppUpgrade(final Context context){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SDKManager.refreshBinding(context);

                        Intent intent = new Intent("com.lanrilor.sdk.INTENT_ANCHORAPP_UPGRADED");
                        intent.putExtra("message_type", "anchor_app_upgraded");
                        intent.putExtra("is_anchorapp_upgrade", true);
                        String serviceClassName = context.getPackageName() + ".LanriLorSDKIntentService";
                        LanriLorSDKBaseIntentService.startServiceByName(context, intent, serviceClassName);
                    } catch (LanriLorSDKException unwrapException) {
                        Log.e("LanriLorSDK", "Login: error retrieving the data; " + unwrapException.getMessage());
                    }
                }
            }
            ).start();
    }

    @Override
    public final void onReceive(final Context context, Intent intent) {

        String action = intent.getAction();


        // Enrollment completion from the anchor app is handled as an SDK broadcast
        Log.v("LanriLorSDK","Received broadcast for action:" + action);
        // Only the local action variable is rewritten, so that the SDK check below accepts it;
        // intent.getAction() still returns the original action.
        if(NOTIFY_ENROLL_COMPLETE_ACTION.equals(action)){
            intent.putExtra("message_type", "enrollment_complete");
            intent.putExtra("broadcast_from", "com.lanrilor.androidagent");
            action = "com.lanrilor.sdk.BROADCAST";
        }

        // Non-SDK actions, such as package events, go to handlePackageRemoved, which acts only on
        // ACTION_PACKAGE_FULLY_REMOVED.
        if(!isSdkBroadcastAction(context, action)) {
            handlePackageRemoved(context, intent);
            return;
        }

        String serviceClassName = getServiceClassName(context);

        // With is_local_broadcast false, the service's clear handler checks message_token with
        // SDKManager instead of accepting the message directly. It also sets the reason code to
        // ANCHOR_APP.
        intent.putExtra("is_local_broadcast", false);
        String messageType = intent.getStringExtra("message_type");
        if("clear_app_data".equals(messageType)){
             sendClearAppDataIntent(context.getApplicationContext(), intent);
        } else if (("anchor_app_check_out".equals(messageType)
                || "anchor_app_check_in".equals(messageType))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Check-in and check-out are started as foreground services only on O and later; on
            // older versions these two message types fall through to the job enqueue in the else
            // branch.
            intent.setClassName(context, serviceClassName);
            context.startForegroundService(intent);
        } else {
            LanriLorSDKBaseIntentService.startServiceByName(context, intent, serviceClassName);
        }

        Log.v("LanriLorSDK","Delegated broadcast to IntentService: " + serviceClassName);
    }


    /**
     * Handles the removal of the enrolled anchor app package
     * @param context Application context for which broadcast was sent
     * @param intent Intent with information about broadcast - for which action it was sent
     */
    private void handlePackageRemoved(final Context context, Intent intent) {
        final String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(action)) {
            // The package name is the scheme-specific part of the package URI, e.g.
            // "package:com.lanrilor.workspace" gives "com.lanrilor.workspace".
            String packageName = intent.getData().getSchemeSpecificPart();
            Log.v("LanriLorSDK", "Handling package action intent. Package name: " + packageName + "; Action is: " + action +
                    "; isReplacing: " + false);
            // Compared with the enrolled anchor package name known to SDKManager; removal of any
            // other package ends here without sending anything.
            if (!SDKManager.isEnrolledAnchorAppPackage(context, packageName)) {
                // Check if other package got uninstalled, if yes, just ignore.
                return;
            }
            // Anchor App package removed
            sendAnchorAppUpgradedBroadcast(context, false);

            // If the removed package is workspace, restore the launcher icons and clear the app data
            if(packageName.equalsIgnoreCase("com.lanrilor.workspace")|| packageName.equalsIgnoreCase("com.lanrilor.vmworkspace")){
                // Each workspace launcher activity named with a "_WS" suffix maps to the normal
                // activity of the same name, e.g. "...MainActivity_WS" re-enables
                // "...MainActivity". DONT_KILL_APP keeps this process running while component
                // states change.
                String frameworkPkgName = context.getPackageName();
                List<ResolveInfo> resolveInfos = AppIconHideService.getWorkspaceLauncherActivities(context, frameworkPkgName);
                for (ResolveInfo resolveInfo : resolveInfos) {
                    ComponentName componentName = new ComponentName(frameworkPkgName, resolveInfo.activityInfo.name.replace("_WS",""));
                    PackageManager pm = context.getPackageManager();
                    pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);
                }

                // is_local_broadcast true makes the service skip the token check and keep
                // ANCHOR_APP_UN_INSTALLED as the reason code instead of replacing it with
                // ANCHOR_APP.
                Intent intenWSUninstall = new Intent();
                intenWSUninstall.putExtra("message_type", "clear_app_data");
                intenWSUninstall.putExtra("need_clear_appdata", true);
                intenWSUninstall.putExtra("is_local_broadcast", true);
                intenWSUninstall.putExtra("clear_app_request_code", ClearReasonCode.ANCHOR_APP_UN_INSTALLED);
                LanriLorSDKBaseIntentService.startServiceByName(context, intenWSUninstall, getServiceClassName(context));

            }
        }
    }


    /**
     * Exact, case-sensitive match; for package com.example the package-specific action is
     * "com.example.airwatchsdk.BROADCAST".
     */
    private boolean isSdkBroadcastAction(Context context, String action) {
        return action.equals(buildBroadcastAction(context)) || action.equals("com.lanrilor.sdk.PROFILE_BROADCAST_ACTION") ||
                action.equals("com.lanrilor.sdk.BROADCAST");
    }

    /**
     * The removal path passes isUpgrade false, so the service's onAnchorAppUpgraded is told the
     * anchor app was uninstalled rather than upgraded.
     */
    private void sendAnchorAppUpgradedBroadcast(Context context, boolean isUpgrade) {
        Log.v("LanriLorSDK", "Send broadcast to inform apps about the AnchorApp upgrade. isUpgrade : " + isUpgrade);
        Intent intent = new Intent("com.lanrilor.sdk.INTENT_ANCHORAPP_UPGRADED");
        intent.putExtra("message_type", "anchor_app_upgraded");
        intent.putExtra("is_anchorapp_upgrade", isUpgrade);
        String serviceClassName = getServiceClassName(context);
        LanriLorSDKBaseIntentService.startServiceByName(context, intent, serviceClassName);

    }

    private String getServiceClassName(Context context) {

        String serviceClassName = buildServiceClassName(context);
        return serviceClassName;
    }
}
