/*
 * Exposes the app's encrypted user table and a one-row configuration flag through a
 * ContentProvider. Incoming URIs are matched to a code that both picks the branch and indexes
 * TABLE_NAMES, and each database call opens the database through the SecureDatabaseManager
 * singleton obtained in onCreate. Reads, writes and deletes on user data are honored only when
 * AppUtils.isCallerSelf passes; other callers get 0 or null back rather than an exception.
 * Successful changes notify observers on the URI so cursors watching it can refresh.
 */
package com.bradaria.peoplesearch.storage;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradaria.peoplesearch.config.PsConfiguredStore;
import com.bradaria.peoplesearch.storage.database.SecureDatabaseManager;
import com.bradaria.peoplesearch.util.AppUtils;

import net.sqlcipher.database.SQLiteDatabase;

/*
This class is a ContentProvider 
 */
public class PSContentProvider extends ContentProvider {
        //Constants
        private static final String TAG = "PSContentProvider";
        private static final String CONFIG_TABLE = "psconfigurationtable";
        private static final String AUTHORITY = "com.bradaria.peoplesearch.psdataprovider";

        //content URI for this provider
        public static final String CONTENT_URI = "content://" + AUTHORITY;
        /**
         * Doubles as the index into TABLE_NAMES, so code 0 resolves to UserDataTable.
         */
        private static final int USER_DATA_CODE = 0;
        private static final int USER_DATA_PATH_CODE = 0;
        private static final int CONFIG_CODE = 1;


        /**
         * Built once in the static block; it starts as NO_MATCH (-1), which matchCode turns into
         * an exception.
         */
        private static final UriMatcher URI_MATCHER;
        private static final String TABLE_NAMES[] = {"UserDataTable"};

        //   used to fetch or add data in/to database as per request
        private SecureDatabaseManager databaseHelper;

        static {
            URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
            URI_MATCHER.addURI(AUTHORITY, "userdatapath", USER_DATA_CODE);
            URI_MATCHER.addURI(AUTHORITY, CONFIG_TABLE, CONFIG_CODE);
        }

        /**
         * Converts the UriMatcher result into a code, throwing IllegalArgumentException for any
         * URI not registered above, so the switch defaults below only see registered codes that a
         * method does not handle.
         */
        private int matchCode(Uri uri) {
            int code = URI_MATCHER.match(uri);
            if (code < 0) {
                throw new java.lang.IllegalArgumentException("Unknown uri: " + uri);
            }
            return code;
        }

        @Override
        public int delete(@NonNull Uri uri, @Nullable String selection,
                          @Nullable String[] selectionArgs) {

            // Callers other than this app get 0 deleted rows silently instead of an error.
            if (!AppUtils.isCallerSelf(getContext())) {
                return 0;
            }

            int code = matchCode(uri);
            SQLiteDatabase db = databaseHelper.openDatabase();
            int affectedRows = 0;
            switch (code) {
                case USER_DATA_CODE:
                    if (db != null) {
                        affectedRows = db.delete(TABLE_NAMES[code], selection, selectionArgs);
                    }
                    break;
                default:
                    // The configuration URI reaches here: it is registered, so matchCode passes
                    // it, but deletes are not supported for it.
                    throw new UnsupportedOperationException("Not yet implemented");

            }
            // Notification fires even when nothing was removed or the database could not be
            // opened.
            getContext().getContentResolver().notifyChange(uri, null);
            return affectedRows;
        }

        @Nullable
        @Override
        public String getType(@NonNull Uri uri) {
            int code = matchCode(uri);
            String mimeType = "";
            switch (code) {
                case USER_DATA_CODE:
                    mimeType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.com.lanrilor.peoplesearch.psdataprovider.userdatapath";
                    break;
                case CONFIG_CODE:
                    mimeType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.com.lanrilor.peoplesearch.psdataprovider.psconfigurationtable";
                    break;
                default:
                    throw new UnsupportedOperationException("Not yet implemented");

            }
            return mimeType;
        }

