package com.lanrilor.core.compliance

import android.content.Context
import com.lanrilor.core.compliance.task.CompromisedProtectionTask
import com.lanrilor.core.compliance.task.OfflineAccessTask
import com.lanrilor.sdk.configuration.ConfigurationStore
import com.lanrilor.sdk.configuration.SettingKeys
import org.koin.core.component.KoinComponent
import java.util.concurrent.TimeUnit

/**
 * The SDK's restriction policies from the console settings: compromised protection, and offline
 * access (allowed or not, and for how many days). Null while no settings store is registered.
 */
class AWRestrictionPolicies {

    companion object : KoinComponent {

        private const val PREFERENCES = "awsdk_compliance"
        private const val KEY_LAST_SYNC = "offline_last_sync"

        private fun settings(): ConfigurationStore? = getKoin().getOrNull(ConfigurationStore::class)

        @JvmStatic
        fun getCompromisedPolicy(): CompromisedProtectionTask.CompromisedPolicy? {
            val settings = settings() ?: return null
            return object : CompromisedProtectionTask.CompromisedPolicy() {
                override fun isCheckEnabled(): Boolean =
                    settings.getBoolean(SettingKeys.COMPROMISED_POLICIES_V2, SettingKeys.ENABLE_COMPROMISED_PROTECTION)
            }
        }

        @JvmStatic
        fun getOfflineAccessPolicy(): OfflineAccessTask.OfflinePolicy? {
            val settings = settings() ?: return null
            val preferences = settings.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            return object : OfflineAccessTask.OfflinePolicy() {
                override val maxOfflinePeriod: Long =
                    TimeUnit.DAYS.toMillis(settings.getLong(SettingKeys.OFFLINE_ACCESS_POLICIES_V2, SettingKeys.MAXIMUM_PERIOD_ALLOWED_OFFLINE))

                override fun getLastSyncTime(): Long = preferences.getLong(KEY_LAST_SYNC, 0L)

                override fun setLastSyncTime(lastSyncTime: Long) {
                    preferences.edit().putLong(KEY_LAST_SYNC, lastSyncTime).apply()
                }

                /** True when the app may be used without a connection. */
                override fun isConnected(): Boolean =
                    settings.getBoolean(SettingKeys.OFFLINE_ACCESS_POLICIES_V2, SettingKeys.ENABLE_OFFLINE_ACCESS)
            }
        }
    }
}
