/*
 * Reacts to incoming push messages and stores the push token the server uses to reach the device,
 * as a process-wide singleton. processMessage hands off to checkForCommands, which runs the
 * command sync work when the application context implements CommandSyncContext and the SDK state
 * is not IDLE. Otherwise it logs a warning and posts a local notification that opens the app's
 * launch activity. registerToken needs a non-IDLE SDK, saves a non-empty token into the SDK
 * preferences, then schedules a beacon. The SDK context is fetched from Koin on every access
 * instead of being kept in a field.
 */
package notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.text.TextUtils
import androidx.annotation.WorkerThread
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.lanrilor.bizlib.command.CommandSyncContext
import com.lanrilor.core.R
import com.lanrilor.sdk.LanriLorSDKException
import com.lanrilor.sdk.NotificationChannelHelper
import com.lanrilor.sdk.SDKStatusCode
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.SDKContextException
import com.lanrilor.util.AuditLog
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import text.codepoint.TextShifter
import java.lang.reflect.InvocationTargetException

/**
 * This class is responsible for checking commands when a message is received and
 * for storing the push token so that the server can send messages
 */
class PushNotificationManager private constructor(private val context: Context) : KoinComponent {
    override fun getKoin(): Koin {
        return super.getKoin()
    }

    private val sdkContext: SDKContext
        get() = getKoin().get()

    /**
     * Any state other than IDLE counts as ready; for enum constants the reference comparison gives
     * the same result as !=.
     */
    private val isSdkReady: Boolean
        get() = sdkContext.getState() !== SDKContext.State.IDLE

    /**
     * Checks for commands when a message is received
     */
    private fun checkForCommands() {
        if (context is CommandSyncContext && isSdkReady) {
            val cscontext = context as CommandSyncContext
            val commandSyncThread = cscontext.getSendThread()
            // run() is called directly, so the sync work executes synchronously on the calling
            // worker thread rather than on a new thread.
            commandSyncThread.run()
        } else {
            AuditLog.warn(TAG, "Application class needs to implement CommandSyncContext to check for commands"
                    + " or unable to initialize SDK")
            // This fallback is taken whenever either condition fails, so the user gets a
            // notification saying the SDK could not initialise.
            createNotification()
        }
    }

    /**
     * Creates a notification for push notification.
     */
    private fun createNotification() {
        val notificationManager: NotificationManagerCompat
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // The !! throws NullPointerException when the package has no launch activity.
        intent!!.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated notifications reuse and update
        // one PendingIntent.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(context, "sdk_framework_admin")
                .setContentTitle(context.getString(R.string.awsdk_push_notification_msg_title))
                .setStyle(NotificationCompat.BigTextStyle()
                        .bigText(context.getString(R.string.awsdk_push_notification_msg_for_sdk_unable_to_init)))
                .setSmallIcon(R.drawable.generic_notification)
                .setContentText(context.getString(R.string.awsdk_push_notification_msg_content)).setContentIntent(pendingIntent)
                .setAutoCancel(true).build()
        // From API 26 a notification needs an existing channel; the id created here matches the
        // one given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannelHelper = NotificationChannelHelper(context)
            val notificationChannelName: String = context.getString(R.string.awsdk_admin_notification_channel_name)
            val notificationChannelDescription: String = context.getString(R.string.awsdk_admin_notification_channel_des)
            notificationChannelHelper.createChannel("sdk_framework_admin", notificationChannelName, notificationChannelDescription, NotificationManager.IMPORTANCE_DEFAULT)
        }
        notificationManager = NotificationManagerCompat.from(context)
        // A fixed id of 0 means each new fallback notification replaces the previous one instead
        // of stacking.
        notificationManager.notify(0, notification)
    }

    /**
     * Stores the token and schedules a beacon with the server.
     */
    @Throws(LanriLorSDKException::class)
    fun registerToken(token: String) {
        AuditLog.info(TAG, "registerToken() called")
        // Callers must initialise the SDK first, or an exception with this status code is thrown.
        if (!isSdkReady) {
            throw LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_MUST_INIT_FIRST)
        }
        // An empty token is ignored silently: nothing is stored and no beacon is scheduled.
        if (!TextUtils.isEmpty(token)) {
            val preferences = sdkContext.getPreferences()
            // the preferences method is looked up by reflection
            val method = SharedPreferences::class.java.getMethod(TextShifter.decode("!\u001f#-", '\u0016', '.', '\u0001'))
            // The method name comes from TextShifter.decode; its return value is used as an Editor
            // for the token write.
            val result = try {
                method.invoke(preferences)
            } catch (e: InvocationTargetException) {
                // Unwraps the reflection wrapper so the caller sees the exception the invoked
                // method actually threw.
                throw e.cause!!
            }
            (result as SharedPreferences.Editor)
                    .putString("C2dmToken", token)  //storingToken
                    .apply()
            try {
                // A beacon failure is only logged, so the token stays stored and registerToken
                // still returns normally.
                sdkContext.scheduleBeacon(0)
            } catch (e: SDKContextException) {
                AuditLog.error(TAG, "Error scheduling beacon", e)
            }
        }
    }

    /**
     * Messages are routed from the anchor app to the SDK framework.
     * @param title title of notification
     * @param body body of notification
     * @param payload Message received.
     */
    @WorkerThread
    fun processMessage(title: String, body: String, payload: Map<String, Any>?) {
        checkForCommands()
    }

    companion object {
        private const val TAG = "AWNotificationUtility"
        private var instance: PushNotificationManager? = null

        @JvmStatic
        fun getInstance(context: Context): PushNotificationManager {
            // Double-checked locking; the first context passed is kept for the process lifetime
            // and later contexts are ignored.
            if (instance == null) {
                synchronized(PushNotificationManager::class.java) { if (instance == null) instance = PushNotificationManager(context) }
            }
            return instance!!
        }
    }
}
