/*
 * Keeps a process-wide privacy consent state in SharedPreferences and starts AWPrivacyMainActivity
 * to show it, passing the config and a preview flag as intent extras. setPreferences must run
 * first. Until then, boolean reads return false and writes are dropped. Before a normal launch,
 * syncConfigState compares the config's versionHash with the stored hash and marks consent as
 * required when they differ. isPrivacyScreenRequired runs the same comparison without writing
 * anything. The most recently passed PrivacyEventHandler is held in the singleton and receives
 * whatever deliverResult is given.
 */
package com.lanrilor.privacy

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.lanrilor.privacy.ui.AWPrivacyMainActivity
import java.util.ArrayList

object PrivacyManager {
    /**
     * Only one handler is kept, and each launch, preview or intent call replaces it.
     */
    private var callback: PrivacyEventHandler?= null
    private var sharedPrefs: SharedPreferences? = null

    fun setPreferences(pref: SharedPreferences) {
        sharedPrefs = pref
        // Fills in only the keys not yet stored, so calling this again keeps the existing consent
        // values.
        initDefaults()
    }

    fun clearPreferences() {
        sharedPrefs?.edit()
                ?.remove(Constants.CONFIG_DATA_HASH)
                ?.remove(Constants.USER_CONSENT_REQUIRED)
                ?.remove(Constants.PRIVACY_ACCEPTED)
                ?.remove(Constants.DATA_SHARING_DIALOG_PRESENTED)
                ?.remove(Constants.DATA_SHARING_OPT_IN_STATUS)
                ?.apply()
        // Restores first-run values after the removals, for example USER_CONSENT_REQUIRED back to
        // true and CONFIG_DATA_HASH to "default". apply updates the in-memory values at once, so
        // the contains checks in initDefaults see the removals.
        initDefaults()
    }

