/*
 * Keeps a token's RS1 secret across process restarts but not across reboots. storeToken encrypts
 * RS1 with an AES key held in the hardware-backed keystore and writes it Base64-encoded to SDK
 * preferences, and getToken reads, decodes and decrypts it back into a freshly built token. An
 * in-memory cachedToken sits alongside the stored blob: getToken, storeToken and refreshToken
 * update it, and clearToken empties both. Construction first compares the current boot time with
 * the one saved in preferences; after a reboot it drops the blob and deletes the key before a new
 * key is created. A single instance is shared through getInstance, and a successful storeToken
 * notifies registered listeners.
 */
package com.lanrilor.keymanagement.unifiedpin.hwtoken

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Base64
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import com.lanrilor.crypto.AWCipher
import com.lanrilor.crypto.HardwareBackedKeyStore
import com.lanrilor.crypto.HardwareBackedKeystoreException
import com.lanrilor.crypto.keyguard.KeyCache
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinDependencies
import com.lanrilor.sdk.context.SDKContextManager
import com.lanrilor.storage.PreferenceErrorListener
import com.lanrilor.util.ArrayUtils
import com.lanrilor.util.AuditLog
import com.lanrilor.util.PreferenceErrorReporter
import com.lanrilor.util.StringUtils
import text.codepoint.TextShifter
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Persistent cache of the token.
 *
 * An AES key is generated in the hardware backed keystore. The RS1 secret is encrypted with that key and
 * the encrypted blob is stored in preferences. After a reboot the stored blob and the key are dropped,
 * so no token is returned.
 */
@RequiresApi(Build.VERSION_CODES.M)
class HardwareBackedTokenStorage private constructor(private val context: Context, looper: Looper) : TokenStorage {

    private val keystore = HardwareBackedKeyStore.getInstance(context)
    /**
     * Listeners get a Handler on the looper passed to the first getInstance call.
     */
    private val listenerDelegate = TokenListeners(Handler(looper))
    private val prefs = SDKContextManager.getInstance().getPreferences()
    /**
     * Tolerance when comparing boot times: the two clock reads in getBootTime are not taken at the
     * same instant, so small differences must not count as a reboot.
     */
    private val rebootThresholdInMs = 5000
    /**
     * Held in memory only. It is lost when the process dies, while the encrypted blob in
     * preferences lasts until a reboot or clearToken.
     */
    private var cachedToken: UnifiedPinToken? = null

    init {
        // The reboot check runs before the key check so that a key deleted after a reboot is
        // recreated just below. In the reverse order the key would stay missing until the next
        // construction.
        invalidateSessionOnReboot()
        if (!keystore.exists(KEY_ALIAS)) {
            keystore.createAESKey(KEY_ALIAS)
        }
    }

    override fun hasCachedToken(): Boolean {
        return cachedToken != null
    }

    override fun getCachedToken(): UnifiedPinToken? {
        return cachedToken
    }

    override fun setCachedToken(token: UnifiedPinToken) {
        cachedToken = token
    }

    override fun resetCachedToken() {
        cachedToken = null
    }

    override fun addListener(listener: TokenStorage.TokenStorageListener) {
        listenerDelegate.addListener(listener)
    }

    override fun removeListener(listener: TokenStorage.TokenStorageListener) {
        listenerDelegate.removeListener(listener)
    }

    private fun fireTokenStored(token: UnifiedPinToken) {
        listenerDelegate.notifyListeners(token)
    }

