package com.lanrilor.storage.databases;

import android.content.Context;

import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.FileUtils;

import org.koin.java.KoinJavaComponent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides cached database instances by type.
 */
public final class DatabaseFactory implements SDKContext.State.StateListener {

    private static final String TAG = "DataBaseFactory";
    private static DatabaseFactory instance;
    /**
     * Keeps one cached DatabaseAccess per type, guarded by this instance's monitor.
     */
    private Map<Integer, DatabaseAccess> databases = new HashMap<>(1);


    private DatabaseFactory() {
        // Listens for SDK state changes so that the databases are closed when the SDK goes idle.
        SDKContextManager.getInstance().getStateManager().registerListener(this);
    }

    public static synchronized DatabaseFactory getInstance() {
        if (instance == null) {
            instance = new DatabaseFactory();
        }
        return instance;
    }


    /**
     * Get database instance
     *
     * @param context DB owner context
     * @param type DB type, only secure is supported
     *
     * @return database instance
     */

    public synchronized DatabaseAccess getDatabase(Context context, @DatabaseAccess.DbType int type) {
        DatabaseAccess database = databases.get(type);
        if (database != null) {
            return database;
        }

        switch (type) {
            case DatabaseAccess.TYPE_SECURE:
                database = KoinJavaComponent.get(SqlCipherDelegate.class);
                break;

            // TYPE_PLAIN falls through to the default and throws, the same as any unknown value.
            case DatabaseAccess.TYPE_PLAIN:

            default:
                throw new RuntimeException("no db impl found");
        }
        databases.put(type, database);
        return database;
    }

    /**
     * Close all databases and clear the cached instances.
     */
    public synchronized void closeAll() {
        try {
            AuditLog.debug(TAG, "Closing database as sdk state is idle");
            for (DatabaseAccess database : databases.values()) {
                database.close();
            }
        } finally {
            // Cleared even if a close throws, so the next getDatabase builds a fresh instance.
            databases.clear();
        }
    }

    /**
     * Close and delete all data stored in database file
     * @param context DB owner context
     */
    public synchronized void wipe(Context context) {
        try {
            for (DatabaseAccess database : databases.values()) {
                database.close();
            }
            // Closes the UnSecureDB instance as well before the files are removed.
            UnSecureDB.closeUnSecureDB();
        } finally {
            // Runs even if closing fails. awsdk.db goes through zeroizeFile at its current length
            // before deletion, while awsdk2.db is only deleted.
            File file = context.getDatabasePath("awsdk.db");
            FileUtils.zeroizeFile(file.getAbsolutePath(), file.length());
            context.deleteDatabase("awsdk.db");
            context.deleteDatabase("awsdk2.db");
            databases.clear();
        }
    }

    /**
     *
     * @param state an {@link SDKContext.State}. If state with {@link SDKContext.State#IDLE}
     *              then close all databases
     */
    @Override
    public void onStateChanged(SDKContext.State state) {
        // Other states leave the databases open.
        if (state == SDKContext.State.IDLE) {
            closeAll();
        }
    }

}
