package com.lanrilor.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.lanrilor.sdk.config.R;
import com.lanrilor.sdk.logging.AwLogger;
import com.lanrilor.sdk.logging.LogUploadTimer;
import com.lanrilor.sdk.session.CertificateSettings;
import com.lanrilor.sdk.session.RetryCounter;
import com.lanrilor.sdk.session.SyncSettings;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

// The receivers start the subclass by the name <package>.LanriLorSDKIntentService
/**
 * LanriLorSDKBaseIntentService is the abstract base service which processes the SDK messages sent to the application.
 * <p>
 * Each message is identified by its message type and handed to the matching callback. Clear app data, anchor app
 * check-in and check-out messages are run in the foreground on a worker thread.
 */
public abstract class LanriLorSDKBaseIntentService extends AWJobIntentService {


    private static final String CLEAR_APP_CHANNEL_ID = "CLEAR_APP_CHANNEL";

    private static final String SDK_LOG_TAG= "AWSDKIntentService";

    private AtomicInteger pendingJobs;

    private ExecutorService executor;

    /**
     * Creates a new service.
     */
    protected LanriLorSDKBaseIntentService() { }

    private void applyAppConfiguration(Context context) {
        try {
            SDKManager sdkManager = SDKManager.init(context.getApplicationContext());
            Bundle appConfig = sdkManager.getApplicationConfiguration();
            onReceiveBundle(appConfig);
        } catch (LanriLorSDKException unwrapException) {
            AwLogger.error("LanriLorSDK", "LanriLorSDK exception getting app configuration", unwrapException);
        }
    }

    /**
     * Refresh profile
     */
    private void fetchSdkConfiguration(Context context) {
        try {
            SDKManager sdkManager = SDKManager.init(context);
            ProfileUpdateManager manager = ProfileUpdateManager.getInstance(sdkManager);
            manager.refreshProfile();
        } catch (LanriLorSDKException unwrapException) {
            AwLogger.error("LanriLorSDK", "Error fetching and notification of SDK configuration settings", unwrapException);
        }
    }

    public Void onJobComplete() {
        if (pendingJobs.decrementAndGet() == 0) {
            stopForeground(true);
            stopSelf();
        }
        return null;
    }

    @Override
    public void onCreate() {
        pendingJobs = new AtomicInteger(0);
        executor = Executors.newSingleThreadExecutor();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent == null) {
            return;
        }

