/*
 * Holds the column names of the stored user table, shared by the table schema, the DAO's value
 * mapping and its cursor reading.
 */
package com.bradaria.peoplesearch.storage;

import android.provider.BaseColumns;

public class DataContract {
    public interface UserColumns extends BaseColumns {
        /**
         * Separate from BaseColumns' _ID; the schema declares this one as the integer primary key.
         */
        String COLUMN_ID = "ID";
        String COLUMN_EMAIL = "EMAILID";
        String COLUMN_NAME = "NAME";
        String COLUMN_GIVEN_NAME = "GIVEN_NAME";
        String COLUMN_FAMILY_NAME = "FAMILY_NAME";
        String COLUMN_ROLE = "ROLE";
        String COLUMN_IMAGE_URL = "IMAGEURL";
        String COLUMN_CALL_USER = "CALL_USER";
        String COLUMN_CREATED_DATE = "CREATED_DATE";
        String COLUMN_UPDATED_DATE = "UPDATED_DATE";
        String COLUMN_MODEL = "MODEL";
    }
}
