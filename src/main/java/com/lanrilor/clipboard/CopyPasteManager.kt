package com.lanrilor.clipboard

import com.lanrilor.sdk.configuration.ConfigurationStore
import com.lanrilor.sdk.configuration.SettingKeys

/**
 * The copy-paste policy of the SDK's data-loss-prevention settings: with data-loss prevention
 * off everything is allowed; with it on, copying out of the app follows EnableCopyPaste and
 * pasting into it follows EnableCopyPasteInTo.
 */
class CopyPasteManager(private val settings: ConfigurationStore) {

    fun isCopyAllowed(): Boolean = !isDlpEnabled() || setting(SettingKeys.ENABLE_COPY_PASTE)

    fun isPasteAllowed(): Boolean = !isDlpEnabled() || setting(SettingKeys.ENABLE_COPY_PASTE_IN_TO)

    private fun isDlpEnabled(): Boolean = setting(SettingKeys.ENABLE_DATA_LOSS_PREVENTION)

    private fun setting(key: String): Boolean = settings.getBoolean(SettingKeys.DATA_LOSS_PREVENTION_V2, key)
}
