package com.lanrilor.storage.databases;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrilor.crypto.keyguard.KeyCache;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextException;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.storage.PreferenceStore;
import com.lanrilor.util.ArrayUtils;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.CharsetUtils;
import com.lanrilor.util.PreferenceErrorReporter;

import app.storage.SqlCipherLoader;

import app.security.check.StringCipher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * SQLCipher database opened with the SDK passcode.
 */
@SuppressWarnings("squid:MaximumInheritanceDepth")
public class SecureDatabase extends SqlCipherDelegate {

    private static final String TAG = "SecureDB";

    /**
     * Preference key set to true once the database has been opened with the trimmed passcode.
     */
    public static String TRIMMED_PASSCODE_KEY = "sdk_trimmed_passcode";

    /**
     * Shared preferences holding the trimmed passcode flag
     */
    private  SharedPreferences prefs;

    /**
     * Preference store handed to the database loader
     */
    private static PreferenceStore preferenceStore;

    /**
     * Context to open the database with
     */
    private Context context;

    /**
     * Database passcode
     *
     */
    private char[] passcode;

    /**
     * @param context - database context
     */
    public SecureDatabase(final Context context) {
        try {
            this.context = context;
            preferenceStore = new PreferenceStore(context, new PreferenceStore.Options());

            Method method = Context.class.getMethod(StringCipher.decode("^[iG[ScUS>_QQO[MUIJW", '\u0003', '\u0001'), String.class, int.class);
            Object result;
            try {
                result = method.invoke(context, "awsdk_preferences", 0);
            } catch (InvocationTargetException invocationError) {
                throw invocationError.getCause();
            }
            this.prefs = (SharedPreferences) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }


    /**
     * Opens the SQLCipher database, falling back to the trimmed passcode when the regular one fails.
     *
     * @return a SQLCipher password protected database
     */
    @Override
    protected SQLiteDatabase getDatabase() {
        try {
            if (CharsetUtils.isAllNull(passcode)) {
                synchronized (SecureDatabase.class) {
                    if (CharsetUtils.isAllNull(passcode)) {
                        passcode = new PasscodeProvider(context).getPasscode();
                    }
                }
            }
            try {
                if (!SqlCipherLoader.hasAwsDatabase(context)) {
                    PreferenceErrorReporter.reportErrors(context, PreferenceErrorListener.PreferenceErrorCode.SECURE_PREF_DB_UNAVAILABLE, "DB not available might be first install ");
                    preferenceStore.close();
                }
                return SqlCipherLoader.openWritable(context, preferenceStore, passcode);
            } catch (Exception e) {
                Exception failure = null;
                SQLiteDatabase database = null;
                try {
                    database = SqlCipherLoader.openWritable(context, preferenceStore,
                            KeyCache.registerChars(trimChars(ArrayUtils.copy(passcode)),
                                    Integer.valueOf(100)));
                } catch (Exception e1) {
                    failure = e1;
                }
                if (failure == null) {
                    Method method = SharedPreferences.class.getMethod(StringCipher.decodeAndIntern("??EQ", '\u00fe', '\u00d8', '\u0003'));
                    try {
                        Object result;
                        try {
                            result = method.invoke(prefs);
                        } catch (InvocationTargetException invocationError) {
                            throw invocationError.getCause();
                        }
                        SharedPreferences.Editor editor = (SharedPreferences.Editor) result;
                        editor.putBoolean(TRIMMED_PASSCODE_KEY, true).apply();

                        PreferenceErrorReporter.reportErrors(context, PreferenceErrorListener.PreferenceErrorCode.SQLCIPHER_TRIMMED_PASSWORD,
                                "Using trimmed password for sqlcipher");
                        return database;
                    } catch (Exception e1) {
                        failure = e1;
                    }
                }
                if (SDKContextManager.getInstance().getState() == SDKContext.State.IDLE) {
                    throw new SDKContextException("failed to create secure pref db using trimmed password, no recovery failing", failure);
                } else {
                    throw new PreferenceException("failed to create secure pref db using trimmed password, no recovery failing", failure);
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void close() {
        try {
            preferenceStore.close();
        } catch (Exception e) {
            AuditLog.error(TAG, "closing the database: ", e);
        }
    }

    /**
     * Returns a copy of the characters without leading and trailing whitespace.
     */
    private static char[] trimChars(char[] chars) {
        int start = 0;
        int end = chars.length;
        while (start < end && chars[start] <= ' ') {
            start++;
        }
        while (end > start && chars[end - 1] <= ' ') {
            end--;
        }
        return Arrays.copyOfRange(chars, start, end);
    }

    /**
     * Rethrows any throwable unchanged without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
