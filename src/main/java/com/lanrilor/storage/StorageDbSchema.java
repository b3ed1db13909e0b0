/*
 * Holds the database file names, version numbers, table and column names, and the SQL text used to
 * build, index and migrate the settings, credential and clipboard tables. The statements are
 * assembled from the column constants when the class is initialised.
 */
package com.lanrilor.storage;

public class StorageDbSchema {

	public static final String DB_NAME = "awsdk.db";


	public static final String DB_NAME_V2 = "awsdk2.db";


	public static final int DB_VERSION = 11;
	public static final int LEGACY_DB_VERSION = 8;

	// Generic settings table
	public static final String APP_SETTINGS_TABLE = "appSettingsTable";

	// Settings table used by the SDK
	public static final String SDK_SETTINGS_TABLE = "sdkSettingsTable";

	// Table for credential storage.
	public static final String CREDENTIAL_TABLE = "credentialTable";

	//Clipboard table
	public static final String CLIPBOARD_TABLE = "clipboardTable";

	/**
	 * Format template: String.format(DROP_TABLE_TEMPLATE, CLIPBOARD_TABLE) gives 'DROP TABLE IF
	 * EXISTS clipboardTable'. IF EXISTS keeps the statement from failing when the table is absent.
	 */
	public static final String DROP_TABLE_TEMPLATE = "DROP TABLE IF EXISTS %s";

	//Clear shared preference table.
	public static final String CLEAR_SHARED_PREFERENCE = "clearSharedPreference";

	public static final String COLUMN_ID = "_id";
	/**
	 * COLUMN_KEY and COLUMN_VALUE are not final. The selection and CREATE strings below copy their
	 * values at class initialisation, so reassigning them later does not change those strings.
	 */
	public static String COLUMN_KEY = "settingsKey";
	public static String COLUMN_VALUE = "settingsValue";
	public static final String COLUMN_CATEGORY = "settingsCategory";
	/**
	 * Selection with a ? placeholder, so the category is passed as a bound argument rather than
	 * joined into the SQL.
	 */
	public static final String SELECT_CATEGORY_WHERE = COLUMN_CATEGORY
			+ " = ?";
	//Clipboard table column
	public static final String COLUMN_CLIP_DATA = "clipData";
	public static final String COLUMN_CLIP_MIME_TYPE = "clipMimeType";
	public static final String COLUMN_CLIP_PACKAGE = "clipPackage";

	// Default value for COLUMN_CATEGORY
	public static final String CATEGORY_APP = "app";

	// Index for category column
	public static final String CREATE_CATEGORY_INDEX = "CREATE INDEX idx_name_category on " + APP_SETTINGS_TABLE + "(" + COLUMN_CATEGORY + ");";
	public static final String SELECT_KEY_WHERE = COLUMN_KEY + "=?";
	public static final String SELECT_CATEGORY_AND_KEY_WHERE = COLUMN_CATEGORY + " = ? AND " + COLUMN_KEY + " = ?";
	/**
	 * Uses LIKE matching, so the argument can carry % or _ wildcards, for example 'scep_%'.
	 */
	public static final String SELECT_KEY_LIKE = COLUMN_KEY + " LIKE ?";
	/**
	 * Table creation statement for table storing SDK setting
	 * information.
	 */
	public static final String CREATE_SDK_SETTINGS_TABLE = "create table "
			+ SDK_SETTINGS_TABLE + "(" + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT , " + COLUMN_KEY
			+ " TEXT NOT NULL  UNIQUE," + COLUMN_VALUE + " TEXT NOT NULL );";
	/**
	 * Table creation statement for table storing credential
	 * information.
	 */
	public static final String CREATE_CREDENTIAL_TABLE = "create table "
			+ CREDENTIAL_TABLE + "(" + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT , " + COLUMN_KEY
			+ " TEXT NOT NULL  UNIQUE," + COLUMN_VALUE + " TEXT NOT NULL );";
	// Table creation for CLIPBOARD_TABLE
	public static final String CREATE_CLIPBOARD_TABLE = "create table "
			+ CLIPBOARD_TABLE + "(" + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_CLIP_MIME_TYPE
			+ " TEXT NOT NULL, " + COLUMN_CLIP_DATA
			+ " TEXT NOT NULL, " + COLUMN_CLIP_PACKAGE
			+ " TEXT NOT NULL );";

	/**
	 * Unlike the other tables, the key is unique only together with the category. ON CONFLICT
	 * REPLACE makes a second insert of the same (category, key) pair overwrite the old row. The
	 * value may be NULL, and the category defaults to 'app'.
	 */
	public static final String CREATE_APP_SETTINGS_TABLE =
			"CREATE TABLE " + APP_SETTINGS_TABLE + "(" + COLUMN_ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT , "
					+ COLUMN_CATEGORY + " TEXT DEFAULT '" + CATEGORY_APP + "', "
					+ COLUMN_KEY + " TEXT NOT NULL, "
					+ COLUMN_VALUE + " TEXT, UNIQUE("
					+ COLUMN_CATEGORY + ", " + COLUMN_KEY
					+ ") ON CONFLICT REPLACE);";

	public static final String[] CREATE_APP_KEY_INDEX = {
			"CREATE INDEX idx_name_key on " + APP_SETTINGS_TABLE + "("
					+ COLUMN_KEY + ");"
	};

	/**
	 * The steps must run in order: rename the old table, create the new one, copy _id, key and
	 * value, then drop the temporary table. The category is not copied, so each copied row gets
	 * the default 'app', and a repeated key replaces the row copied before it.
	 */
	public static final String[] APP_SETTINGS_MIGRATION = {
			"ALTER TABLE " + APP_SETTINGS_TABLE + " RENAME TO tmp_" + APP_SETTINGS_TABLE +
					";",
			CREATE_APP_SETTINGS_TABLE,

			"INSERT INTO " + APP_SETTINGS_TABLE + " (" + COLUMN_ID + ", "
					+ COLUMN_KEY + ", "
					+ COLUMN_VALUE +
					") SELECT " + COLUMN_ID + ", "
					+ COLUMN_KEY + ", "
					+ COLUMN_VALUE +
					" FROM tmp_" + APP_SETTINGS_TABLE + ";",
			"DROP TABLE tmp_" + APP_SETTINGS_TABLE + ";"
	};

}
