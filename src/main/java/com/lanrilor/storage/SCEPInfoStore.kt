package com.lanrilor.storage

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import android.text.TextUtils
import com.lanrilor.sdk.certificate.scep.SCEPEnrollmentDataModel
import com.lanrilor.sdk.certificate.scep.SCEPPendingInfo
import com.lanrilor.sdk.context.SDKContext

/**
 * Keeps SCEP enrollment data and pending-retry state in one row per identifier, reached through
 * the app's own content provider. A row counts as pending exactly when its private key column is
 * non-empty.
 */
open class SCEPInfoStore(
    sdkContext: SDKContext,
) {
    private val contentResolver: ContentResolver
    private val scepEnrollmentInfoUri: Uri

    companion object {
        private const val COLUMN_ID = "_id"

        private const val COLUMN_IDENTIFIER = "identifier"
        private const val COLUMN_ENROLLMENT_URL = "scep_enrollment_url"
        private const val COLUMN_CHALLENGE = "scep_challenge"
        private const val COLUMN_SUBJECT_NAME = "scep_subject_name"
        private const val COLUMN_ALTERNATIVE_NAME = "scep_alternative_name"
        private const val COLUMN_KEYUSAGE_FLAGS = "scep_keyusage_flags"
        private const val COLUMN_KEY_SIZE = "scep_key_size"
        private const val COLUMN_KEY_TYPE = "scep_key_type"

        private const val COLUMN_PENDING_ATTEMPT_COUNT = "scep_pending_attempt_count"
        private const val COLUMN_PENDING_LAST_ATTEMPT_TIMESTAMP = "scep_pending_last_attempt_timestamp"
        private const val COLUMN_CERT_CHAIN = "scep_cert_chain"
        private const val COLUMN_PRIVATE_KEY = "scep_private_key"

        private const val COLUMN_STORE_TO_KEYSTORE = "scep_store_to_keystore"

        const val TABLE_NAME = "scepEnrollmentInfoTable"

        /**
         * Joins and splits the stored certificate chain, so no chain entry may contain this
         * character.
         */
        const val CERT_CHAIN_SEPARATOR = "@"

        /**
         * Shared by every instance. With a stored count of 3 and a max of 10, seven attempts
         * remain.
         */
        var maxRetryCount = 10

        /**
         * Shared by every instance, and read in seconds. getRemainingTimeMillis turns it into
         * milliseconds.
         */
        var retryTimeoutSeconds = 5L

        /**
         * Table schema without the store-to-keystore column.
         */
        @JvmField
        val CREATE_TABLE_SQL_LEGACY = """create table $TABLE_NAME(
                        $COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT, 
                        $COLUMN_IDENTIFIER TEXT NOT NULL, 
                        $COLUMN_ENROLLMENT_URL TEXT NOT NULL, 
                        $COLUMN_CHALLENGE TEXT NOT NULL, 
                        $COLUMN_SUBJECT_NAME TEXT NOT NULL, 
                        $COLUMN_ALTERNATIVE_NAME TEXT NOT NULL, 
                        $COLUMN_KEYUSAGE_FLAGS INTEGER DEFAULT 0, 
                        $COLUMN_KEY_SIZE INTEGER DEFAULT 2048, 
                        $COLUMN_KEY_TYPE TEXT NOT NULL DEFAULT 'RSA', 
                        $COLUMN_PENDING_ATTEMPT_COUNT INTEGER, 
                        $COLUMN_PENDING_LAST_ATTEMPT_TIMESTAMP INTEGER, 
                        $COLUMN_CERT_CHAIN TEXT, 
                        $COLUMN_PRIVATE_KEY TEXT, 
                        UNIQUE($COLUMN_IDENTIFIER) ON CONFLICT REPLACE);"""

        @JvmField
        val CREATE_TABLE_SQL = """create table $TABLE_NAME(
                        $COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT, 
                        $COLUMN_IDENTIFIER TEXT NOT NULL, 
                        $COLUMN_ENROLLMENT_URL TEXT NOT NULL, 
                        $COLUMN_CHALLENGE TEXT NOT NULL, 
                        $COLUMN_SUBJECT_NAME TEXT NOT NULL, 
                        $COLUMN_ALTERNATIVE_NAME TEXT NOT NULL, 
                        $COLUMN_KEYUSAGE_FLAGS INTEGER DEFAULT 0, 
                        $COLUMN_KEY_SIZE INTEGER DEFAULT 2048, 
                        $COLUMN_KEY_TYPE TEXT NOT NULL DEFAULT 'RSA', 
                        $COLUMN_PENDING_ATTEMPT_COUNT INTEGER, 
                        $COLUMN_PENDING_LAST_ATTEMPT_TIMESTAMP INTEGER, 
                        $COLUMN_CERT_CHAIN TEXT, 
                        $COLUMN_PRIVATE_KEY TEXT, 
                        $COLUMN_STORE_TO_KEYSTORE INTEGER DEFAULT 1, 
                        UNIQUE($COLUMN_IDENTIFIER) ON CONFLICT REPLACE);"""

        /**
         * Adds the column with the same default of 1 as CREATE_TABLE_SQL, so rows from the legacy
         * schema read as store-to-keystore enabled.
         */
        @JvmField
        val UPGRADE_STATEMENTS: Array<String> = arrayOf(
            "ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_STORE_TO_KEYSTORE INTEGER DEFAULT 1;"
        )
    }

    init {
        scepEnrollmentInfoUri = Uri.parse(
            ContentResolver.SCHEME_CONTENT + "://" + sdkContext.context.packageName + ".securepreferences"
        )
            .buildUpon().appendPath(TABLE_NAME).build()
        this.contentResolver = sdkContext.context.contentResolver
    }

    /**
     * Returns identifiers for all SCEP certificates that are pending.
     * @return List of identifiers, empty if none.
     */
    open fun getSCEPPendingList(): List<String> {
        val identifiers = mutableListOf<String>()
        val cursor = contentResolver.query(
            scepEnrollmentInfoUri,
            arrayOf(COLUMN_IDENTIFIER, COLUMN_PRIVATE_KEY),
            null,
            null,
            null
        )
        cursor?.use {
            while (it.moveToNext()) {
                // An empty or null key means not pending. deletePendingInfo writes "" to end the
                // pending state.
                val privateKey = it.getString(it.getColumnIndex(COLUMN_PRIVATE_KEY))
                // Check if private key is not empty (meaning it's pending)
                if (!TextUtils.isEmpty(privateKey)) {
                    val identifier = it.getString(it.getColumnIndex(COLUMN_IDENTIFIER))
                    identifiers.add(identifier)
                }
            }
        }
        return identifiers
    }

    /**
     * To clear the pending SCEP cert info.
     * @param identifier (String) the identifier of the SCEP cert
     * @return to notify the pending state is removed from our storage
     */
    open fun deletePendingInfo(identifier: String): Boolean {
        val values = ContentValues().apply {
            // A count of 0 makes the next updatePendingInfo store 1. A timestamp of 0 makes the
            // retry timeout count as already elapsed.
            put(COLUMN_PENDING_ATTEMPT_COUNT, 0)
            put(COLUMN_PENDING_LAST_ATTEMPT_TIMESTAMP, 0)
            put(COLUMN_CERT_CHAIN, "")
            put(COLUMN_PRIVATE_KEY, "")
        }
        val rowsUpdated = contentResolver.update(
            scepEnrollmentInfoUri,
            values,
            "$COLUMN_IDENTIFIER = ?",
            arrayOf(identifier)
        )
        // False when no row has this identifier.
        return rowsUpdated > 0
    }

    open fun insertSCEPEnrollmentInfo(
        identifier: String,
        scepEnrollmentDataModel: SCEPEnrollmentDataModel,
        storeToKeyStore: Boolean = true
    ): Boolean {
        // UNIQUE(identifier) ON CONFLICT REPLACE turns a repeated identifier into a row
        // replacement. That drops any pending count, chain and key the old row held.
        val values = ContentValues().apply {
            put(COLUMN_IDENTIFIER, identifier)
            put(COLUMN_ENROLLMENT_URL, scepEnrollmentDataModel.enrollmentUrl)
            put(COLUMN_CHALLENGE, scepEnrollmentDataModel.challenge)
            put(COLUMN_SUBJECT_NAME, scepEnrollmentDataModel.subjectName)
            put(COLUMN_ALTERNATIVE_NAME, scepEnrollmentDataModel.subjectAlternativeName)
            put(COLUMN_KEYUSAGE_FLAGS, scepEnrollmentDataModel.keyUsageFlags)
            // Left out when not positive, so the column default of 2048 applies.
            if (scepEnrollmentDataModel.keySize > 0) {
                put(COLUMN_KEY_SIZE, scepEnrollmentDataModel.keySize)
            }
            // Left out when empty, so the column default 'RSA' applies.
            if (!TextUtils.isEmpty(scepEnrollmentDataModel.keyType)) {
                put(COLUMN_KEY_TYPE, scepEnrollmentDataModel.keyType)
            }
            // Written only when disabled. The column default of 1 already covers true.
            if (!storeToKeyStore) {
                put(COLUMN_STORE_TO_KEYSTORE, 0)
            }
        }
        val result = contentResolver.insert(scepEnrollmentInfoUri, values)
        // parseId reads the row id from the last path segment of the returned URI. A null URI or
        // an id of 0 or less counts as failure.
        return result != null && ContentUris.parseId(result) > 0
    }

    /**
     * To update the SCEP entry with information needed for the pending state.
     *
     * @param identifier (String) the identifier of the SCEP cert
     * @param pendingInfo (SCEPPendingInfo) object to represent the pending information
     * @return whether this update was successful
     */
    open fun updatePendingInfo(identifier: String, pendingInfo: SCEPPendingInfo): Boolean {
        val cursor = contentResolver.query(
            scepEnrollmentInfoUri,
            arrayOf(COLUMN_PENDING_ATTEMPT_COUNT),
            "$COLUMN_IDENTIFIER = ?",
            arrayOf(identifier),
            null
        )
        var rowsUpdated = 0
        cursor?.use {
            while (it.moveToNext()) {
                // Through an SQLite-backed cursor, a NULL count from a fresh insert reads as 0, so
                // the first pending update stores 1.
                val pendingAttemptCount = it.getInt(it.getColumnIndex(COLUMN_PENDING_ATTEMPT_COUNT))
                val values = ContentValues().apply {
                    put(COLUMN_PENDING_ATTEMPT_COUNT, pendingAttemptCount + 1)
                    put(COLUMN_PENDING_LAST_ATTEMPT_TIMESTAMP, System.currentTimeMillis())
                    put(
                        COLUMN_CERT_CHAIN,
                        pendingInfo.getCertificateChain().joinToString(CERT_CHAIN_SEPARATOR)
                    )
                    put(COLUMN_PRIVATE_KEY, pendingInfo.getPrivateKey())
                }
                // The identifier is unique, so this loop runs at most once. With no row, nothing
                // is written and the method returns false.
                rowsUpdated = contentResolver.update(
                    scepEnrollmentInfoUri,
                    values,
                    "$COLUMN_IDENTIFIER = ?",
                    arrayOf(identifier)
                )
            }
        }
        return rowsUpdated > 0
    }

    /**
     * This function checks whether there is any pending info.
     */
    open fun isSCEPCertificatePending(): Boolean {
        val cursor = contentResolver.query(
            scepEnrollmentInfoUri,
            arrayOf(COLUMN_PRIVATE_KEY),
            null, null, null
        )
        cursor?.use {
            while (it.moveToNext()) {
                val privateKey = it.getString(it.getColumnIndex(COLUMN_PRIVATE_KEY))
                if (!TextUtils.isEmpty(privateKey)) {
                    // Stops at the first pending row. The result does not depend on how many rows
                    // are pending.
                    return true // Found at least one pending cert
                }
            }
        }
        return false
    }

    /**
     * To delete the SCEP entry
     * @param identifier (String) the identifier of the SCEP cert
     * @return whether this deletion was successful
     */
    open fun deleteSCEPEnrollmentInfo(identifier: String): Boolean {
        val rowsDeleted = contentResolver.delete(
            scepEnrollmentInfoUri,
            "$COLUMN_IDENTIFIER = ?",
            arrayOf(identifier)
        )
        return rowsDeleted > 0
    }

    /**
     * Return how many remaining retry attempts before we hit the max.
     * @param identifier (String) the identifier of the SCEP cert
     * @return int
     */
    open fun getRemainingAttempts(identifier: String): Int {
        val cursor = contentResolver.query(
            scepEnrollmentInfoUri,
            arrayOf(COLUMN_PENDING_ATTEMPT_COUNT),
            "$COLUMN_IDENTIFIER = ?",
            arrayOf(identifier),
            null
        )
        cursor?.use {
            if (it.moveToNext()) {
                val attemptCount = it.getInt(it.getColumnIndex(COLUMN_PENDING_ATTEMPT_COUNT))
                // A count above maxRetryCount gives a negative result, which
                // isMaxRetryCountReached also treats as reached.
                return (maxRetryCount - attemptCount)
            }
        }
        // An unknown identifier reports 0 attempts left, so isMaxRetryCountReached returns true
        // for it.
        return 0
    }

    /**
     * Calculate how many milliseconds left until the next retry.
     * @param identifier (String) the identifier of the SCEP cert
     * @return long (can be negative if overdue)
     */
    open fun getRemainingTimeMillis(identifier: String): Long {
        val cursor = contentResolver.query(
            scepEnrollmentInfoUri,
            arrayOf(COLUMN_PENDING_LAST_ATTEMPT_TIMESTAMP),
            "$COLUMN_IDENTIFIER = ?",
            arrayOf(identifier),
            null
        )
        cursor?.use {
            if (it.moveToNext()) {
                val lastAttemptTimestamp = it.getLong(it.getColumnIndex(COLUMN_PENDING_LAST_ATTEMPT_TIMESTAMP))
                // With a 5 s timeout and a last attempt at 1,000 ms, the next retry is due at
                // 6,000 ms. At a current time of 7,000 ms this returns -1,000. A stored 0 or NULL
                // timestamp gives a large negative value, meaning overdue.
                val nextRetryTimestamp = lastAttemptTimestamp + retryTimeoutSeconds * 1_000 // Convert seconds to milliseconds
                val currentTime = System.currentTimeMillis()
                return nextRetryTimestamp - currentTime
            }
        }
        // An unknown identifier returns 0, which hasRetryTimeoutElapsed treats as elapsed.
        return 0L
    }

    /**
     * To retrieve the SCEPEnrollmentDataModel stored in SCEPInfoStore
     * @param identifier (String) the identifier of the SCEP cert
     * @return SCEPEnrollmentDataModel or null
     */
    open fun getSCEPEnrollmentData(identifier: String): SCEPEnrollmentDataModel? {
        val cursor = contentResolver.query(
            scepEnrollmentInfoUri,
            arrayOf(
                COLUMN_ENROLLMENT_URL, // 0
                COLUMN_CHALLENGE,
                COLUMN_SUBJECT_NAME,
                COLUMN_ALTERNATIVE_NAME,
                COLUMN_KEYUSAGE_FLAGS,
                COLUMN_KEY_SIZE,
                COLUMN_KEY_TYPE
            ),
            "$COLUMN_IDENTIFIER = ?",
            arrayOf(identifier),
            null
        )
        cursor?.use {
            if (it.moveToNext()) {
                return SCEPEnrollmentDataModel.Builder(
                    it.getString(it.getColumnIndex(COLUMN_ENROLLMENT_URL)),
                    it.getString(it.getColumnIndex(COLUMN_CHALLENGE)),
                    it.getString(it.getColumnIndex(COLUMN_SUBJECT_NAME))
                )
                    .setSubjectAlternativeName(it.getString(it.getColumnIndex(COLUMN_ALTERNATIVE_NAME)))
                    .setKeySize(it.getInt(it.getColumnIndex(COLUMN_KEY_SIZE)))
                    .setKeyType(it.getString(it.getColumnIndex(COLUMN_KEY_TYPE)))
                    .setKeyUsageFlags(it.getInt(it.getColumnIndex(COLUMN_KEYUSAGE_FLAGS)))
                    .build()
            }
        }
        return null
    }

    /**
     * Retrieve the information needed to create the pending state for pending re-tries.
     * @param identifier (String) the identifier of the SCEP cert
     * @return SCEPPendingInfo or null
     */
    open fun getSCEPPendingInfo(identifier: String): SCEPPendingInfo? {
        val cursor = contentResolver.query(
            scepEnrollmentInfoUri,
            arrayOf(COLUMN_CERT_CHAIN, COLUMN_PRIVATE_KEY),
            "$COLUMN_IDENTIFIER = ?",
            arrayOf(identifier),
            null
        )
        cursor?.use {
            if (it.moveToNext()) {
                // "a@b" splits to ["a", "b"]. The "" left by deletePendingInfo splits to a
                // one-element list holding "".
                val certificateChain = it.getString(it.getColumnIndex(COLUMN_CERT_CHAIN))
                    .split(CERT_CHAIN_SEPARATOR)
                val privateKey = it.getString(it.getColumnIndex(COLUMN_PRIVATE_KEY))
                return SCEPPendingInfo(certificateChain, privateKey)
            }
        }
        return null
    }

    /**
     * To check with current stored value against current time and the retry duration
     * to see if the retry timeout has elapsed since last attempt.
     *
     * @param identifier (String) with the last attempted timestamp
     * @return boolean expired = true
     */
    open fun hasRetryTimeoutElapsed(identifier: String): Boolean {
        // Zero counts as elapsed, so a retry exactly at the deadline is allowed.
        return getRemainingTimeMillis(identifier) <= 0L
    }

    /**
     * To check with the max retry attempt set to see if number of attempts has been reached
     *
     * @param identifier (String) with the last attempted count
     * @return boolean max number reached = true
     */
    open fun isMaxRetryCountReached(identifier: String): Boolean {
        return getRemainingAttempts(identifier) <= 0
    }

    /**
     * To check whether the SCEP certificate is in pending state or not.
     * @param identifier (String) the identifier of the SCEP cert
     * @return boolean
     */
    open fun isSCEPCertificatePending(identifier: String): Boolean {
        val cursor = contentResolver.query(
            scepEnrollmentInfoUri,
            arrayOf(COLUMN_PRIVATE_KEY),
            "$COLUMN_IDENTIFIER = ?",
            arrayOf(identifier),
            null
        )
        cursor?.use {
            if (it.moveToNext()) {
                val privateKey = it.getString(it.getColumnIndex(COLUMN_PRIVATE_KEY))
                // The identifier is unique, so only the first row is read. The test matches
                // getSCEPPendingList and isSCEPCertificatePending().
                return !TextUtils.isEmpty(privateKey)
            }
        }
        return false
    }

    /**
     * To check whether the SCEP certificate should be stored in keystore
     * @param identifier (String) the identifier of the SCEP cert
     * @return boolean
     */
    open fun isSaveToKeyStoreEnabled(identifier: String): Boolean {
        val cursor = contentResolver.query(
            scepEnrollmentInfoUri,
            arrayOf(
                COLUMN_STORE_TO_KEYSTORE
            ),
            "$COLUMN_IDENTIFIER = ?",
            arrayOf(identifier),
            null
        )
        cursor?.use {
            if (it.moveToNext()) {
                // Only 1 counts as enabled. An unknown identifier returns false, even though a
                // stored row defaults to enabled.
                return it.getInt(it.getColumnIndex(COLUMN_STORE_TO_KEYSTORE)) == 1
            }
        }
        return false
    }
}