        @Nullable
        @Override
        public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {

            SQLiteDatabase db = databaseHelper.openDatabase();
            if (!AppUtils.isCallerSelf(getContext())) {
                return null;
            }
            // A failed open yields null, the same result a rejected caller gets.
            if (db == null) return null;

            int code = matchCode(uri);
            Uri rowUri = null;
            switch (code) {
                case USER_DATA_CODE:
                    // A -1 row id means the insert failed; then rowUri stays null and no
                    // notification is sent.
                    long rowId = db.insert(TABLE_NAMES[code], null, contentValues);
                    if (rowId != -1) {
                        //Row inserted successfully and return the new inserted row Id
                        rowUri = ContentUris.withAppendedId(uri, rowId);
                        // Observers are notified on the base URI with the row id appended, such as
                        // .../userdatapath/7 for row id 7.
                        getContext().getContentResolver().notifyChange(rowUri, null);
                    }
                    break;
                default:
                    throw new UnsupportedOperationException("Not yet implemented");

            }
            return rowUri;
        }

        @Override
        public boolean onCreate() {
            // Only fetches the manager; the database itself is opened on each call through
            // openDatabase.
            databaseHelper = SecureDatabaseManager.getInstance(getContext());
            return true;
        }

        @Nullable
        @Override
        public Cursor query(@NonNull Uri uri,
                            @Nullable String[] strings,
                            @Nullable String s,
                            @Nullable String[] strings1,
                            @Nullable String s1) {

            Cursor cursor = null;

            // The caller check runs before matching, but only the user-data branch uses its
            // result; the configuration cursor is built for any caller.
            boolean isCallerSelf = AppUtils.isCallerSelf(getContext());
            int code = matchCode(uri);

            switch (code) {
                case USER_DATA_CODE:
                    if (databaseHelper != null && databaseHelper.openDatabase() != null && isCallerSelf) {
                        // Positional arguments map to projection, selection, selection args, no
                        // GROUP BY, no HAVING, and s1 as ORDER BY; UserDao puts its LIMIT inside
                        // that sort string.
                        cursor = databaseHelper.openDatabase().query(TABLE_NAMES[code], strings, s, strings1, null, null, s1);
                    }
                    break;
                case CONFIG_CODE:
                    cursor = buildConfigCursor();
                    break;

                default:
                    throw new UnsupportedOperationException("Not yet implemented");
            }

            // Null when the caller check fails or the database is unavailable.
            return cursor;
        }

        @Override
        public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                          @Nullable String[] selectionArgs) {

            if (!AppUtils.isCallerSelf(getContext())) {
                return 0;
            }

            int code = matchCode(uri);

            int affectedRow = 0;
            SQLiteDatabase database = databaseHelper.openDatabase();
            if (database == null) return affectedRow;

            switch (code) {
                case USER_DATA_CODE:
                    affectedRow = database.update(TABLE_NAMES[code], values, selection, selectionArgs);
                    break;
                case CONFIG_CODE:
                    affectedRow = database.update(TABLE_NAMES[code], values, selection, selectionArgs);
                    break;
                default:
                    throw new UnsupportedOperationException("Not yet implemented");

            }
            // Notifies on the request URI regardless of how many rows changed.
            getContext().getContentResolver().notifyChange(uri, null);
            return affectedRow;

        }

        /**
         * Builds an in-memory single-row cursor with one IS_CONFIGURED column holding
         * PsConfiguredStore's current value; nothing is read from the database.
         */
        private Cursor buildConfigCursor() {
            String[] configProjection = new String[] {"IS_CONFIGURED"};
            MatrixCursor cursor = new MatrixCursor(configProjection);

            PsConfiguredStore configStore = new PsConfiguredStore(getContext());
            int configured = configStore.getConfigured();

            MatrixCursor.RowBuilder builder = cursor.newRow();
            builder.add(configured);
            return cursor;
        }
    }
