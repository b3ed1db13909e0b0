package com.lanrilor.keymanagement.unifiedpin.hwtoken;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.lanrilor.login.authmetadata.AuthMetaData;

import java.util.Map;

/**
 * TokenPreferences over the default shared preferences, where TokenUtil.clearStoredTokens and
 * LoginSettingsHelper.getAuthType look for these keys. Index 1 is the encrypted ep1/ep2 pair
 * (KEY_PRIMARY/KEY_SECONDARY), index 2 the wrapped pair (the marker keys), index 3 ep3 (KEY_THIRD).
 * Byte values are kept as Base64 text.
 */
public class PreferencesStore implements TokenPreferences {

    private static final String[] TOKEN_KEYS = {KEY_PRIMARY, KEY_SECONDARY, KEY_THIRD, KEY_FOURTH,
            KEY_PRIMARY_MARKER, KEY_SECONDARY_MARKER, AUTH_TYPE_PREF, RS1_PREF_KEY, SAVE_RS1_KEY,
            TOKEN_VERSION_PREF, E_VERSION_PREF, ENCRYPT_FLAG_KEY};

    private final Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor transaction;

    public PreferencesStore(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static String primaryKey(int index) {
        switch (index) {
            case 1:
                return KEY_PRIMARY;
            case 2:
                return KEY_PRIMARY_MARKER;
            default:
                return KEY_THIRD;
        }
    }

    private static String secondaryKey(int index) {
        switch (index) {
            case 1:
                return KEY_SECONDARY;
            case 2:
                return KEY_SECONDARY_MARKER;
            default:
                return KEY_THIRD;
        }
    }

    /** The open transaction's editor, or a new one that {@link #save} applies at once. */
    private SharedPreferences.Editor edit() {
        return transaction != null ? transaction : preferences.edit();
    }

    private void save(SharedPreferences.Editor editor) {
        if (editor != transaction) {
            editor.apply();
        }
    }

    private void putValue(String key, String value) {
        save(edit().putString(key, value));
    }

    private void remove(String key) {
        save(edit().remove(key));
    }

    private byte[] readBytes(String key) {
        String value = preferences.getString(key, null);
        return TextUtils.isEmpty(value) ? null : Base64.decode(value, Base64.NO_WRAP);
    }

    private void writeBytes(String key, byte[] bytes) {
        if (bytes == null) {
            remove(key);
        } else {
            putValue(key, Base64.encodeToString(bytes, Base64.NO_WRAP));
        }
    }

    @Override
    public Long getTimestamp() {
        return preferences.getLong(E_VERSION_PREF, 0L);
    }

    @Override
    public void setTimestamp(long timestamp) {
        save(edit().putLong(E_VERSION_PREF, timestamp));
    }

    @Override
    public AuthMetaData getMetadata() {
        return AuthMetaData.fromJson(getMetadataString());
    }

    @Override
    public String getMetadataString() {
        return preferences.getString(AUTH_TYPE_PREF, "");
    }

    @Override
    public boolean containsKey(String key) {
        return preferences.contains(key);
    }

    @Override
    public void clear() {
        SharedPreferences.Editor editor = edit();
        for (String key : TOKEN_KEYS) {
            editor.remove(key);
        }
        save(editor);
    }

    /**
     * True while no rs1 has been stored: the ep1/ep2 written then also get their encrypted (index 1)
     * form next to the wrapped one.
     */
    @Override
    public boolean isEmpty() {
        return !preferences.contains(RS1_PREF_KEY);
    }

    @Override
    public void removeIndex(int index) {
        remove(secondaryKey(index));
    }

    @Override
    public void removeKey(String key) {
        remove(key);
    }

    @Override
    public void setName(String tokens) {
        preferences = context.getSharedPreferences(tokens, Context.MODE_PRIVATE);
    }

    @Override
    public void commit() {
        edit().commit();
        transaction = null;
    }

    @Override
    public void beginTransaction() {
        transaction = preferences.edit();
    }

    @Override
    public void endTransaction() {
        apply();
    }

    @Override
    public boolean hasIndex(int index) {
        return !TextUtils.isEmpty(getStringByIndex(index));
    }

    @Override
    public byte[] getWrappedBytes() {
        return readBytes(RS1_PREF_KEY);
    }

    @Override
    public byte[] getSaltBytes() {
        return readBytes(KEY_FOURTH);
    }

    @Override
    public byte[] getBytes() {
        return readBytes(KEY_FOURTH);
    }

    @Override
    public String getStringByIndex(int index) {
        return preferences.getString(primaryKey(index), "");
    }

    @Override
    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Moves the token entries of an older store into this one.
     */
    @Override
    public void migrate(SharedPreferences old) {
        if (old == preferences) {
            return;
        }
        SharedPreferences.Editor editor = edit();
        SharedPreferences.Editor oldEditor = old.edit();
        Map<String, ?> entries = old.getAll();
        for (String key : TOKEN_KEYS) {
            Object value = entries.get(key);
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            }
            oldEditor.remove(key);
        }
        save(editor);
        oldEditor.apply();
    }

