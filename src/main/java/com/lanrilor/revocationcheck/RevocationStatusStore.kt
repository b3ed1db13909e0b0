package com.lanrilor.revocationcheck

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.lanrilor.storage.schema.RevocationStatusTable
import com.lanrilor.util.IoUtils

/**
 * Central storage for revocation status cache
 *
 * @param context [android.content.Context] is needed to create `Uri` for [RevocationStatusTable]
 * and to get [android.content.ContentResolver]
 */
class RevocationStatusStore(context: Context) {
    // keys are "id/alias"
    private val cache = LinkedHashMap<String, RevocationCheckResponse?>()
    /**
     * The provider authority is the package name plus ".securepreferences", so the provider must
     * be registered in this same app.
     */
    private val tableUri: Uri
    private val contentResolver: ContentResolver

    init {
        val packageAuthority = context.packageName + ".securepreferences"
        tableUri = Uri.parse("content://$packageAuthority").buildUpon().appendPath("RevocationStatus").build()
        contentResolver = context.contentResolver
    }

    private fun makeKey(id: Int, alias: String): String {
        return "$id/$alias"
    }

    /**
     * @return cached or retrieved from preferences [RevocationCheckResponse] `null` if
     * response doesn't exists
     */
    fun getResponse(id: Int, alias: String): RevocationCheckResponse? {
        val key = makeKey(id, alias)
        // containsKey is used instead of a null check because deleteResponse caches null, so a
        // deleted entry returns null without querying.
        if (cache.containsKey(key)) {
            return cache[key]
        }
        val projection = arrayOf(RevocationStatusTable.subjectColumn,
                RevocationStatusTable.nextUpdateColumn,
                RevocationStatusTable.revocationStatusColumn,
                RevocationStatusTable.nonceVerifiedColumn,
                RevocationStatusTable.responseVerificationColumn,
                RevocationStatusTable.usagePolicyErrorsColumn)
        // The alias is matched with LIKE and the role by equality; the arguments below follow that
        // order.
        val selection = "${RevocationStatusTable.sha1AliasColumn}  LIKE ? AND ${RevocationStatusTable.roleColumn} = ?"
        val cursor = contentResolver.query(tableUri, projection, selection, arrayOf(alias, id.toString()), null)
        var response: RevocationCheckResponse? = null
        // Only the first matching row is read. A row found here is not added to the cache, so each
        // miss queries again.
        if (cursor != null && cursor.moveToFirst()) {
            response = RevocationCheckResponse.fromCursor(cursor)
        }
        // Closes the cursor, which may be null, after reading.
        IoUtils.closeQuietly(cursor)
        return response
    }

    /**
     *
     * Saves revocation response in preferences or just replace new status and verification info if response
     * is already exists
     * @param id - role the response is stored for
     * @param alias - alias the response is stored under
     * @param response - Server response
     */
    fun saveResponse(id: Int, alias: String, response: RevocationCheckResponse) {
        val values = ContentValues().apply {
            put(RevocationStatusTable.subjectColumn, response.certSubject)
            put(RevocationStatusTable.nextUpdateColumn, response.getExpiryTime())
            put(RevocationStatusTable.revocationStatusColumn, response.revocationStatus)
            put(RevocationStatusTable.nonceVerifiedColumn, if (response.nonceVerified) 1 else 0)
            // Every save resets the retry count to 0.
            put(RevocationStatusTable.retryCountColumn, 0)
            put(RevocationStatusTable.responseVerificationColumn, if (response.responseVerified) 1 else 0)
            put(RevocationStatusTable.roleColumn, id)
            put(RevocationStatusTable.usagePolicyErrorsColumn, response.usagePolicy.error)
        }
        // The existence check matches by alias and role, so an update only overwrites the row for
        // that alias under the same role.
        val selection = "${RevocationStatusTable.sha1AliasColumn}  LIKE ? AND ${RevocationStatusTable.roleColumn} = ?"
        val selectionArgs = arrayOf(alias, id.toString())
        val cursor = contentResolver.query(tableUri, null, selection, selectionArgs, null)
        if (cursor != null && cursor.moveToFirst()) {
            contentResolver.update(tableUri, values, selection, selectionArgs)
        } else {
            // The alias column is set only on insert because an update already selects by it.
            values.put(RevocationStatusTable.sha1AliasColumn, alias)
            contentResolver.insert(tableUri, values)
        }
        // The cache is written only after the provider write call returns.
        cache[makeKey(id, alias)] = response
        IoUtils.closeQuietly(cursor)
    }

    /**
     * Removes stored [RevocationCheckResponse]s of the given role, or all of them if [id] is `null`
     *
     * @return `true` if everything was cleared or at least one entry of the role was deleted
     */
    fun removeEntries(id: Int? = null): Boolean {
        return if (id == null) {
            // A null selection deletes every row; true is returned even when nothing was stored.
            contentResolver.delete(tableUri, null, null)
            cache.clear()
            true
        } else {
            val selection = "${RevocationStatusTable.roleColumn} = ?"
            val deleted = contentResolver.delete(tableUri, selection, arrayOf(id.toString()))
            // Removes through the iterator so the map is not changed while it is being iterated.
            val iterator = cache.keys.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                // The trailing slash keeps role 1 from matching keys of role 12.
                if (next.startsWith("$id/")) {
                    iterator.remove()
                }
            }
            deleted > 0
        }
    }

    /**
     * Remove revocation response for provided params
     *
     * @param id - role of the response
     * @param alias - alias of the response
     */
    fun deleteResponse(id: Int, alias: String) {
        val selection = "${RevocationStatusTable.sha1AliasColumn}  LIKE ? AND ${RevocationStatusTable.roleColumn} = ?"
        contentResolver.delete(tableUri, selection, arrayOf(alias, id.toString()))
        // Stores null rather than removing the key, so later lookups return null without querying.
        cache[makeKey(id, alias)] = null
    }
}
