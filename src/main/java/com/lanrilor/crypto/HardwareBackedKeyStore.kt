/*
 * Wraps the platform AndroidKeyStore as one shared object, creating 256-bit AES/GCM keys and then
 * deleting, checking, fetching or inspecting them by alias. getInstance builds the object once,
 * and its constructor loads the keystore, so every key method runs against an already-loaded
 * keystore. Each method turns the checked keystore exceptions it expects into
 * HardwareBackedKeystoreException and rethrows any other exception unchanged. Key creation asks
 * for StrongBox storage on API 28 and above, and tries once more without it if that attempt fails.
 */
package com.lanrilor.crypto

import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import androidx.annotation.RequiresApi
import com.lanrilor.storage.PreferenceErrorListener
import com.lanrilor.util.AuditLog
import com.lanrilor.util.PreferenceErrorReporter
import java.io.IOException
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.security.spec.InvalidKeySpecException
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory

/**
 * The whole class needs API 23, because KeyGenParameterSpec and KeyInfo only exist from that
 * level.
 */
@RequiresApi(Build.VERSION_CODES.M)
class HardwareBackedKeyStore private constructor(val context: Context) {

    /**
     * Set only by initKeystore during construction, so no method can reach it uninitialized once
     * getInstance has returned.
     */
    private lateinit var keystore: KeyStore

    companion object {
        /**
         * Keeps the Context from the first successful call only; later getInstance calls ignore
         * their own context argument.
         */
        private var instance: HardwareBackedKeyStore? = null

        @JvmStatic
        @Throws(HardwareBackedKeystoreException::class)
        fun getInstance(context: Context): HardwareBackedKeyStore {
            // The unlocked check skips the lock after creation, and the second check inside the
            // lock stops two threads from both constructing.
            if (instance == null) {
                synchronized(HardwareBackedKeyStore::class) {
                    if (instance == null) {
                        // If the constructor throws while loading the keystore, instance stays
                        // null, so the next call tries to build it again.
                        instance = HardwareBackedKeyStore(context)
                    }
                }
            }
            return instance!!
        }
    }

    init {
        initKeystore()
    }

    @Throws(HardwareBackedKeystoreException::class)
    private fun initKeystore() {
        try {
            keystore = KeyStore.getInstance("AndroidKeyStore")
            // The keystore must be loaded before any entry can be read; AndroidKeyStore takes null
            // because it has no input stream or password.
            keystore.load(null)
        } catch (ex: Exception) {
            when (ex) {
                is KeyStoreException, is IOException, is NoSuchAlgorithmException, is CertificateException -> {
                    throw HardwareBackedKeystoreException("Failed to initialize SessionKeyStore", ex)
                }
                else -> throw ex
            }
        }
    }

