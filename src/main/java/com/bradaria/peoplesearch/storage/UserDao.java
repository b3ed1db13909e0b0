/*
 * Keeps a short, recent history of user summaries, reaching the encrypted table only through the
 * content resolver and the provider's userdatapath URI, so the provider's caller check applies to
 * every call. save looks a user up by email: a new user first trims the table and is then
 * inserted, while a known user only gets a fresh UPDATED_DATE. getAll returns up to five rows,
 * newest update first, and cursorToModel turns each row into a UserSummaryModel.
 */
package com.bradaria.peoplesearch.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.bradaria.peoplesearch.model.UserSummaryModel;
import com.bradaria.peoplesearch.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class UserDao implements UserTableContract, UserDataSource {

    private final String logTag = "UserDao";
    private Context context;
    private Uri contentUri;

    UserDao(Context context) {
        this.context = context;
        // Yields CONTENT_URI plus /userdatapath, the path the provider maps to its user-data code.
        contentUri = Uri.parse(PSContentProvider.CONTENT_URI)
                .buildUpon()
                .appendPath(PATH)
                .build();
    }
    /**
     * Leaves ID out so SQLite assigns the primary key; created and updated dates are both set to
     * now.
     */
    private ContentValues toContentValues(UserSummaryModel user){
        ContentValues values = new ContentValues();
        values.put(DataContract.UserColumns.COLUMN_EMAIL, user.getEmail());
        values.put(DataContract.UserColumns.COLUMN_NAME, user.getName());
        values.put(DataContract.UserColumns.COLUMN_GIVEN_NAME, user.getGivenName());
        values.put(DataContract.UserColumns.COLUMN_FAMILY_NAME, user.getFamilyName());
        values.put(DataContract.UserColumns.COLUMN_ROLE, user.getRole());
        values.put(DataContract.UserColumns.COLUMN_IMAGE_URL, user.getImageUrl());
        values.put(DataContract.UserColumns.COLUMN_CALL_USER, user.getCallUser());
        values.put(DataContract.UserColumns.COLUMN_MODEL, user.getModel());
        values.put(DataContract.UserColumns.COLUMN_CREATED_DATE, currentTimestamp());
        values.put(DataContract.UserColumns.COLUMN_UPDATED_DATE, currentTimestamp());
        return values;
    }

    /**
     * With LIMIT 1 OFFSET 4 the subquery picks the fifth row by descending ID: IDs 1 to 5 sort as
     * 5,4,3,2,1, offset 4 lands on 1, and that row is deleted. With four or fewer rows nothing is
     * removed, so with the following insert a table of at most five stays at most five.
     */
    private void deleteOldestRows(){
        final String[] selectionArgs = {KEEP_LIMIT, KEEP_OFFSET};
        context.getContentResolver().delete(contentUri, TRIM_WHERE_CLAUSE, selectionArgs);
    }

    private String currentTimestamp(){
        // Zero-padded, year-first fields make string order match time order, which the
        // UPDATED_DATE sort in getAll depends on; a new formatter per call avoids sharing a
        // SimpleDateFormat across threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Reads the cursor's current row without moving it; each field is copied only if its column is
     * in the projection, and a null cursor gives an empty model.
     */
    UserSummaryModel cursorToModel(Cursor cursor){
        UserSummaryModel user = new UserSummaryModel();
        if(cursor != null){
            if(cursor.getColumnIndex(DataContract.UserColumns.COLUMN_EMAIL) != -1){
                user.setEmail(cursor.getString(cursor.getColumnIndexOrThrow(DataContract.UserColumns.COLUMN_EMAIL)));
            }
            if(cursor.getColumnIndex(DataContract.UserColumns.COLUMN_NAME) != -1){
                user.setName(cursor.getString(cursor.getColumnIndexOrThrow(DataContract.UserColumns.COLUMN_NAME)));
            }
            if(cursor.getColumnIndex(DataContract.UserColumns.COLUMN_GIVEN_NAME) != -1){
                user.setGivenName(cursor.getString(cursor.getColumnIndexOrThrow(DataContract.UserColumns.COLUMN_GIVEN_NAME)));
            }
            if(cursor.getColumnIndex(DataContract.UserColumns.COLUMN_FAMILY_NAME) != -1){
                user.setFamilyName(cursor.getString(cursor.getColumnIndexOrThrow(DataContract.UserColumns.COLUMN_FAMILY_NAME)));
            }
            if(cursor.getColumnIndex(DataContract.UserColumns.COLUMN_ROLE) != -1){
                user.setRole(cursor.getString(cursor.getColumnIndexOrThrow(DataContract.UserColumns.COLUMN_ROLE)));
            }
            if(cursor.getColumnIndex(DataContract.UserColumns.COLUMN_IMAGE_URL) != -1){
                user.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow(DataContract.UserColumns.COLUMN_IMAGE_URL)));
            }
            if(cursor.getColumnIndex(DataContract.UserColumns.COLUMN_CALL_USER) != -1){
                user.setCallUser(cursor.getString(cursor.getColumnIndexOrThrow(DataContract.UserColumns.COLUMN_CALL_USER)));
            }
            if(cursor.getColumnIndex(DataContract.UserColumns.COLUMN_CREATED_DATE) != -1){
                user.setCreatedDate(cursor.getString(cursor.getColumnIndexOrThrow(DataContract.UserColumns.COLUMN_CREATED_DATE)));
            }
            if(cursor.getColumnIndex(DataContract.UserColumns.COLUMN_UPDATED_DATE) != -1){
                user.setUpdatedDate(cursor.getString(cursor.getColumnIndexOrThrow(DataContract.UserColumns.COLUMN_UPDATED_DATE)));
            }
            if(cursor.getColumnIndex(DataContract.UserColumns.COLUMN_MODEL) != -1){
                user.setModel(cursor.getString(cursor.getColumnIndexOrThrow(DataContract.UserColumns.COLUMN_MODEL)));
            }
        }
        return user;
    }

    public List<UserSummaryModel> getAll(){
        List<UserSummaryModel> userList = new ArrayList<>();
        Cursor cursor = null;
        try{
            // The sort string becomes 'UPDATED_DATE DESC  LIMIT 5', so the provider's ORDER BY
            // argument also carries the row limit.
            cursor = context.getContentResolver().query(contentUri,
                    null,
                    null,
                    null,
                    DataContract.UserColumns.COLUMN_UPDATED_DATE + ORDER_LIMIT_CLAUSE);
            // moveToFirst is false for an empty result, and the cursor is null when the provider
            // rejects the caller; both give an empty list.
            if(cursor != null && cursor.moveToFirst()){
                do{
                    userList.add(cursorToModel(cursor));
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return userList;
    }

    private synchronized boolean insertRow(UserSummaryModel user){
        // True only when the provider returned a row URI; it returns null for a rejected caller,
        // an unopened database or a failed insert.
        return context.getContentResolver().insert(contentUri, toContentValues(user)) !=null;
    }

    /**
     * Synchronized with the other locked DAO methods, so lookup, trim and insert for one save do
     * not interleave with another save on this instance. An existing user keeps its stored fields;
     * only UPDATED_DATE changes.
     */
    public synchronized void save(UserSummaryModel user){
        int id = findIdByEmail(user);
        try{
            if(id == -1){
                deleteOldestRows();
                insertRow(user);
            }else{
                touchUpdatedDate(id);
            }
        }catch(SQLException e){
            LogUtils.logWarning(logTag, e);
        }
    }


    //clear role, photoUrl, callUser and model
    public boolean clearSensitiveFields(){
        // No selection, so the four columns become empty strings in every stored row; email, names
        // and dates stay.
        ContentValues values= new ContentValues();
        values.put(DataContract.UserColumns.COLUMN_ROLE, "");
        values.put(DataContract.UserColumns.COLUMN_IMAGE_URL, "");
        values.put(DataContract.UserColumns.COLUMN_CALL_USER, "");
        values.put(DataContract.UserColumns.COLUMN_MODEL, "");
        return (context.getContentResolver().update(contentUri, values, null, null) != -1 );
    }

    private synchronized void touchUpdatedDate(int id){
        final String[] selectionArgs = {Integer.toString(id)};
        ContentValues values = new ContentValues();
        values.put(DataContract.UserColumns.COLUMN_UPDATED_DATE, currentTimestamp());
        context.getContentResolver()
                .update(contentUri,
                        values,
                        DataContract.UserColumns.COLUMN_ID + "=" + "?",
                        selectionArgs);
    }

    public synchronized int findIdByEmail(UserSummaryModel user){
        int id = -1;
        Cursor cursor = null;
        final String[] columns = {DataContract.UserColumns.COLUMN_ID};
        final String whereClause = DataContract.UserColumns.COLUMN_EMAIL + " = ?";
        // String.valueOf turns a null email into the text 'null', which is then matched literally.
        final String[] selectionArgs = {String.valueOf(user.getEmail())};
        try{
            cursor = context.getContentResolver()
                    .query(contentUri, columns, whereClause, selectionArgs, null);
            if(cursor != null && cursor.moveToFirst()){
                // The UNIQUE email constraint means at most one row can match; its ID is returned.
                id = cursor.getInt(cursor.getColumnIndex(DataContract.UserColumns.COLUMN_ID));
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return id;
    }

    public void deleteAll(){
        // Null selection deletes every row.
        context.getContentResolver().delete(contentUri, null, null);
    }
}
