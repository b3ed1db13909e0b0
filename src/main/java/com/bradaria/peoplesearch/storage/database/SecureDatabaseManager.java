/*
 * Opens the app's encrypted SQLCipher user database through UserDatabaseHelper, using a passphrase
 * kept in SessionManager in encrypted form. getPassphrase decrypts the stored value with the SDK's
 * secure storage. If that yields nothing, it deletes the existing database file, generates a fresh
 * random passphrase and stores its encrypted form, so the helper recreates the schema under the
 * new key. openDatabase returns null when no passphrase is available or opening fails, so callers
 * must handle null. A single lazily created instance holds the helper and the context.
 */
package com.bradaria.peoplesearch.storage.database;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.lanrilor.crypto.SecureStorage;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.RandomGenerator;
import com.bradaria.peoplesearch.util.LogUtils;
import com.bradaria.peoplesearch.util.SessionManager;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;

public class SecureDatabaseManager{

    private static final String LOG_TAG = "PeopleSearchDatabase";

    private UserDatabaseHelper helper;
    private Context context;
    /**
     * Created by the first getInstance call and kept for the process; the context from that first
     * call is the one used from then on.
     */
    private static SecureDatabaseManager instance;

    public static synchronized SecureDatabaseManager getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new SecureDatabaseManager(context);
        }

        return instance;
    }

    private SecureDatabaseManager(Context context)
    {
        this.context = context;
        helper = new UserDatabaseHelper(context);
    }

    private String generatePassphrase()
    {
        // 32 random bytes Base64-encoded with NO_WRAP give a 44-character string ending in one
        // '=', with no line break inside the key.
        return Base64.encodeToString(RandomGenerator.generateRandomBytesInitialized(context, (byte) 32), Base64.NO_WRAP);
    }

    /**
     * Checks whether the database file and pass phrase are present already. If not, they are created appropriately
     * and are used in generating a SQLCipher handler.
     * @return the writable database, or null if it could not be opened
     */
    public SQLiteDatabase openDatabase()
    {
        SQLiteDatabase database = null;

        String passphrase = getPassphrase();
        // No passphrase means the helper is never asked to open the file, and the caller gets
        // null.
        if(TextUtils.isEmpty(passphrase))
        {
            return database;
        }

        try
        {
            // Opening with the passphrase runs onCreate or onUpgrade as needed; a wrong key or a
            // corrupt file throws, which is logged, and null is returned.
            database = helper.getWritableDatabase(passphrase);
        }
        catch(Exception ex)
        {
            LogUtils.logError(LOG_TAG, "Exception while getting the database file");
        }

        return database;
    }

    /**
     * This method will attempt to retrieve the database encryption passphrase from session manager.
     * @return the passphrase, {@link String}
     */
    private String getPassphrase() {
        SecureStorage securedKeyStore = SDKContextManager.getInstance().getSecureStorage();
        SessionManager sessionManager = SessionManager.getInstance();
        // Without a SessionManager there is nowhere to read or store the key, so the empty string
        // makes openDatabase return null.
        if(sessionManager == null)
        {
            return "";
        }
        // Despite its name, encryptedString holds the decrypted plaintext passphrase that is
        // handed to SQLCipher.
        String encryptedString = securedKeyStore.decryptString2(sessionManager.getEncryptedPassphrase());
        if (TextUtils.isEmpty(encryptedString))
        {
            // The old file is deleted before a new key is made because it was encrypted with the
            // lost passphrase and could not be opened with the new one; its data is discarded.
            deleteDatabaseFile(UserDatabaseHelper.DATABASE_NAME);
            encryptedString = generatePassphrase();
            // Only the encrypted form is saved, and it is saved only after generation, so the next
            // call decrypts this same passphrase instead of making another.
            SessionManager.getInstance().setEncryptedPassphrase(securedKeyStore.encryptString(encryptedString));
        }
        return encryptedString;
    }

    private void deleteDatabaseFile(String databaseFileName)
    {
        File file = context.getDatabasePath(databaseFileName);
        // deleteDatabase is called only when the file exists, so a first run with no database is a
        // no-op here.
        if(file.exists())
        {
            context.deleteDatabase(databaseFileName);
        }
    }
}
