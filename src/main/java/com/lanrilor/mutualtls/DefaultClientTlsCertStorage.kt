/*
 * Persists a client TLS identity per host. The private key and certificate chain go into a
 * KeyStore under a host-derived alias, while the host's renewal policy goes into a content
 * provider row whose alias column holds the plain host. getInstance builds one shared instance
 * over the AndroidKeyStore. storeCertificate writes the key entry and then the policy row,
 * removeCertificate deletes both, and clear removes every host that has a row. Policy reads check
 * an in-memory cache before the provider, and every method that touches that cache is synchronized
 * on the instance.
 */
package com.lanrilor.mutualtls

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import androidx.collection.ArrayMap
import com.lanrilor.util.AuditLog
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.PrivateKey
import java.security.cert.Certificate

class DefaultClientTlsCertStorage(
    context: Context,
    private val keyStore: KeyStore
) : ClientTLSCertificateStorage {

    companion object DefaultClientTlsCertStorageCompanion {
        /**
         * Created by the first getInstance call; later calls return it and ignore their context.
         */
        private var instance: ClientTLSCertificateStorage? = null
        private val TAG = DefaultClientTlsCertStorage::class.java.simpleName

        @JvmStatic
        @Synchronized
        @Throws(IllegalStateException::class)
        fun getInstance(context: Context): ClientTLSCertificateStorage {
            if (instance == null) {
                try {
                    val keyStore = KeyStore.getInstance("AndroidKeyStore")
                    // AndroidKeyStore has no stream or password to read, so loading with null just
                    // initializes it; a failure is logged and rethrown as
                    // ClientTLSCertificateStorageException, leaving instance null so a later call
                    // retries.
                    keyStore.load(null)
                    instance = DefaultClientTlsCertStorage(context, keyStore)
                } catch (e: Exception) {
                    AuditLog.warn(TAG, "getKeyStore: Error loading Keystore", e)
                    throw ClientTLSCertificateStorageException(e.message ?: "Error loading Keystore")
                }
            }
            return instance!!
        }
    }

    private val contentResolver: ContentResolver = context.contentResolver
    private val clientTlsAuthUri: Uri = Uri.parse("content://${context.packageName}.securepreferences")
        .buildUpon()
        .appendPath("ClientTLSAuthStorageSchema")
        .build()
    /**
     * Maps host to policy; a host mapped to null still counts as cached, so getRenewalPolicy
     * returns null for it without querying the provider.
     */
    private val policyCache = ArrayMap<String, CertificateRenewalPolicy?>()

    override fun getKeyStore(): KeyStore = keyStore

    @Synchronized
    @Throws(ClientTLSCertificateStorageException::class)
    override fun storeCertificate(
        host: String,
        privateKey: PrivateKey,
        certificates: Array<Certificate>,
        renewalPolicy: CertificateRenewalPolicy?
    ) {
        AuditLog.info(TAG, "addEntry() called with: host = [$host]")

        // The key entry is written with a null password before the policy, so a KeyStoreException
        // leaves no policy row behind; a null renewalPolicy is replaced by a Builder default.
        try {
            //Write cert to key Store
            keyStore.setKeyEntry(
                getFormattedAlias(host),
                privateKey,
                null,
                certificates
            )

            //Write policy to cache and database
            val policy = renewalPolicy ?: CertificateRenewalPolicy.Builder().build()
            val policyAddedToDb = insertPolicy(host, policy)
            // The cache only takes the policy when the insert produced a row id above zero.
            if (policyAddedToDb) {
                policyCache[host] = policy
            }
        } catch (e: KeyStoreException) {
            AuditLog.warn(TAG, "Unable to store key-entry", e)
            throw ClientTLSCertificateStorageException("Unable to store key-entry", e)
        }
    }

    @Synchronized
    @Throws(ClientTLSCertificateStorageException::class)
    override fun removeCertificate(host: String) {
        AuditLog.info(TAG, "deleteEntry() called with: host = [$host]")
        try {
            keyStore.deleteEntry(getFormattedAlias(host))
            // Caching null marks the host as having no policy, so later reads skip the provider
            // until a new store or update.
            policyCache[host] = null
            // Its result is not checked, so removing a host without a row still succeeds.
            deleteRow(host)
        } catch (e: KeyStoreException) {
            AuditLog.warn(DefaultClientTlsCertStorage.TAG, "Unable to delete key-entry", e)
            throw ClientTLSCertificateStorageException("Unable to delete key-entry", e)
        }
    }

    override fun getCertificateAlias(host: String): String? {
        val alias: String = getFormattedAlias(host)

        return try {
            // An alias that exists only as a trusted-certificate entry does not count; a
            // KeyStoreException also yields null.
            if (keyStore.containsAlias(alias) && keyStore.isKeyEntry(alias)) {
                alias
            } else {
                null
            }
        } catch (e: KeyStoreException) {
            AuditLog.error(DefaultClientTlsCertStorage.TAG, "getEntryAlias: Requested key does not exists")
            null
        }
    }

    @Synchronized
    @Throws(ClientTLSCertificateStorageException::class)
    override fun clear() {
        AuditLog.info(DefaultClientTlsCertStorage.TAG, "clear() called")
        // Only hosts that have a provider row are found here; key entries stored without a row
        // stay in the KeyStore.
        contentResolver.query(
            clientTlsAuthUri,
            arrayOf(ClientTLSAuthStorageSchema.COLUMN_ALIAS),
            null,
            null,
            null
        )!!.use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    // The alias column holds the plain host, which removeCertificate turns back
                    // into the key store alias.
                    val host = cursor.getString(cursor.getColumnIndex(ClientTLSAuthStorageSchema.COLUMN_ALIAS))
                    removeCertificate(host)
                } while (cursor.moveToNext())
            }
        }
        policyCache.clear()
    }

    @Synchronized
    override fun getRenewalPolicy(host: String): CertificateRenewalPolicy? {
        // containsKey rather than a null check, so a cached null is returned as-is.
        if (policyCache.containsKey(host)) {
            return policyCache[host]
        }
        contentResolver.query(
            clientTlsAuthUri,
            null,
            "${ClientTLSAuthStorageSchema.COLUMN_ALIAS}=?",
            arrayOf(host),
            null
        )!!.use { cursor ->
            if (cursor.moveToFirst()) {
                // Only the first matching row is read; the policy built from it is returned
                // without being put in the cache, so each miss repeats the query.
                val builder =
                    CertificateRenewalPolicy.Builder().setRotateCertBeforeExpMillis(
                        cursor.getLong(
                            cursor.getColumnIndex(
                                ClientTLSAuthStorageSchema.COLUMN_ROTATE_CERT_BEFORE_EXP_MILLIS
                            )
                        )
                    )
                        .setMinCertValidityPeriodMillis(
                            cursor.getLong(
                                cursor.getColumnIndex(
                                    ClientTLSAuthStorageSchema.COLUMN_MIN_VALIDITY_PERIOD_MILLIS
                                )
                            )
                        )
                        .setRotatePercentage(
                            cursor.getInt(
                                cursor.getColumnIndex(
                                    ClientTLSAuthStorageSchema.COLUMN_ROTATE_PERCENTAGE
                                )
                            )
                        )
                return builder.build()
            }
        }
        return null
    }

    @Synchronized
    @Throws(ClientTLSCertificateStorageException::class)
    override fun setRenewalPolicy(host: String, renewalPolicy: CertificateRenewalPolicy) {
        AuditLog.info(TAG, "updateRenewalPolicy() called with: host = [$host]")
        ContentValues().run {
            put(
                ClientTLSAuthStorageSchema.COLUMN_ROTATE_CERT_BEFORE_EXP_MILLIS,
                renewalPolicy.rotateCertBeforeExpMillis
            )
            put(
                ClientTLSAuthStorageSchema.COLUMN_MIN_VALIDITY_PERIOD_MILLIS,
                renewalPolicy.minCertValidityPeriodMillis
            )
            put(
                ClientTLSAuthStorageSchema.COLUMN_ROTATE_PERCENTAGE,
                renewalPolicy.rotatePercentage
            )
        }
        // Only updates an existing row, so a policy can be set only for a host whose row
        // storeCertificate created; zero rows updated throws and the cache is left unchanged.
        val policyUpdated = updatePolicyRow(host, renewalPolicy)
        if (!policyUpdated) {
            throw ClientTLSCertificateStorageException("There is not policy to update.")
        } else {
            policyCache[host] = renewalPolicy
        }
    }

    private fun insertPolicy(host: String?, policy: CertificateRenewalPolicy): Boolean {
        val value = ContentValues()
        value.put(ClientTLSAuthStorageSchema.COLUMN_ALIAS, host)
        value.put(
            ClientTLSAuthStorageSchema.COLUMN_ROTATE_CERT_BEFORE_EXP_MILLIS,
            policy.rotateCertBeforeExpMillis
        )
        value.put(
            ClientTLSAuthStorageSchema.COLUMN_MIN_VALIDITY_PERIOD_MILLIS,
            policy.minCertValidityPeriodMillis
        )
        value.put(
            ClientTLSAuthStorageSchema.COLUMN_ROTATE_PERCENTAGE,
            policy.rotatePercentage
        )
        val insertedRowUri =
            contentResolver.insert(clientTlsAuthUri, value)
        // The row id is the last path segment of the returned URI, e.g.
        // .../ClientTLSAuthStorageSchema/7 gives 7, which counts as success.
        val id = ContentUris.parseId(insertedRowUri!!)
        return id > 0
    }

    private fun updatePolicyRow(host: String?, policy: CertificateRenewalPolicy): Boolean {
        val value = ContentValues().apply {
            put(
                ClientTLSAuthStorageSchema.COLUMN_ROTATE_CERT_BEFORE_EXP_MILLIS,
                policy.rotateCertBeforeExpMillis
            )
            put(
                ClientTLSAuthStorageSchema.COLUMN_MIN_VALIDITY_PERIOD_MILLIS,
                policy.minCertValidityPeriodMillis
            )
            put(
                ClientTLSAuthStorageSchema.COLUMN_ROTATE_PERCENTAGE,
                policy.rotatePercentage
            )
        }
        val rowsUpdated = contentResolver.update(
            clientTlsAuthUri,
            value,
            "${ClientTLSAuthStorageSchema.COLUMN_ALIAS}=?",
            arrayOf(host)
        )
        return rowsUpdated > 0
    }

    private fun deleteRow(host: String): Boolean {
        val rowsDeleted = contentResolver.delete(
            clientTlsAuthUri,
            "${ClientTLSAuthStorageSchema.COLUMN_ALIAS}=?",
            arrayOf(host)
        )
        return rowsDeleted > 0
    }

    //Key store alias of a host's certificate entry: ws1:mtl:c:<host>
    fun getFormattedAlias(host: String): String {
        return "ws1:mtl:c:$host"
    }
}