        try {
            Context context = getApplicationContext();
            String messageType = intent.getStringExtra("message_type");
            AwLogger.debug("LanriLorSDK", "Received LanriLorSDKIntentService intent of messageType: " + messageType);

            if (!TextUtils.isEmpty(messageType)) {
                switch (messageType) {
                    case "com.lanrilor.intent.action.auto_enrollment_finished":
                        onAutoEnrollmentFinished(1);
                        break;

                    case "enrollment_complete":
                        onEnrollmentComplete(context, intent.getStringExtra("broadcast_from"));
                        break;

                    case "application_profile":
                        String requestId = intent.getStringExtra("profile_id");
                        if (requestId != null && requestId.length() > 0) {
                            SDKManager sdkManagerField = SDKManager.init(context);
                            onApplicationProfile(context, requestId, sdkManagerField.getApplicationProfile());
                        }
                        break;
                    case "sdk_profile_broadcast":
                        fetchSdkConfiguration(context);
                        break;

                    case "profile_broadcast":
                        String profileGroupType = intent.getStringExtra("profileGroupType");
                        String uuid = intent.getStringExtra("profileGroupUUID");
                        boolean status = intent.getBooleanExtra("profileGroupStatus", false);
                        if (profileGroupType.equals("LoggingSettingsV2") && status) {
                            // A logging profile got installed: apply its level, or level 7 if logging is disabled.
                            SDKManager sdkManager = SDKManager.init(context);
                            SyncSettings syncSettings = sdkManager.getLoggingSettings();
                            if (syncSettings.isEnabled()) {
                                AwLogger.setLevel(syncSettings.getRetryLimit());
                            } else {
                                AwLogger.setLevel(7);
                            }
                        }
                        onProfileBroadcast(context, profileGroupType, uuid, status);
                        break;

                    case "app_config_changed":
                        applyAppConfiguration(context);
                        break;

                    case "clear_app_data":
                        handleClearAppData(context, intent);
                        break;

                    case "anchor_app_check_in":
                        onAnchorAppCheckIn(context);
                        break;
                    case "anchor_app_check_out":
                        onAnchorAppCheckOut(context);
                        break;
                    case "req_app_logs":
                        uploadLogs(context, intent.getIntExtra("log_period", 0), intent.getIntExtra("log_level", 0));
                        break;

                    case "anchor_app_status":
                        SDKManager sdkManagerField = SDKManager.init(context);
                        onAnchorAppStatus(context, sdkManagerField.getAnchorAppStatus());
                        break;

                    case "anchor_app_upgraded":
                        boolean isUpgrade = intent.getBooleanExtra("is_anchorapp_upgrade", false);
                        onAnchorAppUpgraded(context, isUpgrade);
                        break;
                    case "og_update_status":
                        onOgUpdateStatus(context);
                        break;
                    default:
                        AwLogger.error("LanriLorSDK", "Invalid Message" + messageType);
                }
            }
        } catch (LanriLorSDKException unwrapException) {
            AwLogger.error("LanriLorSDK", "LanriLorSDK Invalid Intent", unwrapException);
        }
    }

    /**
     * Runs clear app data, anchor app check-in and check-out messages in the foreground on a worker thread and stops
     * the service when no pending jobs are left. Other messages are passed to the super class.
     *
     * @param intent Intent with information about sent broadcast
     * @param flags Additional data about incoming intent
     * @param startId A unique integer representing this specific request to start. Use with stopSelfResult(int)
     * @return START_NOT_STICKY for the messages handled here, else as in super class OnStartCommand()
     */

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        String messageType = intent.getStringExtra("message_type");
        if (messageType == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        switch (messageType) {
            case "clear_app_data":
                pendingJobs.incrementAndGet();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForeground(1, createForegroundNotification(R.string.notification_title_enterprise_wipe, R.string.notification_text_enterprise_wipe));
                }
                executor.submit(new TaskWithCallback(() -> {
                    Log.d("LanriLorSDK", "handleClearMessage");
                    handleClearAppData(getApplicationContext(), intent);
                }, this::onJobComplete));
                return START_NOT_STICKY;
            case "anchor_app_check_in":
                pendingJobs.incrementAndGet();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForeground(1, createForegroundNotification(R.string.notification_title_checkin, R.string.notification_text_checkin));
                }
                executor.submit(new TaskWithCallback(() -> {
                    Log.d("LanriLorSDK", "onAnchorAppCheckIn");
                    onAnchorAppCheckIn(getApplicationContext());
                }, this::onJobComplete));
                return START_NOT_STICKY;

            case "anchor_app_check_out":
                pendingJobs.incrementAndGet();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForeground(1, createForegroundNotification(R.string.notification_title_checkout, R.string.notification_text_checkout));
                }
                executor.submit(new TaskWithCallback(() -> {
                    Log.d("LanriLorSDK", "onAnchorAppCheckOut");
                    onAnchorAppCheckOut(getApplicationContext());
                }, this::onJobComplete));
                return START_NOT_STICKY;
            default:
                return super.onStartCommand(intent, flags, startId);
       }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private Notification createForegroundNotification(int title, int text) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if(manager.getNotificationChannel(CLEAR_APP_CHANNEL_ID)!= null){
            manager.deleteNotificationChannel(CLEAR_APP_CHANNEL_ID);
        }
        NotificationChannelHelper utility = new NotificationChannelHelper(getApplicationContext());
        utility.createChannel("sdk_framework_wipe", getApplicationContext().getString(R.string.awsdk_wipe_notification_channel_name),
                getApplicationContext().getString(R.string.awsdk_wipe_notification_channel_des),
                NotificationManager.IMPORTANCE_LOW);

        final String dataUsageTitle = getApplicationContext().getString(title);
        final String dataUsageText = getApplicationContext().getString(text);

        return new NotificationCompat.Builder(this, "sdk_framework_wipe")
                        .setContentTitle(dataUsageTitle)
                        .setSmallIcon(R.drawable.generic_notification)
                        .setColor(Color.BLACK)
                        .setContentText(dataUsageText)
                        .build();
    }

    private void handleClearAppData(Context context, @NonNull Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        String token = intent.getStringExtra("message_token");
        boolean isValidBroadcast = false;
        if (messageType == null) {
            return;
        }
        isValidBroadcast = intent.getBooleanExtra("is_local_broadcast", false);
        if (!isValidBroadcast) {
            try {
                SDKManager sdkManager = SDKManager.init(context);
                isValidBroadcast = sdkManager.isBroadcastTokenValid(token);
            } catch (LanriLorSDKException unwrapException) {
                AwLogger.error("LanriLorSDK", "Invalid Clear Message" + messageType);
                return;
            }
            intent.putExtra("clear_app_request_code", ClearReasonCode.ANCHOR_APP);
            AwLogger.info("SDKClearApp", "app clear triggered by anchor app");
        } else {
            AwLogger.info("SDKClearApp", "app clear triggered locally");
        }

        if (isValidBroadcast) {
            if (intent.getBooleanExtra("need_clear_appdata", false)) {
                ClearReasonCode clearReasonCode = (ClearReasonCode)intent.getSerializableExtra("clear_app_request_code");
                if (clearReasonCode == null) {
                    clearReasonCode = ClearReasonCode.UNKNOWN;
                    intent.putExtra("clear_app_request_code", ClearReasonCode.UNKNOWN);
                }
                AwLogger.info("SDKClearApp", "clear application data received calling onClearMethod in service");
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                defaultSharedPreferences.edit().putString("awSdkEnrolledAnchorAppPkgName", "").apply();
                defaultSharedPreferences.edit().putString("awSdkEnrolledAnchorAppPkgNameVersion", "").apply();
                onClearAppData(context, clearReasonCode);
            }
        } else {
            AwLogger.debug("LanriLorSDK", "Intent: " + messageType + " dropped. Insufficient data to process");
        }
    }


    /**
     * Uploads the application logs at once, or starts the periodic upload when a period is given.
     *
     * @param context
     *            used to start the periodic upload
     * @param logUploadPeriodInMin upload period, 0 for an immediate upload
     * @param logLevel log level of the request
     */
    private void uploadLogs(Context context, int logUploadPeriodInMin, int logLevel) {
        try {
            SDKManager sdkManager = SDKManager.init(getApplicationContext());
            AwLogger.debug("LanriLorSDK", "Uploading Application Logs");
            sdkManager.sendAppDataForDiagnosticLog();

            if (logUploadPeriodInMin == 0) {
                sdkManager.uploadApplicationLogs();
            } else {
                AwLogger.setEnabled(true);
                LogUploadTimer.start(context, logUploadPeriodInMin, logLevel);
            }

        } catch (LanriLorSDKException unwrapException) {
            AwLogger.error("LanriLorSDK",  "Error:", unwrapException);
        }
    }

    public static void startServiceByName(Context context, Intent intent, String className) {
        intent.setClassName(context, className);
        try {
            startServiceByClass(context, intent, Class.forName(className));
        } catch (ClassNotFoundException e) {
            AwLogger.debug("LanriLorSDK", "Unable to run intent Service", e);
        }
    }


    public static void startServiceByClass(Context context, Intent intent, Class workerClass) {
        intent.setClass(context, workerClass);
        String className = workerClass.getName();
        int JOB_ID = getJobId(workerClass);
        AwLogger.debug(SDK_LOG_TAG, " start background service by class: " + className);
        JobIntentService.enqueueWork(context, workerClass, JOB_ID, intent);
    }

    /**
     * Returns the job ID of the service
     * @param workerClass class  of the job
     * @return hash of the class name
     */
    private static int getJobId(Class workerClass) {
        return workerClass.getName().hashCode();
    }

    /**
     * Called when auto enrollment completes
     *
     * @param state current status of auto-enrollment processes
     */
    protected void onAutoEnrollmentFinished(int state) {

    }

    /**
     * Called when the anchor app checks in
     *
     * @param context The application context
     */
    protected void onAnchorAppCheckIn(Context context) {

    }

    /**
     * Called when the anchor app was upgraded or uninstalled.
     *
     * @param context   The application context
     * @param isUpgrade Whether the anchor app was upgraded or uninstalled.
     */
    protected abstract void onAnchorAppUpgraded(Context context, boolean isUpgrade);

    /**
     * Called when the anchor app check out from authenticated state
     *
     * @param context The application context
     */
    protected void onAnchorAppCheckOut(Context context) {

    }

    /**
     * Called with the application configuration bundle when the app configuration changed.
     * @param bundle Bundle
     */
    protected abstract void onReceiveBundle(Bundle bundle);

    /**
     * Clear App Data
     *
     * @param context The application context
     * @param clearAppRequestCode: Reason code for clear app data
     */
    protected abstract void onClearAppData(Context context, ClearReasonCode clearAppRequestCode);

    /**
     * Called with the current anchor app status
     *
     * @param context     The application context
     * @param retryCounter the anchor app status
     */
    protected abstract void onAnchorAppStatus(Context context, RetryCounter retryCounter);

    /**
     * Called when enrollment is complete
     *
     * @param context The application context
     * @param packageName package the enrollment broadcast came from
     */
    protected void onEnrollmentComplete(Context context, String packageName) {
    }

    /**
     * Process application specific settings data resulting from an application profile coming from the server for this
     * application.
     *
     * @param context         The application context
     * @param profileId       The ID of the profile
     * @param applicationData The application data as returned from the server
     */
    protected abstract void onApplicationProfile(Context context, String profileId, CertificateSettings applicationData);

    /**
     * Process any responses from custom actions completing a device profile installation.
     * @param context The application context
     * @param type The resource type of the profile
     * @param profileUuid The unique id of the profile
     * @param succeeded The result of the install
     */
    protected void onProfileBroadcast(Context context, String type, String profileUuid, boolean succeeded) {

    }

    /**
     * OG update status
     * @param context The application context
     */
    protected void onOgUpdateStatus(Context context) {

    }

}
