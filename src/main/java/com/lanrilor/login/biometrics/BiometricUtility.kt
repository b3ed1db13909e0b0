/*
 * Wraps the androidx biometric library for the login flow: the two checks query BiometricManager,
 * showEnrollmentAlert offers a dialog that opens the device's password or security settings, and
 * showPrompt and cancel drive a BiometricPrompt. The prompt is kept in a lateinit field, so cancel
 * does nothing until showPrompt has run once, and after that it cancels the most recently created
 * prompt.
 */
package com.lanrilor.login.biometrics

import android.app.admin.DevicePolicyManager.ACTION_SET_NEW_PASSWORD
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import com.lanrilor.core.R
import com.lanrilor.sdk.LanriLorSDKException
import com.lanrilor.sdk.AnchorAppEnrollmentState
import com.lanrilor.sdk.SDKManager
import java.util.concurrent.Executors

internal class BiometricUtility {

    private lateinit var biometricPrompt: BiometricPrompt

    private val callbackExecutor = Executors.newSingleThreadExecutor()

    /**
     * Also returns true when the hardware works but nothing is enrolled, so a caller can offer
     * enrollment instead of hiding biometrics.
     */
    fun isBiometricsAvailable(context: Context): Boolean {
        val enrollStatus = BiometricManager.from(context).canAuthenticate()
        return enrollStatus == BiometricManager.BIOMETRIC_SUCCESS || enrollStatus == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
    }

    fun isBiometricsEnrolled(context: Context) =
        BiometricManager.from(context).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS

    fun showEnrollmentAlert(context: Context) {

        // Stays null if SDK init throws; the exception is swallowed and the dialog then falls back
        // to the general security settings.
        var enrollmentState: AnchorAppEnrollmentState? = null
        try {
            val manager = SDKManager.init(context)
            enrollmentState = manager.anchorAppEnrollmentStatus
        } catch (e: LanriLorSDKException) {
        }

        // Copied into a val so the posted lambda sees one fixed value instead of the mutable
        // local.
        val cachedEnrollmentState = enrollmentState
        // The dialog is posted to the main looper, so this method may be called from a background
        // thread, such as a prompt callback running on callbackExecutor.
        Handler(Looper.getMainLooper()).post {
            AlertDialog.Builder(context, R.style.SimplifiedEnrollmentDialogTheme)
                .setTitle(R.string.biometric_enrollment_alert_title)
                .setMessage(R.string.biometric_enrollment_alert_message)
                .setPositiveButton(R.string.setup_biometrics) { _, _ ->

                    val intent = Intent()
                    // Both profile-owner states lead to ACTION_SET_NEW_PASSWORD; any other state,
                    // including null, opens Settings.ACTION_SECURITY_SETTINGS.
                    intent.action = when (cachedEnrollmentState) {
                        AnchorAppEnrollmentState.PROFILE_OWNER_COPE, AnchorAppEnrollmentState.PROFILE_OWNER -> ACTION_SET_NEW_PASSWORD
                        else -> Settings.ACTION_SECURITY_SETTINGS
                    }
                    // The given context need not be an Activity, and starting an activity from a
                    // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
                .setNegativeButton(R.string.cancel, DismissClickListener)
                .show()
        }
    }

    fun showPrompt(fragment: Fragment, callback: BiometricPrompt.AuthenticationCallback) {
        // Callbacks run on a single-thread executor, not the main thread; all prompts share the
        // same executor.
        biometricPrompt =
            BiometricPrompt(fragment, callbackExecutor, callback)

        biometricPrompt.authenticate(
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(fragment.getString(R.string.biometric_description))
                .setNegativeButtonText(fragment.getString(R.string.awsdk_cancel))
                .build()
        )
    }

    fun cancel() {
        //Added this condition since biometric prompt may not be initialized in some scenarios
        if (::biometricPrompt.isInitialized) {
            biometricPrompt.cancelAuthentication()
        }
    }

    /**
     * A single stateless listener shared by every dialog; it only dismisses the dialog it is
     * attached to.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, i: Int) {
            di?.dismiss()
        }
    }
}
