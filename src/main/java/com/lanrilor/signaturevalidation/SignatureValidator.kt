/*
 * Checks whether a content provider, chosen from the binding package name, holds a row for a given
 * user id. resolveAuthority maps the package name to one of three stored authority prefixes.
 * hasProviderEntry builds a content URI from that authority plus a caller-given path, queries one
 * column filtered by the user id, and reports whether any row came back. All literal strings are
 * produced at load or call time through StringCipher.
 */
package com.lanrilor.signaturevalidation

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import app.security.check.StringCipher
import com.lanrilor.sdk.SDKManager
import com.lanrilor.util.AuditLog

object SignatureValidator {

    private var primaryAuthorityPrefix: String = StringCipher.decodeAndIntern("", ';', ']', '\u0002')
    private var secondaryAuthorityPrefix: String = StringCipher.decodeAndIntern("", '|', 'x', '\u0002')
    private var tertiaryAuthorityPrefix: String = StringCipher.decodeAndIntern("", '\u00dc', '\u00ce', '\u0002')
    private var columnName: String = StringCipher.decode("", '\u000e', '\u0000')
    private var fallbackValue: String = StringCipher.decode("", 'N', '\u0004')

    /**
     * The init block runs after the property initializers, so these assignments replace the first
     * values of the three prefixes and columnName, while fallbackValue keeps its initializer
     * value.
     */
    init {
        primaryAuthorityPrefix = StringCipher.decodeAndIntern("", 'y', '\u0098', '\u0001')
        secondaryAuthorityPrefix = StringCipher.decodeAndIntern("", '\u0002', 'k', '\u0003')
        tertiaryAuthorityPrefix = StringCipher.decodeAndIntern("", 'm', '\u00b4', '\u0002')
        columnName = StringCipher.decode("", 'T', '\u0000')
    }

    /**
     * Checks whether the content provider holds an entry for the given user id.
     *
     * @param userId user id to look up
     * @return true if the content provider returned at least one matching row
     */
    fun hasProviderEntry(userId: String, context: Context, uri_path: String): Boolean {
        val providerAuthority = resolveAuthority(context)
        // An empty authority means no package pattern matched, so no query is made and the answer
        // is false.
        if (TextUtils.isEmpty(providerAuthority)) {
            return false
        }

        val providerUri = StringCipher.decodeAndIntern("", 'f', 'y', '\u0002') + providerAuthority
        // uri_path is appended as a single path segment after the authority.
        val contentUri = Uri.parse(providerUri).buildUpon().appendPath(uri_path).build()

        try {
            // userId is the only selection argument. use closes the cursor on every path,
            // including the early return of true.
            context.contentResolver.query(
                contentUri,
                arrayOf(columnName),
                columnName + StringCipher.decode("", '\u00b9', '\u0002'),
                arrayOf(userId),
                columnName + StringCipher.decode("", 'w', '\u0001')
            )?.use { cursor ->
                if (cursor.count > 0) {
                    return true
                }
            }
        } catch (e: Exception) {
            // Any exception from the query is logged as a warning and reported as false rather
            // than thrown to the caller.
            val trackOperationName = StringCipher.decodeAndIntern("", '\u00c1', '\u0087', '\u0002')
            val auditTrigger = StringCipher.decode("", '\u0084', '\u0004')
            AuditLog.warn(trackOperationName, auditTrigger)
            return false
        }
        return false
    }

    /**
     * Returns the provider authority matching the binding package name,
     * or an empty string if none matches.
     *
     * @return String value of the provider authority
     */
    private fun resolveAuthority(context: Context): String {

        var authority: String = ""
        val bindingPackageName = SDKManager.getBindingPackageName(context)
        if (TextUtils.isEmpty(bindingPackageName)) {
            return ""
        }
        when {
            // The branches are tested in order, so a package name matching several patterns gets
            // the first matching prefix. Matching none leaves authority empty.
            bindingPackageName.contains(StringCipher.decodeAndIntern("", '\u0088', '\u0002', '\u0000')) -> authority = primaryAuthorityPrefix
            bindingPackageName.contains(StringCipher.decodeAndIntern("", 'r', '8', '\u0000')) -> authority = secondaryAuthorityPrefix
            bindingPackageName.contains(StringCipher.decode("", '\u00af', '\u0002')) -> authority = tertiaryAuthorityPrefix
        }
        return authority
    }

}
