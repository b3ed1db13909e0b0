/*
 * Collects the user table's name, URI path, schema and the SQL fragments UserDao uses to cap and
 * order stored rows.
 */
package com.bradaria.peoplesearch.storage;

public interface UserTableContract {
    public static final String TABLE_NAME = "UserDataTable";
    public static final String PATH = "userdatapath";
    /**
     * Strings because they are bound as selection arguments for the LIMIT ? OFFSET ? in
     * TRIM_WHERE_CLAUSE.
     */
    public static final String KEEP_LIMIT = "1";
    public static final String KEEP_OFFSET = "4";
    /**
     * ID is INTEGER PRIMARY KEY, so SQLite fills it when inserts omit it; UNIQUE(EMAIL) rejects a
     * second row with the same email.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "("+ DataContract.UserColumns.COLUMN_ID+" INTEGER PRIMARY KEY,"
            + DataContract.UserColumns.COLUMN_EMAIL+" TEXT,"
            + DataContract.UserColumns.COLUMN_NAME+" TEXT,"
            + DataContract.UserColumns.COLUMN_GIVEN_NAME+" TEXT,"
            + DataContract.UserColumns.COLUMN_FAMILY_NAME+" TEXT,"
            + DataContract.UserColumns.COLUMN_ROLE+" TEXT,"
            + DataContract.UserColumns.COLUMN_IMAGE_URL+" TEXT,"
            + DataContract.UserColumns.COLUMN_CALL_USER+" TEXT,"
            + DataContract.UserColumns.COLUMN_CREATED_DATE+" INTEGER DEFAULT CURRENT_TIMESTAMP,"
            + DataContract.UserColumns.COLUMN_UPDATED_DATE+" INTEGER DEFAULT CURRENT_TIMESTAMP,"
            + DataContract.UserColumns.COLUMN_MODEL+" TEXT ,"
            + "UNIQUE("+DataContract.UserColumns.COLUMN_EMAIL+")"
            + ")";
    public static final String TRIM_WHERE_CLAUSE =
              DataContract.UserColumns.COLUMN_ID
            + " IN (SELECT "+ DataContract.UserColumns.COLUMN_ID
            + " FROM " + TABLE_NAME
            + " ORDER BY "+ DataContract.UserColumns.COLUMN_ID
            + " DESC LIMIT ? OFFSET ?)";
    /**
     * Appended after a column name to form the sort order, capping reads at five rows.
     */
    public static final String ORDER_LIMIT_CLAUSE = " DESC " + " LIMIT 5";
}
