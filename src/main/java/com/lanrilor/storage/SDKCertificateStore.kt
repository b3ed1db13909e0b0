/*
 * Records certificates through a content provider at the app's package name plus
 * ".securepreferences", using two tables. The first maps an identifier and alias to a row id. The
 * second links row ids to usage codes taken from SDKKeyStore.CertificateUsage. addCertificateInfo
 * must create the row before addCertificateUsageInfo can classify the certificate and store its
 * usages. Readers look rows up by usage or identifier, and deleteCertificate removes a row
 * together with its usage rows.
 */
package com.lanrilor.storage

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.storage.SDKKeyStore.CertificateUsage
import com.lanrilor.util.CertificateUtils
import java.security.cert.Certificate
import java.security.cert.CertificateParsingException
import java.security.cert.X509Certificate

class SDKCertificateStore(sdkContext: SDKContext) {
    companion object {
        const val CERTIFICATE_TABLE_NAME = "certificateTable"
        const val CERTIFICATE_USAGE_TABLE_NAME = "certificateUsageTable"
        private const val ID_COLUMN = "_id"
        private const val IDENTIFIER_COLUMN = "identifier"
        private const val ALIAS_COLUMN = "alias"
        private const val USAGE_COLUMN = "usage"
        private const val CERTID_COLUMN = "certid"

        /**
         * Adding an (alias, identifier) pair that already exists is ignored and leaves the
         * existing row in place; in SQLite, NULL aliases do not count as equal under this
         * constraint.
         */
        @JvmField
        val CREATE_CERTIFICATE_TABLE = """create table $CERTIFICATE_TABLE_NAME(
                        $ID_COLUMN INTEGER PRIMARY KEY AUTOINCREMENT, 
                        $ALIAS_COLUMN TEXT, 
                        $IDENTIFIER_COLUMN  TEXT NOT NULL, 
                        UNIQUE($ALIAS_COLUMN,$IDENTIFIER_COLUMN) ON CONFLICT IGNORE);"""

        /**
         * Because of REPLACE, storing the same usage for the same certid again replaces the
         * earlier row, so reclassifying a certificate adds no duplicates.
         */
        @JvmField
        val CREATE_CERTIFICATE_USAGE_TABLE = """create table $CERTIFICATE_USAGE_TABLE_NAME($ID_COLUMN INTEGER PRIMARY KEY AUTOINCREMENT, 
                        $USAGE_COLUMN INTEGER NOT NULL, 
                        $CERTID_COLUMN INTEGER NOT NULL, 
                        UNIQUE($CERTID_COLUMN,$USAGE_COLUMN) ON CONFLICT REPLACE, 
                        FOREIGN KEY($CERTID_COLUMN) REFERENCES $CERTIFICATE_TABLE_NAME($ID_COLUMN));"""
    }

    /**
     * Both table URIs and the resolver are set once in init and reused by every query.
     */
    private val certificateUri: Uri
    private val certificateUsageUri: Uri
    private val contentResolver: ContentResolver

    init {
        val state = sdkContext.getContext()
        val authority = state.packageName + ".securepreferences"
        certificateUri = Uri.parse("content://$authority").buildUpon().appendPath(CERTIFICATE_TABLE_NAME).build()
        certificateUsageUri = Uri.parse("content://$authority").buildUpon().appendPath(CERTIFICATE_USAGE_TABLE_NAME).build()
        contentResolver = sdkContext.getContext().contentResolver
    }

    /**
     * Builds one usage-table row tying a certificate row id to a single usage code.
     */
    private fun getCertUsageContentValues(rowId: Int, usage: Int): ContentValues {
        return ContentValues().apply {
            put(CERTID_COLUMN, rowId)
            put(USAGE_COLUMN, usage)
        }
    }

    /**
     * Returns -1 when nothing matches. A null alias needs its own query because "alias = ?" never
     * matches NULL. Without an alias, only the row whose alias is NULL for the identifier matches.
     */
    private fun getIDFromCertificateTable(identifier: String, alias: String?): Int {
        var rowId = -1
        val cursor = if (alias != null) contentResolver.query(
            certificateUri,
            arrayOf(ID_COLUMN),
            "$IDENTIFIER_COLUMN = ? AND $ALIAS_COLUMN = ?",
            arrayOf(identifier, alias),
            null
        ) else contentResolver.query(
            certificateUri,
            arrayOf(ID_COLUMN),
            "$IDENTIFIER_COLUMN = ? AND $ALIAS_COLUMN IS NULL",
            arrayOf(identifier),
            null
        )

        // The query may return null or an empty cursor, and both leave rowId at -1.
        if (cursor != null && cursor.count > 0) {
            if (cursor.moveToFirst()) {
                // Only the first match is read, since the unique constraint allows at most one row
                // for a non-null alias.
                rowId = cursor.getInt(cursor.getColumnIndex(ID_COLUMN))
            }
        }
        cursor?.close()
        return rowId
    }

