package com.lanrilor.storage;

import androidx.annotation.NonNull;

/**
 * Callback for storage failures, keyed by PreferenceErrorCode. errorMessages is varargs, so
 * callers may pass no detail strings at all.
 */
public interface PreferenceErrorListener {

	public enum PreferenceErrorCode {
		DB_EXIST_PASS_NULL, 			//db exist but pass return as null
		FAILED_TO_DECRYPT_EXISTED_DB_PASS, //decryption failure of the existing db password
		SDK_DB_PRAGMA_INTEG_CHK_FAIL,         //database pragma integrity check failed
		DECRYPTION_FAIL,             //decryption failure
		ENCRYPTION_FAIL, 			//encryption failure
		NOT_IN_APP_PROCESS, 			//secure db running in diff process
		UNEXPECTED_NULL_VALUE, 	//unexpected value being passed as null
		WRONG_PASSCODE, 				//passcode entered by the user doesn't match
		AWSDK_PREF_FILEOBSERVER, 	//error w.r.t. AWSDK preference file observer
		AWSDK_PREF_CHANGELISTENER, //error w.r.t. register and unregister of preferencechangelistener

		NO_BACKUP_FOUND,
		COMPARE_MISMATCH, INSERTION_FAIL, QUERY_FAIL, COMMIT_FAIL,
		INVALID_TOKEN,
		 MASTER_KEY_EXCEPTION,
		FETCH_EXCEPTION,
		COMPROMISE_STATUS,
		APP_STATUS_ENDPOINT,
		DECODE_FAILURE,
		HW_KEYSTORE_KEY_UNAVAILABLE,
		KEY_WRAP_LENGTH_MISMATCH,
		PREFERENCE_WRAP_FAILURE,
		CUSTOM_SETTINGS_PARSE_FAILURE,
		AW_DEVICEID_USES_MODEL,
		DATABASE_MIGRATION,
		DB_PASSWORD_GENERATED,
		SECURE_PREF_DB_UNAVAILABLE,
		SECURE_DB_PROCESS,
		SQLCIPHER_OPEN_FAILURE,
		SQLCIPHER_TRIMMED_PASSWORD,
		SQLCIPHER_RAW_KEY_PASSCODE,
		SQLCIPHER_LOADING_DELAY,
		CERT_DATA_MIGRATE_FAILED;

	}

	void onPreferenceError(@NonNull PreferenceErrorCode error, String... errorMessages);

	/**
	 * Takes the same codes as onPreferenceError, for conditions reported as warnings rather than
	 * failures.
	 */
	void onPreferenceWarning(@NonNull PreferenceErrorCode error, String... errorMessages);

}
