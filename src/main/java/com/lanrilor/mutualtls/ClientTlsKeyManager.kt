/*
 * Acts as the client-side key manager for mutual TLS. It always offers the single alias given at
 * construction and never offers a server alias. The chain and private key for that alias come from
 * a KeyStore passed in through setKeyStore, which must happen before the handshake or both lookups
 * yield null.
 */
package com.lanrilor.mutualtls

import com.lanrilor.util.AuditLog
import java.net.Socket
import java.security.KeyStore
import java.security.Principal
import java.security.PrivateKey
import java.security.cert.X509Certificate
import javax.net.ssl.X509ExtendedKeyManager

class ClientTlsKeyManager(
    val host: String,
    val alias: String
) : X509ExtendedKeyManager() {

    private var keyStore: KeyStore? = null

    companion object ClientTlsKeyManagerCompanion {
        private const val TAG = "ClientTLSAuthKeyManager"
    }

    fun setKeyStore(keystore: KeyStore) {
        keyStore = keystore
    }

    override fun chooseClientAlias(keyType: Array<out String>?, issuers: Array<out Principal>?, socket: Socket?): String? {
        return alias
    }

    override fun chooseServerAlias(s: String?, principals: Array<out Principal>?, socket: Socket?): Nothing? {
        return null
    }

    override fun getCertificateChain(s: String?): Array<X509Certificate>? {
        // Returns null when no store is set or the alias has no chain; otherwise each Certificate
        // is cast to X509Certificate.
        return (keyStore?.getCertificateChain(s) ?: return null).map { it as X509Certificate }.toTypedArray()
    }

    override fun getClientAliases(s: String?, principals: Array<out Principal>?): Array<String>? {
        return arrayOf(alias)
    }

    override fun getPrivateKey(s: String?): PrivateKey? {
        var privkey: PrivateKey? = null
        try {
            val keyEntry = keyStore?.getEntry(s, null)
            // A null or non-private-key entry makes this cast throw; the catch logs it and null is
            // returned.
            privkey = (keyEntry as KeyStore.PrivateKeyEntry).privateKey
        } catch (e: Exception) {
            AuditLog.error(TAG, "Failed to get private key", e)
        }
        return privkey
    }

    override fun getServerAliases(s: String?, principals: Array<out Principal>?): Nothing? {
        return null
    }
}