    @Throws(HardwareBackedKeystoreException::class)
    fun createAESKey(alias: String) {
        // Encrypt and decrypt purposes with GCM and no padding mean callers must use the key as
        // AES/GCM/NoPadding.
        val keyGenParameterSpecBuilder = KeyGenParameterSpec.Builder(alias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setKeySize(256)
                .setBlockModes("GCM")
                .setEncryptionPaddings("NoPadding")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            keyGenParameterSpecBuilder.setIsStrongBoxBacked(true)
        }

        try {
            val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore")
            keyGenerator.init(keyGenParameterSpecBuilder.build())
            // With the AndroidKeyStore provider, generating the key also stores it under the
            // alias, so the key object is not returned.
            keyGenerator.generateKey()
        } catch (ex: Exception) {
            when (ex) {
                is KeyStoreException, is NoSuchAlgorithmException -> {
                    throw HardwareBackedKeystoreException("Failed to store key in AndroidKeyStore", ex)
                }
                else -> {
                    // Any other failure, such as a StrongBox-related one, leads to exactly one
                    // retry on API 28 and above; below that the original exception is rethrown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // StrongBox may be unavailable on this device; retry without it
                        keyGenParameterSpecBuilder.setIsStrongBoxBacked(false)
                        try {
                            val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                                    "AndroidKeyStore")
                            keyGenerator.init(keyGenParameterSpecBuilder.build())
                            keyGenerator.generateKey()
                        } catch (keyEx: Exception) {
                            // A failed retry is mapped the same way as the first attempt, and the
                            // first exception is dropped.
                            throw if (keyEx is KeyStoreException || keyEx is NoSuchAlgorithmException) {
                                HardwareBackedKeystoreException("Failed to store key in AndroidKeyStore", keyEx)
                            } else keyEx
                        }
                    } else {
                        throw ex
                    }
                }
            }
        }
    }

    @Throws(HardwareBackedKeystoreException::class)
    fun deleteKey(alias: String) {
        try {
            // Goes through the loaded keystore instance, so it removes the entry that createAESKey
            // stored under the same alias.
            keystore.deleteEntry(alias)
        } catch (ex: KeyStoreException) {
            throw HardwareBackedKeystoreException("Failed to delete key entry", ex)
        }
    }

    @Throws(HardwareBackedKeystoreException::class)
    fun exists(alias: String): Boolean {
        try {
            // The null password works because AndroidKeyStore entries are not password-protected;
            // a missing alias gives null and the method returns false.
            val key: Key? = keystore.getKey(alias, null)
            if (key != null) {
                return true
            }
        } catch (ex: Exception) {
            when (ex) {
                is KeyStoreException, is NoSuchAlgorithmException, is UnrecoverableKeyException -> {
                    throw HardwareBackedKeystoreException("Failed to get session key from AndroidKeyStore while checking exists",
                            ex)
                }
                else -> throw ex
            }
        }
        return false
    }

    @Throws(HardwareBackedKeystoreException::class)
    fun getKey(alias: String): Key {
        try {
            // A missing alias throws here inside the try; it is not one of the three listed types,
            // so the else branch rethrows it unchanged.
            return keystore.getKey(alias, null)
                    ?: throw HardwareBackedKeystoreException("Failed to get session key from AndroidKeyStore")
        } catch (ex: Exception) {
            when (ex) {
                is KeyStoreException, is NoSuchAlgorithmException, is UnrecoverableKeyException -> {
                    throw HardwareBackedKeystoreException("Failed to get session key from AndroidKeyStore", ex)
                }
                else -> throw ex
            }
        }
    }

    @Throws(HardwareBackedKeystoreException::class)
    fun isInSecureHardware(alias: String): Boolean {
        try {
            // The safe cast also gives null when the alias holds a non-secret key, so such an
            // entry is reported as missing.
            val secretKey = keystore.getKey(alias, null) as? SecretKey
            return if (secretKey != null) {
                val factory = SecretKeyFactory.getInstance(secretKey.algorithm,
                        "AndroidKeyStore")
                // KeyInfo can only be read through a SecretKeyFactory from the AndroidKeyStore
                // provider for the key's own algorithm, for example AES.
                val keyInfo = factory.getKeySpec(secretKey, KeyInfo::class.java) as KeyInfo
                keyInfo.isInsideSecureHardware
            } else {
                // The missing key is logged and reported as a preference warning before the throw,
                // so callers are told about it even if they catch the exception.
                AuditLog.warn("HWBackedKeystore",
                        "Keystore doesn't have the Key. Cannot determine if backed by device's hardware")
                PreferenceErrorReporter.reportWarnings(context,
                        PreferenceErrorListener.PreferenceErrorCode.HW_KEYSTORE_KEY_UNAVAILABLE,
                        "Keystore doesn't have the Key. Cannot determine if backed by device's hardware")
                throw HardwareBackedKeystoreException("Failed to determine if device has hardware backed keystore")
            }
        } catch (ex: Exception) {
            when (ex) {
                is KeyStoreException, is NoSuchAlgorithmException, is NoSuchProviderException, is InvalidKeySpecException, is UnrecoverableKeyException -> {
                    throw HardwareBackedKeystoreException("Failed to read key property", ex)
                }
                else -> throw ex
            }
        }
    }
}
