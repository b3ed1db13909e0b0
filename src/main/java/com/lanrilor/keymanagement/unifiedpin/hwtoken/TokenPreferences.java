/*
 * Declares the preference keys and the accessor contract for the token's persisted fields. Both
 * storages' buildCurrentToken read this contract through the indexed getters for 1 and 2 and the
 * byte, metadata, timestamp and integer getters. TokenUtil clears stored tokens by removing the
 * keys these constants name.
 */
package com.lanrilor.keymanagement.unifiedpin.hwtoken;

import android.content.SharedPreferences;

import com.lanrilor.login.authmetadata.AuthMetaData;

public interface TokenPreferences {
    String RS1_PREF_KEY = "Rs1";
    String AUTH_TYPE_PREF = "authType";
    /**
     * Four keys given as Unicode escapes. TokenUtil.clearStoredTokens sets the first two to empty
     * strings and removes the other two, along with both marker keys.
     */
    String KEY_PRIMARY = "\u03ba\u03bb\u03b5\u03b9\u03b4\u03af";
    String KEY_SECONDARY = "\u03ad\u03bd\u03b4\u03b5\u03b9\u03be\u03b7";
    String KEY_THIRD = "\u03ba\u03b1\u03c4\u03b1\u03bd\u03b1\u03bb\u03c9\u03c4\u03ae";
    String KEY_FOURTH = "\u03ac\u03bb\u03b1\u03c2";
    String SAVE_RS1_KEY = "saveRS1";
    String TOKEN_VERSION_PREF = "token_version";
    String E_VERSION_PREF = "e_version";
    String FILE_STORAGE_NAME = "Token File Storage";
    String ENCRYPT_FLAG_KEY = "encrypt_flag";
    /**
     * Marker keys wrap the first two keys in tildes; being longer, they can never equal the plain
     * keys.
     */
    String KEY_PRIMARY_MARKER = "~" + KEY_PRIMARY + "~";
    String KEY_SECONDARY_MARKER = "~" + KEY_SECONDARY + "~";

    Long getTimestamp();

    void setTimestamp(long timestamp);

    AuthMetaData getMetadata();

    String getMetadataString() throws IllegalAccessException, NoSuchMethodException;

    boolean containsKey(String key);

    void clear();

    boolean isEmpty();

    void removeIndex(int index);

    void removeKey(String key);

    void setName(String tokens);

    void commit();

    /**
     * beginTransaction, migrate and getMetadataString declare the checked exceptions thrown by
     * reflective calls, so callers must handle them.
     */
    void beginTransaction() throws IllegalAccessException, NoSuchMethodException;

    void endTransaction();

    boolean hasIndex(int index);

    byte[] getWrappedBytes();

    byte[] getSaltBytes();

    byte[] getBytes();

    String getStringByIndex(int index);

    SharedPreferences getPreferences();

    void migrate(SharedPreferences old) throws IllegalAccessException, NoSuchMethodException;

    void saveMetadata(AuthMetaData metaData);

    String getIndexedString(int index);

    byte[] getRawBytes();

    void putString(String semanticLabel);

    void putStringAt(int index, String string);

    void clearIndex(int index);

    void putIndexedValue(int index, String s);

    void putBytes(byte[] bytes);

    void saveToken(UnifiedPinToken token);

    void putFlag(boolean flag);

    boolean isEncryptFlagSet();

    void putEncryptFlag(boolean flag);

    void putWrappedBytes(byte[] wrappedBytes);

    void putRawBytes(byte[] preBundle);

    String getStringValue();

    void apply();

    void putIntValue(int version);

    int getIntValue();

}