    fun launchPrivacyScreen(context: Context, awPrivacyConfig: AWPrivacyConfig, callback: PrivacyEventHandler) {
        this.callback = callback
        // Syncing before startActivity means the screen and any later checks see the consent flags
        // already updated for this config.
        syncConfigState(awPrivacyConfig)
        val intent = Intent()
        intent.setClass(context, AWPrivacyMainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Mutates the caller's config: a null applicationName is replaced by the app's label
        // before the config is put into the intent.
        awPrivacyConfig.applicationName = awPrivacyConfig.applicationName
                ?: context.applicationInfo.loadLabel(context.packageManager).toString()
        intent.putExtra(Constants.PRIVACY_CONFIG_DATA, awPrivacyConfig)
        intent.putExtra(Constants.PREVIEW_PRIVACY_POLICY, false)
        context.startActivity(intent)
    }

    fun createPrivacyIntent(context: Context, awPrivacyConfig: AWPrivacyConfig, callback: PrivacyEventHandler): Intent {
        this.callback = callback
        val intent = Intent()
        intent.setClass(context, AWPrivacyMainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        awPrivacyConfig.applicationName = awPrivacyConfig.applicationName
                ?: context.applicationInfo.loadLabel(context.packageManager).toString()
        intent.putExtra(Constants.PRIVACY_CONFIG_DATA, awPrivacyConfig)
        intent.putExtra(Constants.PREVIEW_PRIVACY_POLICY, false)
        // Runs the same sync as launchPrivacyScreen, even though the caller may never start the
        // returned intent.
        syncConfigState(awPrivacyConfig)
        return intent
    }

    // Opens the privacy screen in preview mode without touching the stored consent state.
    fun previewPrivacyPolicy(context: Context, awPrivacyConfig: AWPrivacyConfig, callback: PrivacyEventHandler) {
        this.callback = callback
        val intent = Intent()
        intent.setClass(context, AWPrivacyMainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        awPrivacyConfig.applicationName = awPrivacyConfig.applicationName
                ?: context.applicationInfo.loadLabel(context.packageManager).toString()
        intent.putExtra(Constants.PRIVACY_CONFIG_DATA, awPrivacyConfig)
        // Differs from the two other entry points only in this true flag and in not calling
        // syncConfigState.
        intent.putExtra(Constants.PREVIEW_PRIVACY_POLICY, true)
        context.startActivity(intent)
    }

    @Deprecated("This method is deprecated and will be removed in future versions.", ReplaceWith("AWPrivacyConfig.dataCollectionDefaultItems(:)"))
    fun getDefaultContents(context: Context): ArrayList<AWPrivacyContent> = AWPrivacyConfig.getPrivacyContents(context)

    fun getContentForDataType(context: Context, awPrivacyAppDataType: AWPrivacyAppDataType): AWPrivacyContent? {
        // Types without a branch get a blank AWPrivacyContent, so the shown branches never return
        // null.
        return when(awPrivacyAppDataType) {
            AWPrivacyAppDataType.APP_DATA_DEVICE_HARDWARE ->
                AWPrivacyContent.newInstance(context.getString(R.string.gdpr_device_hardware), context.getString(R.string.gdpr_device_hardware_txt), R.drawable.ic_device_40, AWPrivacyConfig.deviceHardwareItems())

            AWPrivacyAppDataType.APP_DATA_APP_INFORMATION ->
                AWPrivacyContent.newInstance(context.getString(R.string.gdpr_app_information), context.getString(R.string.gdpr_app_information_txt), R.drawable.ic_app_info_40, AWPrivacyConfig.appInformationItems())

            AWPrivacyAppDataType.APP_DATA_USER_INFORMATION ->
                AWPrivacyContent.newInstance(context.getString(R.string.gdpr_user_information), context.getString(R.string.gdpr_user_information_txt), R.drawable.ic_user_40, AWPrivacyConfig.userInformationItems())

            AWPrivacyAppDataType.APP_DATA_DIAGNOSTICS ->
                AWPrivacyContent.newInstance(context.getString(R.string.gdpr_diagnostics), context.getString(R.string.gdpr_diagnostics_txt), R.drawable.ic_diagnostics_40, AWPrivacyConfig.diagnosticsItems())

            AWPrivacyAppDataType.APP_DATA_NOTIFICATIONS ->
                AWPrivacyContent.newInstance(context.getString(R.string.gdpr_notifications), context.getString(R.string.gdpr_notifications_txt), R.drawable.ic_notifications_40, AWPrivacyConfig.notificationsItems())

            else -> AWPrivacyContent()
        }
    }

    fun setBoolean(prefKey: String, value: Boolean) {
        sharedPrefs?.edit()?.putBoolean(prefKey, value)?.apply()
    }

    // Requires consent again when the stored config hash no longer matches the given config.
    private fun syncConfigState(config: AWPrivacyConfig) {
        val configDataHash= config.versionHash()
        // A missing key defaults to the new hash and so counts as unchanged. However, initDefaults
        // stores "default", so the first sync after setPreferences usually sees a mismatch.
        val prefVersionHash = sharedPrefs?.getString(Constants.CONFIG_DATA_HASH, configDataHash)
        if(prefVersionHash != configDataHash) {
            // With ignoreConfigurationChanges set, nothing is written here, so the old hash stays
            // and the mismatch repeats on every later call.
            if(!config.ignoreConfigurationChanges)
            sharedPrefs?.edit()
                    ?.putBoolean(Constants.USER_CONSENT_REQUIRED, true)
                    ?.putString(Constants.CONFIG_DATA_HASH, configDataHash)
                    ?.putBoolean(Constants.DATA_SHARING_DIALOG_PRESENTED, false)
                    ?.putBoolean(Constants.PRIVACY_ACCEPTED, false)
                    ?.apply()

        } else if(config.dataSharingShow && config.dataSharingShow &&
                 !getBooleanPref(Constants.DATA_SHARING_DIALOG_PRESENTED, false)) {
            // The hash matches, but data sharing is enabled and its dialog has not been shown yet,
            // so consent is still forced.
            setBoolean(Constants.USER_CONSENT_REQUIRED, true)
        }
    }

    fun getPermissionLabelRes(awPrivacyPermissionType: AWPrivacyPermissionType): Int {
        // The when has no else branch, so every AWPrivacyPermissionType case must map to a
        // drawable or this stops compiling.
        return when(awPrivacyPermissionType) {
            AWPrivacyPermissionType.PERMISSION_CALENDAR-> R.drawable.privacy_calendar
            AWPrivacyPermissionType.PERMISSION_CONTACTS-> R.drawable.privacy_contacts
            AWPrivacyPermissionType.PERMISSION_CAMERA-> R.drawable.privacy_camera
            AWPrivacyPermissionType.PERMISSION_LOCATION_SERVICES-> R.drawable.privacy_location
            AWPrivacyPermissionType.PERMISSION_PHONE-> R.drawable.privacy_phone
            AWPrivacyPermissionType.PERMISSION_PHOTO_GALLERY -> R.drawable.privacy_image
            AWPrivacyPermissionType.PERMISSION_NOTIFICATION-> R.drawable.privacy_notification
            AWPrivacyPermissionType.PERMISSION_NETWORK-> R.drawable.privacy_network
            AWPrivacyPermissionType.PERMISSION_STORAGE-> R.drawable.privacy_storage
            AWPrivacyPermissionType.PERMISSION_FINGERPRINT -> R.drawable.privacy_fingerprint
        }
    }

    /**
     * The true default applies only when preferences are set but the key is absent.
     */
    fun isConsentRequired(): Boolean = getBooleanPref(Constants.USER_CONSENT_REQUIRED, true)

    fun isPrivacyScreenRequired(awPrivacyConfig: AWPrivacyConfig): Boolean {
        // Example: consent not required and stored hash "default" against a new hash gives true
        // unless configuration changes are ignored.
        if(isConsentRequired()) return true

        val configDataHash = awPrivacyConfig.versionHash()
        val prefVersionHash = sharedPrefs?.getString(Constants.CONFIG_DATA_HASH, configDataHash)
        // A mismatch with ignoreConfigurationChanges falls through to the final false.
        if(prefVersionHash != configDataHash) {
            if(!awPrivacyConfig.ignoreConfigurationChanges) {
                return true
            }
        } else if(!awPrivacyConfig.dataSharingShow) {
            // With the hash unchanged and data sharing off, nothing else can require the screen.
            return false
        } else if(awPrivacyConfig.dataSharingShow &&
                !getBooleanPref(Constants.DATA_SHARING_DIALOG_PRESENTED, false)) {
            return true
        }
        return false
    }

    fun deliverResult(result: PrivacyResult) {
        // Does nothing when no handler has been registered through one of the launch or intent
        // methods.
        callback?.onEvent(result)
    }

    /**
     * defValue is used only when preferences are set; with no preferences the result is false even
     * for a true default.
     */
    fun getBooleanPref(prefKey: String, defValue: Boolean): Boolean = sharedPrefs?.getBoolean(prefKey, defValue)?:false

    fun setConfigHash(hash: String) {
        sharedPrefs?.edit()?.putString(Constants.CONFIG_DATA_HASH, hash)?.apply()
    }

    /**
     * Does nothing when setPreferences has not run, since the editor is then null.
     */
    private fun initDefaults() {
        val prefEditor = sharedPrefs?.edit()
        prefEditor?.let {
            if (sharedPrefs?.contains(Constants.PRIVACY_ACCEPTED) == false) {
                prefEditor.putBoolean(Constants.PRIVACY_ACCEPTED, false)
            }
            if (sharedPrefs?.contains(Constants.DATA_SHARING_OPT_IN_STATUS) == false) {
                prefEditor.putBoolean(Constants.DATA_SHARING_OPT_IN_STATUS, false)
            }
            if (sharedPrefs?.contains(Constants.DATA_SHARING_DIALOG_PRESENTED) == false) {
                prefEditor.putBoolean(Constants.DATA_SHARING_DIALOG_PRESENTED, false)
            }
            if (sharedPrefs?.contains(Constants.USER_CONSENT_REQUIRED) == false) {
                prefEditor.putBoolean(Constants.USER_CONSENT_REQUIRED, true)
            }
            if (sharedPrefs?.contains(Constants.CONFIG_DATA_HASH) == false) {
                prefEditor.putString(Constants.CONFIG_DATA_HASH, "default")
            }
            prefEditor.apply()
        }
    }
}