    /**
     * Looks up in two steps: certids for the usage come from the usage table, then each id is
     * resolved to its identifier and alias, giving Triple(rowId, identifier, alias).
     */
    internal fun getCertDetailsOnUsage(certificateUsage: CertificateUsage): List<Triple<Int, String, String?>>? {
        val certList = mutableListOf<Triple<Int, String, String?>>()
        contentResolver.query(certificateUsageUri, arrayOf(CERTID_COLUMN), "$USAGE_COLUMN = ?", arrayOf(certificateUsage.certificateUsage.toString()), null)?.use {
            while (it.moveToNext()) {
                val certId = it.getInt(it.getColumnIndex(CERTID_COLUMN))
                contentResolver.query(certificateUri, arrayOf(IDENTIFIER_COLUMN, ALIAS_COLUMN), "$ID_COLUMN = ?", arrayOf(certId.toString()), null)?.use { certCursor ->
                    while (certCursor.moveToNext()) {
                        certList.add(Triple(certId, certCursor.getString(certCursor.getColumnIndex(IDENTIFIER_COLUMN)), certCursor.getString(certCursor.getColumnIndex(ALIAS_COLUMN))))
                    }
                }
            }
        }
        // Callers get null instead of an empty list when no certificate has this usage.
        return certList.ifEmpty {
            null
        }
    }

    internal fun getEntryInfo(identifier: String): List<Triple<Int, String, String?>>? {
        val aliasList = mutableListOf<Triple<Int, String, String?>>()
        // Matches every alias stored for the identifier, including a NULL alias, so one identifier
        // can yield several triples.
        contentResolver.query(certificateUri, arrayOf(ID_COLUMN, ALIAS_COLUMN), "$IDENTIFIER_COLUMN = ?", arrayOf(identifier), null)?.use {
            while (it.moveToNext()) {
                aliasList.add(Triple(it.getInt(it.getColumnIndex(ID_COLUMN)), identifier, it.getString(it.getColumnIndex(ALIAS_COLUMN))))
            }
        }
        return aliasList.ifEmpty {
            null
        }
    }

    /**
     * The set merges an identifier that appears under several aliases into one entry.
     */
    internal fun getAllIdentifiers(): Set<String> {
        val keySet = hashSetOf<String>()
        contentResolver.query(certificateUri, arrayOf(IDENTIFIER_COLUMN), null, null, null)?.use {
            while (it.moveToNext()) {
                keySet.add(it.getString(it.getColumnIndex(IDENTIFIER_COLUMN)))
            }
        }
        return keySet
    }

    internal fun deleteCertificate(rowId: Int): Boolean {
        // Usage rows go first because they reference the certificate row through certid. The
        // result reflects only whether the certificate row was deleted.
        contentResolver.delete(certificateUsageUri, "$CERTID_COLUMN = ?", arrayOf(rowId.toString()))
        return contentResolver.delete(certificateUri, "$ID_COLUMN = ?", arrayOf(rowId.toString())) > 0
    }

    internal fun addCertificateInfo(identifier: String, alias: String?): Boolean {
        val row = contentResolver.insert(certificateUri, ContentValues().apply {
            put(ALIAS_COLUMN, alias)
            put(IDENTIFIER_COLUMN, identifier)
        })
        // A null URI or an id of 0 or below counts as failure.
        return (row != null && ContentUris.parseId(row) > 0)
    }

    @Throws(CertificateParsingException::class)
    internal fun addCertificateUsageInfo(identifier: String, alias: String?, certificate: Certificate): Boolean {
        // Without an earlier addCertificateInfo for the same identifier and alias, this is -1 and
        // the method returns false.
        val rowId = getIDFromCertificateTable(identifier, alias)
        return if (rowId > 0) {
            // The cast throws ClassCastException for a certificate that is not X.509.
            val cert = certificate as X509Certificate
            // The checks are independent, so one certificate can get several usage rows; for
            // example, a CA certificate that also signs gets both CA_CERTIFICATE and
            // SIGNING_CERTIFICATE.
            val usageContentValues = mutableListOf<ContentValues>().apply {
                if (CertificateClassificationDetails.hasServerOrClientAuth(cert)) {
                    add(getCertUsageContentValues(rowId, CertificateUsage.AUTHENTICATION_CERTIFICATE.certificateUsage))
                }
                if (CertificateClassificationDetails.hasEncryptionUsage(cert)) {
                    add(getCertUsageContentValues(rowId, CertificateUsage.ENCRYPTION_CERTIFICATE.certificateUsage))
                }
                if (CertificateClassificationDetails.isSigningCertificate(cert)) {
                    add(getCertUsageContentValues(rowId, CertificateUsage.SIGNING_CERTIFICATE.certificateUsage))
                }
                if (CertificateUtils().isCaCertificate(cert)) {
                    add(getCertUsageContentValues(rowId, CertificateUsage.CA_CERTIFICATE.certificateUsage))
                }
            }
            // If no usage applies, nothing is inserted and the result is false.
            usageContentValues.isNotEmpty() && contentResolver.bulkInsert(certificateUsageUri, usageContentValues.toTypedArray()) > 0
        } else {
            false
        }
    }
}