    @Override
    public void saveMetadata(AuthMetaData metaData) {
        if (metaData == null) {
            remove(AUTH_TYPE_PREF);
        } else {
            putValue(AUTH_TYPE_PREF, metaData.toJson());
        }
    }

    @Override
    public String getIndexedString(int index) {
        return preferences.getString(secondaryKey(index), "");
    }

    @Override
    public byte[] getRawBytes() {
        return readBytes(KEY_FOURTH);
    }

    @Override
    public void putString(String semanticLabel) {
        putValue(KEY_THIRD, semanticLabel);
    }

    @Override
    public void putStringAt(int index, String string) {
        putValue(secondaryKey(index), string);
    }

    @Override
    public void clearIndex(int index) {
        remove(primaryKey(index));
    }

    @Override
    public void putIndexedValue(int index, String s) {
        putValue(primaryKey(index), s);
    }

    @Override
    public void putBytes(byte[] bytes) {
        writeBytes(KEY_FOURTH, bytes);
    }

    /**
     * Stores the token's values; its rs1 only when the saveRS1 flag is set.
     */
    @Override
    public void saveToken(UnifiedPinToken token) {
        SharedPreferences.Editor editor = edit()
                .putLong(E_VERSION_PREF, token.timestamp)
                .putString(KEY_PRIMARY, token.getEncodedKey(1))
                .putString(KEY_SECONDARY, token.getKeyLabel(1))
                .putString(KEY_PRIMARY_MARKER, token.getEncodedKey(2))
                .putString(KEY_SECONDARY_MARKER, token.getKeyLabel(2))
                .putInt(TOKEN_VERSION_PREF, token.version);
        if (token.getDkSalt() != null) {
            editor.putString(KEY_FOURTH, Base64.encodeToString(token.getDkSalt(), Base64.NO_WRAP));
        }
        if (token.getMetadata() != null) {
            editor.putString(AUTH_TYPE_PREF, token.getMetadata().toJson());
        }
        if (token.getRs1() != null && preferences.getBoolean(SAVE_RS1_KEY, false)) {
            editor.putString(RS1_PREF_KEY, Base64.encodeToString(token.getRs1(), Base64.NO_WRAP));
        }
        save(editor);
    }

    @Override
    public void putFlag(boolean flag) {
        save(edit().putBoolean(SAVE_RS1_KEY, flag));
    }

    @Override
    public boolean isEncryptFlagSet() {
        return preferences.getBoolean(ENCRYPT_FLAG_KEY, false);
    }

    @Override
    public void putEncryptFlag(boolean flag) {
        save(edit().putBoolean(ENCRYPT_FLAG_KEY, flag));
    }

    @Override
    public void putWrappedBytes(byte[] wrappedBytes) {
        writeBytes(RS1_PREF_KEY, wrappedBytes);
    }

    @Override
    public void putRawBytes(byte[] preBundle) {
        writeBytes(KEY_FOURTH, preBundle);
    }

    @Override
    public String getStringValue() {
        return preferences.getString(KEY_THIRD, "");
    }

    @Override
    public void apply() {
        edit().apply();
        transaction = null;
    }

    @Override
    public void putIntValue(int version) {
        save(edit().putInt(TOKEN_VERSION_PREF, version));
    }

    @Override
    public int getIntValue() {
        return preferences.getInt(TOKEN_VERSION_PREF, UnifiedPinToken.FORMAT_V1);
    }

}