    override fun getToken(timeout: Int, timeoutUnit: TimeUnit): UnifiedPinToken? {
        // The preferences method is looked up by reflection from a shifted name and called with
        // the key and null. Its result is taken as the stored Base64 blob.
        val method = SharedPreferences::class.java
            .getMethod(TextShifter.shift("", '!', '\u0001'), String::class.java, String::class.java)
        // Unwrapping InvocationTargetException rethrows the exception that the reflected method
        // itself raised.
        val encryptedRs1 = try {
            method.invoke(prefs, ENCRYPTED_RS1_KEY, null) as String?
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        if (TextUtils.isEmpty(encryptedRs1)) {
            AuditLog.warn(TAG, "encryptedRs1 is empty")
        }

        // In case we have no stored token, no access whatsoever
        return encryptedRs1?.let { encrypted ->
            val bytes = buildCurrentToken()
            // getting hw backed key from the keystore
            val key = try {
                // A missing key is reported through PreferenceErrorReporter and rethrown, so the
                // caller gets HardwareBackedKeystoreException rather than a null token.
                keystore.getKey(KEY_ALIAS)
            } catch (e: HardwareBackedKeystoreException) {
                PreferenceErrorReporter.reportErrors(
                    context,
                    PreferenceErrorListener.PreferenceErrorCode.HW_KEYSTORE_KEY_UNAVAILABLE,
                    "Unable to retrieve key from keystore to retrieve token"
                )
                throw e
            }
            // The blob is Base64-decoded and then decrypted. A null result from AWCipher makes the
            // whole call return null.
            val decrypt = AWCipher.decrypt(Base64.decode(encrypted, Base64.DEFAULT), key)
            decrypt?.let { dec ->
                bytes.setRs1(dec)
                KeyCache.registerBytes(dec, 100)
                bytes
            }
        }?.also {
            // Only a successfully decrypted token replaces the cache. A missing blob or a failed
            // decryption returns null and leaves cachedToken as it was.
            cachedToken = it
        }
    }

    /**
     * Encrypts the token's RS1 with the keystore key and stores it in preferences.
     * Returns false if the token has no RS1.
     */
    override fun storeToken(token: UnifiedPinToken?): Boolean {
        AuditLog.info("PBEStorage", "Store token in hw token storage: $token")
        // When ArrayUtils.isEmpty reports the RS1 as empty, false is returned and the cache,
        // preferences and listeners are left untouched.
        return if (!ArrayUtils.isEmpty(token?.rs1)) {
            // The cache is updated before the key lookup, so it keeps the new token even if the
            // lookup throws.
            this.cachedToken = token
            val key = try {
                keystore.getKey(KEY_ALIAS)
            } catch (e: HardwareBackedKeystoreException) {
                PreferenceErrorReporter.reportErrors(
                    context,
                    PreferenceErrorListener.PreferenceErrorCode.HW_KEYSTORE_KEY_UNAVAILABLE,
                    "Unable to retrieve key from keystore to retrieve token"
                )
                throw e
            }
            val bytes = AWCipher.encrypt(token!!.rs1, key)
            // When encryption yields null, the stored blob is removed rather than kept, so
            // preferences do not keep an older token's RS1. Listeners are still notified and true
            // is returned.
            val editor = if (bytes != null) {
                val encoded = Base64.encodeToString(bytes, Base64.DEFAULT)
                val method = SharedPreferences::class.java
                    .getMethod(TextShifter.shift("", '\u00a0', '\u00c9', '\u0000'))
                val edit = try {
                    method.invoke(prefs) as SharedPreferences.Editor
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
                edit.putString(ENCRYPTED_RS1_KEY, encoded)
            } else {
                val method = SharedPreferences::class.java
                    .getMethod(TextShifter.shift("", 'i', '\u00f0', '\u0001'))
                val edit = try {
                    method.invoke(prefs) as SharedPreferences.Editor
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
                edit.remove(ENCRYPTED_RS1_KEY)
            }
            // apply() writes asynchronously, so the blob may not be on disk yet when listeners
            // run.
            editor.apply()
            fireTokenStored(token)

            true
        } else {
            false
        }
    }

    /**
     * Does no work and reports success; loading happens in getToken.
     */
    override fun retrieveToken(): Boolean {
        return true
    }

    override fun hasToken(): Boolean {
        // Checks only that the preference key is present, not that it decrypts, so true here does
        // not guarantee that getToken returns a token.
        return cachedToken != null || prefs.contains(ENCRYPTED_RS1_KEY)
    }

    override fun buildCurrentToken(): UnifiedPinToken {
        // The context is the application context from getInstance, so the application must
        // implement UnifiedPinDependencies or this cast throws ClassCastException. The built token
        // carries no RS1, and a null timestamp throws.
        val tokenFactory = (context as UnifiedPinDependencies).receiver
        return WrappedKeyMaterial(
            tokenFactory.salt,
            tokenFactory.preferences.timestamp!!,
            tokenFactory.preferences.getStringByIndex(1),
            tokenFactory.preferences.getIndexedString(1),
            tokenFactory.preferences.bytes,
            tokenFactory.preferences.rawBytes,
            tokenFactory.preferences.metadata,
            tokenFactory.preferences.getStringByIndex(2),
            tokenFactory.preferences.getIndexedString(2),
            tokenFactory.preferences.intValue
        )
    }

    override fun refreshToken() {
        // Rebuilds the cached token from current dependency values while keeping its RS1. Nothing
        // happens without a cached token that has a non-empty RS1, and preferences are not
        // rewritten.
        cachedToken?.rs1?.let { rs1 ->
            if (!ArrayUtils.isEmpty(rs1)) {
                cachedToken = buildCurrentToken().also {
                    it.setRs1(rs1)
                }
            }
        }
    }

    override fun clearToken() {
        AuditLog.info("PBEStorage", "Resetting token in hw storage")
        // Removes the stored blob and the cache but keeps the keystore key, so a later storeToken
        // reuses it.
        val method = SharedPreferences::class.java.getMethod(TextShifter.shift("", '\u0014', '\u0005'))
        val editor = try {
            method.invoke(prefs) as SharedPreferences.Editor
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        editor.remove(ENCRYPTED_RS1_KEY).apply()
        resetCachedToken()
    }

    /**
     * Example: a boot time saved as 1,000,000 and now computed as 1,002,000 differs by 2,000 ms,
     * which is within the threshold, so nothing happens. After a reboot the value jumps and the
     * blob and key are cleared. On first run the default 0 is far off, so the first construction
     * also clears. Changing the wall clock shifts the computed value too.
     */
    @VisibleForTesting
    @Throws(HardwareBackedKeystoreException::class)
    fun invalidateSessionOnReboot() {
        // clear existing token and keystore key if the boot time differs from the one on disk
        val currentSessionTag = getBootTime()
        val keyBootTime = prefs.getLong(BOOT_TIME_KEY, 0L)
        if (abs(currentSessionTag - keyBootTime) > rebootThresholdInMs) {
            val method = SharedPreferences::class.java.getMethod(TextShifter.shift("", '\u00e7', '\u0005'))
            val editor = try {
                method.invoke(prefs) as SharedPreferences.Editor
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            // A fresh getBootTime value is saved so that later constructions in the same boot
            // compare against it.
            editor.putLong(BOOT_TIME_KEY, getBootTime())
                .remove(ENCRYPTED_RS1_KEY)
                .apply()
            keystore.deleteKey(KEY_ALIAS)
            AuditLog.info(TAG, "Invalidating HW keystore key")
        }
    }

    @Throws(HardwareBackedKeystoreException::class)
    fun isKeyInSecureHardWare(): Boolean {
        return keystore.isInSecureHardware(KEY_ALIAS)
    }

    private fun getBootTime(): Long {
        // Wall-clock time minus time since boot approximates the moment the device booted, which
        // stays nearly constant within one boot.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime()
    }


    companion object {

        const val KEY_ALIAS = ""
        const val ENCRYPTED_RS1_KEY = "EncryptedRS1"
        const val BOOT_TIME_KEY = "BootTime"
        private const val TAG = "HWBackedTokenStorage"

        /**
         * Holds only the application context, taken in getInstance.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: HardwareBackedTokenStorage? = null

        @VisibleForTesting
        fun setInstance(instance: HardwareBackedTokenStorage?) {
            Companion.instance = instance
        }

        @JvmStatic
        @Throws(HardwareBackedKeystoreException::class)
        fun getInstance(context: Context, looper: Looper): HardwareBackedTokenStorage {
            // Double-checked creation. Context and looper are used only for the first instance and
            // are ignored afterwards.
            if (instance == null) {
                synchronized(HardwareBackedTokenStorage::class) {
                    if (instance == null) {
                        instance = HardwareBackedTokenStorage(context.applicationContext, looper)
                    }
                }
            }
            return instance!!
        }
    }
}
