/*
 * Moves the credentials stored under an identifier between apps over a P2P channel bound to the
 * main looper. On the sending side, fetchDataForPackages passes its first parameter to
 * createBundleForCertSharing. That method packs either a PKCS12 keystore re-protected with the
 * channel password, or an array of encoded certificates, as base64 strings. On the receiving side,
 * applyData decodes the bundle, rejects the keystore if any checked entry is not currently valid,
 * and otherwise saves it. For a certificate array it stores only the valid certificates. Both
 * sides rely on the same bundle keys and the same password.
 */
package com.lanrilor.sdk.p2p

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.storage.CertificateDataStore
import com.lanrilor.storage.SDKKeyStore
import com.lanrilor.util.AuditLog
import com.lanrilor.util.CertificateUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.util.Enumeration
import java.util.concurrent.TimeUnit

/**
 * P2P channel that shares the keystore or the certificates stored under an identifier.
 * The credentials are transferred as base64 strings in a bundle.
 */
class CredentialChannel(context: Context) : AbstractP2PChannel(context, Looper.getMainLooper()),
    KoinComponent {

    /**
     * Any exception, such as bad base64, a wrong password or a missing identifier hitting !!, is
     * caught and logged, and the method returns false.
     */
    override fun applyData(bundle: Bundle?): Boolean {
        if (bundle == null) {
            return false
        }

        try {
            // check if the data provided is a keystore (P12) or a list of certificates
            val keyStoreString = bundle.getString(keyStoreKey)
            val identifier = bundle.getString(identifierKey)

            // The keystore path wins whenever that string is non-empty. Otherwise the bundle must
            // carry a certificate array, or the !! below throws and the method returns false.
            if (!TextUtils.isEmpty(keyStoreString)) {
                // check if the certificates in the keystore are valid
                val keyStore = KeyStore.getInstance("PKCS12")
                val byteArray: ByteArray = Base64.decode(keyStoreString, Base64.DEFAULT)
                val byteArrayInputStream = ByteArrayInputStream(byteArray)
                // This password must match the one createBundleForCertSharing uses when storing,
                // or load throws.
                keyStore.load(byteArrayInputStream, password.toCharArray())

                val aliases: Enumeration<String> = keyStore.aliases()
                for (alias in aliases) {
                    // Only key entries are password protected, so trusted certificate entries are
                    // read with null protection.
                    val protection = if (keyStore.isKeyEntry(alias)) KeyStore.PasswordProtection(password.toCharArray()) else null
                    val keyStoreEntry = keyStore.getEntry(alias, protection)
                    when {
                        keyStoreEntry is KeyStore.PrivateKeyEntry -> {
                            // Only the first certificate of each chain is checked for validity.
                            val certificate = keyStoreEntry.certificateChain[0]
                            // A single invalid entry rejects the whole keystore before anything is
                            // saved.
                            if (!CertificateUtils.isCurrentlyValid(certificate as X509Certificate)) {
                                return false
                            }
                        }
                        keyStoreEntry is KeyStore.TrustedCertificateEntry -> {
                            val certificate = keyStoreEntry.trustedCertificate
                            if (!CertificateUtils.isCurrentlyValid(certificate as X509Certificate)) {
                                return false
                            }
                        }
                    }
                }

                // Store the keystore
                val certificateDataStore = CertificateDataStore()
                certificateDataStore.saveKeyStore(identifier!!, keyStore, password.toCharArray())
                AuditLog.info(TAG, "Saved keystore through P2P $identifier")
                return true
            } else {
                // store each certificate that is currently valid
                val certificateStringArray = bundle.getStringArray(certificateKey)!!
                for (index in certificateStringArray.indices) {
                    val byteArray: ByteArray = Base64.decode(certificateStringArray[index], Base64.DEFAULT)
                    val certificate = CertificateUtils.parseCertificate(byteArray)
                    // Invalid certificates are skipped, and true is still returned even when none
                    // are stored. For example, an array of two expired certificates yields true
                    // with no entries saved.
                    if (CertificateUtils.isCurrentlyValid(certificate)) {
                        // Store the certificates
                        sdkKeyStore.setEntry(
                            identifier!!,
                            SDKKeyStore.Entry.CertificateEntry(certificate = certificate!!))

                    }
                }
                AuditLog.info(TAG, "Saved certificate through P2P $identifier")
                return true
            }
        } catch (exception: Exception) {
            AuditLog.warn(TAG, "Failed to save cert through p2p ${exception.message}")
        }

        return false
    }

    /**
     * This channel produces data only per package request, never for a local fetch.
     */
    override fun fetchLocalData(timeout: Int, timeoutUnit: TimeUnit?): Bundle? {
        return null
    }

    override fun fetchDataForPackages(
        timeout: Int,
        timeoutUnit: TimeUnit?,
        params: Array<out String>?
    ): Bundle? {
        // Only the first parameter is used. An empty array makes it[0] throw here, outside the try
        // in createBundleForCertSharing.
        return params?.let { createBundleForCertSharing(it[0]) }
    }

    override fun acceptsData(sourceBundle: Bundle?, targetBundle: Bundle?): Boolean {
        return true
    }

    override fun isTrustedChannel(): Boolean {
        return true
    }

    override fun getId(): String {
        return getChannelId(appContext)
    }

    override fun getName(): String {
        return CHANNEL_NAME
    }

    private fun createBundleForCertSharing(identifier: String) : Bundle? {
        var p2pBundle: Bundle? = null
        try {
            // If the identifier's certificate is not valid, the result stays null.
            if (sdkKeyStore.isCertificateValid(identifier)) {
                p2pBundle = Bundle()
                p2pBundle.putString(identifierKey, identifier)

                // When getKeyStore returns null, the bundle carries only the identifier, so the
                // receiver takes the certificate path and fails on the missing array.
                if(sdkKeyStore.hasEntry(identifier)) {
                    // Keystore exists
                    val keyStoreOutput = ByteArrayOutputStream()

                    // Store the keystore protected with the channel password
                    val keyStore = CertificateDataStore().getKeyStore(identifier)
                    keyStore?.let {
                        keyStore.store(keyStoreOutput, password.toCharArray())
                        val ksString = Base64.encodeToString(keyStoreOutput.toByteArray(), Base64.DEFAULT)
                        p2pBundle.putString(keyStoreKey, ksString)
                    }
                } else {
                    // there is no keystore
                    val certMap = CertificateDataStore().getCertificates(identifier)
                    val certList = arrayListOf<String>()
                    // A null map throws after the bundle already holds the identifier, so that
                    // partial bundle is what gets returned.
                    certMap!!.forEach { (_, certificate) ->
                        val certString = Base64.encodeToString(certificate.encoded, Base64.DEFAULT)
                        certList.add(certString)
                    }
                    p2pBundle.putStringArray(certificateKey, certList.toTypedArray())
                }
            }
        } catch (e: Exception) {
            AuditLog.warn(TAG, "Failed creating bundle ${e.message}")
        }
        // After an exception, this is either null or the partially filled bundle.
        return p2pBundle
    }

    /**
     * The keystore is resolved through Koin on every access, not cached.
     */
    private val sdkKeyStore: SDKKeyStore
        get() = get<SDKContext>().sdkKeyStore

    private val password = "channel"

    private val keyStoreKey = "Keystore"
    private val identifierKey = "Identifier"
    private val certificateKey = "Certificate"

    companion object {

        private const val CHANNEL_SUFFIX = "credential_channel"
        const val CHANNEL_NAME = "CredentialChannel"
        const val TAG = "CredentialChannel"

        @JvmStatic
        fun getChannelId(context: Context): String {
            val host = AbstractP2PChannel.getPreferences(context).getString("host", "")!!.lowercase()
                .let {
                    val uri = when {
                        it.startsWith("http") -> Uri.parse(it)
                        else -> Uri.parse("https://$it")
                    }
                    uri.host ?: ""
                }
            // StringBuilder.append writes "null" for a null groupId. With groupId "g1" and the
            // host above, the id is "example.comg1credential_channel".
            val groupId = AbstractP2PChannel.getPreferences(context).getString("groupId", "")
            return StringBuilder().append(host).append(groupId).append(CHANNEL_SUFFIX).toString()
        }
    }
}
