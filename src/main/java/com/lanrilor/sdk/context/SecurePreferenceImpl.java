/*
 * Implements SharedPreferences on top of a content provider: each instance picks one table URI
 * from its mode, loads every row into an in-memory map on a background task, and serves reads from
 * that map, or from SecureCache for keys it marks secure, once the load latch opens. Editors hand
 * their edits to mergeEditorOperations, which queues PendingOperation objects, commits them in one
 * applyBatch, updates the map only on success and posts listener callbacks to the main thread. One
 * ReadWriteLock guards the map, the secure cache, the pending queue and the listener set. An SDK
 * reset action or the IDLE state clears all of them without touching the database.
 */
package com.lanrilor.sdk.context;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.lanrilor.sdk.context.state.ActionListener;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.storage.StorageDbSchema;
import com.lanrilor.storage.schema.PerAppDataUsageTable;
import com.lanrilor.storage.schema.PerAppDataUsageTempTable;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.PreferenceErrorReporter;
import app.task.TaskQueueManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stores and retrieves preference data through a content provider.
 */

class SecurePreferenceImpl implements SharedPreferences, ActionListener, SDKContext.State.StateListener
{
    public static final String PREFS_NAME = "SecurePreferences";

    /**
     * Subclasses pass these mode numbers, and getContentUri maps each one to a table URI; modes 4
     * and 5 share the per-app usage URI.
     */
    private static final int MODE_SDK_SETTINGS = 1;
    private static final int MODE_APP_SETTINGS = 2;
    private static final int MODE_CREDENTIAL = 3;
    private static final int MODE_PER_APP_USAGE = 4;
    private static final int MODE_PER_APP_USAGE_TEMP = 5;
    /**
     * For MODE_CLEAR, loadData schedules no initial load.
     */
    public static final int MODE_CLEAR = 6;
    private static final String TAG = SecurePreferenceImpl.class.getSimpleName();

    @Deprecated
    final static String SEPARATOR = ";/";

    static {
        // Runs once when the class loads, before any instance posts its loadAll task to this
        // queue.
        TaskQueueManager.getInstance().setPriority(PREFS_NAME, -1);
    }

    /**
     * Static, and reassigned by every init; commitPendingOperations sends its batches to this
     * authority.
     */
    public static String authority;
    protected String category = null;
    protected ReadWriteLock lock;
    private int mode;
    Uri contentUri = null;
    Context context;
    /**
     * Insertion-ordered key-to-value copy of the table rows, read and written only under lock.
     */
    final Map<String, String> cache = new LinkedHashMap<>();
    /** Secure cache to edit. */
    private final SecureCache secureCache  = new SecureCache();
    private Handler handler;
    /**
     * Stays null when no load was scheduled, and awaitDataLoad then returns at once.
     */
    private CountDownLatch loadLatch;
    /**
     * The order matters: loadAll and loadValue read column 0 as the key and column 1 as the value.
     */
    String[] projection = {StorageDbSchema.COLUMN_KEY, StorageDbSchema.COLUMN_VALUE};
    private Uri sdkSettingsUri = null;
    private Uri appSettingsUri = null;
    private Uri credentialUri = null;
    private Uri perAppUsageUri = null;
    private Uri perAppUsageTempUri = null;
    private Uri clearUri = null;
    /**
     * Filled by mergeEditorOperations and emptied by commitPendingOperations in its finally block.
     */
    private final LinkedList<PendingOperation> pendingOperations = new LinkedList<PendingOperation>();
    /**
     * Listeners are weak keys, so one that is no longer referenced elsewhere drops out; the values
     * are always null.
     */
    private final WeakHashMap<OnSharedPreferenceChangeListener,Object> listeners = new WeakHashMap<OnSharedPreferenceChangeListener,Object>();

    @VisibleForTesting
    protected SecurePreferenceImpl() {
        lock = new ReentrantReadWriteLock();
        SDKContextManager.getInstance().getStateManager().registerListener((SDKContext.State.StateListener) this);
        SDKContextManager.getInstance().getStateManager().registerListener((ActionListener)this);
    }

    public SecurePreferenceImpl(int mode, Context context) {
        this(mode, context, new ReentrantReadWriteLock());
    }

    public SecurePreferenceImpl(int mode, Context context,@Nullable String category) {
        this.category = category;
        init(context, mode, new ReentrantReadWriteLock());
    }

    public SecurePreferenceImpl(final int mode, final Context context, final ReadWriteLock lock) {
        init(context, mode, lock);
    }

    /**
     * The URI fields must be assigned before getContentUri runs, or it would return null. The
     * background load starts last, once contentUri is known.
     */
    private void init(Context context, int mode, ReadWriteLock lock) {
        this.mode = mode;
        this.context = context;
        this.lock = lock;
        SDKContextManager.getInstance().getStateManager().registerListener((SDKContext.State.StateListener) this);
        SDKContextManager.getInstance().getStateManager().registerListener((ActionListener)this);
        authority = this.context.getPackageName() + ".securepreferences";
        sdkSettingsUri = Uri.parse("content://" + authority).buildUpon().appendPath("sdkSettingsTable").build();
        appSettingsUri = Uri.parse("content://" + authority).buildUpon().appendPath("appSettingsTable").build();
        credentialUri = Uri.parse("content://" + authority).buildUpon().appendPath("credentialTable").build();
        perAppUsageUri = Uri.parse("content://" + authority).buildUpon().appendPath("perAppDataUsageTable").build();
        clearUri = Uri.parse("content://" + authority).buildUpon().appendPath("clearSharedPreference").build();
        // Every init also publishes the usage-table URIs to the schema classes.
        PerAppDataUsageTable.setUri(perAppUsageUri);
        perAppUsageTempUri = Uri.parse("content://" + authority).buildUpon().appendPath("perAppDataUsageTempTable").build();
        PerAppDataUsageTempTable.setUri(perAppUsageTempUri);
        contentUri = getContentUri();
        loadData();
    }

    /**
     * Pairs each result with the key at the same index, which relies on commitPendingOperations
     * adding one key per operation in the same order. A result counts as a change when it carries
     * a row count (update or delete) or a URI (insert). Returns true whenever there are results
     * and keys, even if none of them reported a change.
     */
    private boolean applyResults(ContentProviderResult[] providerResults, List<String> keys, List<OnSharedPreferenceChangeListener> listeners) {
        if (providerResults.length > 0) {
            final int count = providerResults.length;

            for (int index = 0; index < count; index++) {
                final ContentProviderResult result = providerResults[index];
                final String key = keys.get(index);
                if ((result.count != null) || (result.uri != null)) {
                    notifyListeners(listeners, key);
                }
            }
            if (!keys.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private void notifyListeners(List<OnSharedPreferenceChangeListener> listeners, String key) {
        // Callbacks run later on the main looper, not on the committing thread.
        mainHandler().post(() -> {
            for (final OnSharedPreferenceChangeListener listener : listeners) {
                if (listener != null) {
                    listener.onSharedPreferenceChanged(SecurePreferenceImpl.this, key);
                }
            }
        });
    }

    /**
     * Blocks until the initial load finishes, then reads under the read lock. For keys that
     * SecureCache reports as secure, only SecureCache is asked and the plain map is never
     * consulted.
     */
    private String readValue(final String key) {
        awaitDataLoad();
        lock.readLock().lock();
        try {
            if(secureCache.isSecure(key)) {
                return secureCache.getValue(key);
            } else {
                return cache.get(key);
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Synchronized, so two first calls that race still create only one main-looper handler.
     */
    private synchronized Handler mainHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private void loadData() {
        int cacheSize;
        lock.readLock().lock();
        try {
            cacheSize = cache.size();
        } finally {
            lock.readLock().unlock();
        }
        // A load is scheduled only for an empty map outside MODE_CLEAR; otherwise loadLatch keeps
        // its old value, which is null for a new instance.
        if (cacheSize == 0 && mode != MODE_CLEAR) {
            loadLatch = new CountDownLatch(1);
            TaskQueueManager.getInstance().postTask(PREFS_NAME, () -> {
                // loadAll runs under the write lock, so a reader that passes the latch sees a
                // complete map. The countdown sits in finally so that a failing query cannot block
                // readers forever.
                lock.writeLock().lock();
                try {
                    loadAll();
                } finally {
                    lock.writeLock().unlock();
                    if (loadLatch != null) {
                        loadLatch.countDown();
                    }
                }
            });
        }
    }

    /**
     * Only in-memory state is dropped: database rows stay, and no reload is scheduled here.
     */
    private void clearCache() {
        lock.writeLock().lock();
        try {
            pendingOperations.clear();
            cache.clear();
            secureCache.clear();
        } finally {
            lock.writeLock().unlock();
        }
    }

    private Uri getContentUri() {
        Uri contentUri;
        // For example, mode 2 gives appSettingsUri; any unknown mode throws, and init fails with
        // it.
        switch (mode) {
            case MODE_SDK_SETTINGS:
                contentUri = sdkSettingsUri;
                break;
            case MODE_APP_SETTINGS:
                contentUri = appSettingsUri;
                break;
            case MODE_CREDENTIAL:
                contentUri = credentialUri;
                break;
            case MODE_PER_APP_USAGE:
            case MODE_PER_APP_USAGE_TEMP:
                contentUri = perAppUsageUri;
                break;
            case MODE_CLEAR:
                contentUri = clearUri;
                break;
            default:
                throw new UnsupportedOperationException("Invalid Mode");
        }
        return contentUri;
    }

    /**
     * Called from mergeEditorOperations, which already holds the write lock; the default
     * ReentrantReadWriteLock lets the same thread take it again.
     */
    private boolean commitPendingOperations() {
        lock.writeLock().lock();
        try {
            final int size = pendingOperations.size();
            final ArrayList<ContentProviderOperation> providerOperations = new ArrayList<ContentProviderOperation>(size);
            final ArrayList<String> keys = new ArrayList<String>(size);
            // The keys list mirrors the operations index by index, in queue order, for
            // applyResults.
            for (final PendingOperation pending : pendingOperations) {
                final String key = pending.key;
                keys.add(key);
                ContentProviderOperation.Builder builder;
                final int type = pending.type;
                // operation types: 1 inserts, 2 deletes
                switch(type) {
                    case 1:
                        // Subclass overrides of insertOperation decide the row's shape, for
                        // example by adding a category column.
                        builder = insertOperation(key,pending.value);
                        break;
                    case 2:
                        builder = deleteOperation(key);
                        break;
                    default:
                        // This exception is not caught below, so it reaches the caller, while
                        // finally still empties the queue.
                        throw new IllegalArgumentException("no such operation");
                }
                providerOperations.add(builder.build());
            }

            final ContentProviderResult[] providerResults = context.getContentResolver().applyBatch(authority, providerOperations);
            return applyResults(providerResults, keys, new ArrayList<OnSharedPreferenceChangeListener>(listeners.keySet()));
        } catch (final OperationApplicationException | RemoteException e) {
            // A failed batch is logged and returns false; finally still clears the queue, so those
            // edits are not retried.
            AuditLog.warn(TAG, "syncDB: commit failed, operations=" + pendingOperations, e);
        } finally {
            pendingOperations.clear();
            lock.writeLock().unlock();
        }
        return false;
    }

    @NonNull
    protected ContentProviderOperation.Builder deleteOperation(String key) {
        // The base delete matches on the key alone, across the whole table.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(contentUri);
        builder.withSelection(StorageDbSchema.COLUMN_KEY + " =?", new String[]{key});
        return builder;
    }

    @NonNull
    protected ContentProviderOperation.Builder insertOperation(final String key,final String value) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(contentUri);
        builder.withValue(StorageDbSchema.COLUMN_KEY, key);
        builder.withValue(StorageDbSchema.COLUMN_VALUE, value);
        return builder;
    }

    @WorkerThread
    void flushChanges() {
        // Posts callbacks for the listeners and the key that SecureCache holds as pending.
        notifyListeners(secureCache.getPendingListeners(),secureCache.getPendingKey());
    }

    @Override
    public void onAction(@NonNull final SDKAction action, @Nullable final Map<String, Object> metadata) {
        switch(action) {
            // Only in-memory state is cleared; the stored rows remain.
            case SDK_RESET:
                clearCache();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStateChanged(SDKContext.State newState) {
        if (newState == SDKContext.State.IDLE) {
            clearCache();
        }
    }

    /**
     * Hands the edits to SecureCache under the write lock, without touching the database or the
     * plain map.
     */
    void applyEdits(Set<ContextKey> edits , boolean reset) {
        lock.writeLock().lock();
        try {
            secureCache.applyEdits(edits,reset);
        } finally {
            lock.writeLock().unlock();
        }
    }

    protected int deleteAll() {
        // A null selection deletes every row in this mode's table; the return value is the number
        // of rows removed.
        return context.getContentResolver().delete(contentUri, null, null);
    }

    @NonNull
    protected ContentProviderOperation.Builder updateOperation(final String key,final String value) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(contentUri);
        builder.withSelection(StorageDbSchema.COLUMN_KEY + " =?", new String[]{key});
        builder.withValue(StorageDbSchema.COLUMN_VALUE, value);
        return builder;
    }

    /** Loads the value for the key from the database. */
    @Deprecated
    public String loadValue(String key) {
        // When the database file is missing, an error is reported, but the provider is still
        // queried.
        boolean shouldRegisterError = context.getApplicationContext().getDatabasePath("awsdk.db").exists();
        if(!shouldRegisterError) {
            PreferenceErrorReporter.reportErrors(context.getApplicationContext(), PreferenceErrorListener.PreferenceErrorCode.SECURE_PREF_DB_UNAVAILABLE, "SDK DB does not exist while query for " + key);
        }
        lock.writeLock().lock();
        String value = null;
        Cursor cursor = null;
        try {
            cursor = queryRow(key);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The value comes from column 1 and the key from column 0, following
                    // projection. The row is also written into the map, so later reads are served
                    // from the cache.
                    value = cursor.getString(1);
                    cache.put(cursor.getString(0), value);
                }
            }
        } catch (Exception e) {
            // Any failure in the query or in reading the cursor is logged and yields null, the
            // same as a missing row.
            AuditLog.warn(TAG, "error while parsing the cursor in SecurePreferenceImpl", e);
        } finally {
            lock.writeLock().unlock();
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    /** Merges the pending operations into the persisted secure preferences. */
    boolean mergeEditorOperations(Set<ContextKey> edits , boolean reset) {
        // Waits for the initial load, so loadAll cannot later put rows that this merge deletes
        // back into the map.
        awaitDataLoad();
        AuditLog.info(TAG,"mergeEditorOperations: operations="+ edits.size());
        lock.writeLock().lock();
        boolean success = true;
        try {
            // A reset deletes the table rows at once, outside the batch, and empties the map
            // before the edits are queued. A clear followed by puts in the same edit set therefore
            // keeps only the puts.
            if (reset) {
                AuditLog.info(TAG,"mergeEditorOperations: clear requested; deleting everything in content "+contentUri);
                deleteAll();
                pendingOperations.clear();
                cache.clear();
            }
            final Map<String, String> append = new LinkedHashMap<String, String>();
            final List<String> delete = new LinkedList<String>();
            // Example: put(a,1) followed by remove(a) leaves a out of append and in delete, queues
            // an insert then a delete, and on success removes a from the map. The order depends on
            // the Set passed in.
            for(final ContextKey edit : edits) {
                final int type = edit.type;
                // operation types: 1 inserts, 2 deletes
                switch(type) {
                    case 2:
                        pendingOperations.add(new PendingOperation(edit.key,edit.type,null));
                        append.remove(edit.key);
                        delete.add(edit.key);
                        break;
                    case 1:
                        append.put(edit.key, edit.value);
                        delete.remove(edit.key);
                        pendingOperations.add(new PendingOperation(edit.key,edit.type,edit.value));
                        break;
                    // Unknown types are skipped here, whereas commitPendingOperations throws for
                    // them.
                    default:
                }
            }
            // The map changes only after a successful batch, so a failed commit leaves it as it
            // was, apart from a reset that already cleared it. With nothing queued, success stays
            // true.
            if (pendingOperations.size() > 0) {
                success = commitPendingOperations();
                if (success) {
                    cache.putAll(append);
                    for (final String key : delete) {
                        cache.remove(key);
                    }
                }
            }
            // SecureCache records the edits whether or not the commit succeeded.
            secureCache.recordEdits(edits, reset);
        } finally {
            lock.writeLock().unlock();
        }
        return success;
    }

    /** Get the cursor for the key. */
    protected Cursor queryRow(final String key) {
        return context.getContentResolver().query(contentUri, projection, StorageDbSchema.SELECT_KEY_WHERE, new String[]{key}, null);
    }

    /** Load all the entries into the settings preferences. */
    protected void loadAll() {
        // Adds rows to the map without clearing it first, and a repeated key keeps the last value
        // read. The caller holds the write lock.
        final Cursor cursor = queryAll();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        final String key = cursor.getString(0);
                        final String value = cursor.getString(1);
                        cache.put(key, value);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
    }


    @Override
    public boolean contains(final String key) {
        // Splits between secure and plain keys the same way readValue does.
        awaitDataLoad();
        lock.readLock().lock();
        try {
            if(secureCache.isSecure(key)) {
                return secureCache.hasValue(key);
            } else {
                return cache.containsKey(key);
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    /** Get the cursor from the content resolver */
    protected Cursor queryAll() {
        return context.getContentResolver().query(contentUri, projection, null, null, null);
    }

    @Override
    public Editor edit() {
        // Returns a new plain editor on each call; CredentialPreferences overrides this.
        return new BaseEditor(this);
    }

    void awaitDataLoad() {
        try {
            if (loadLatch != null) {
                final long startTime = System.currentTimeMillis();
                // Waits with no timeout. A wait of 2000 ms or more is reported as a loading delay,
                // but the method still returns normally.
                loadLatch.await();
                final long elapsedTime = System.currentTimeMillis() - startTime;
                if (elapsedTime >= 2000L) {
                    PreferenceErrorReporter.reportErrors(context, PreferenceErrorListener.PreferenceErrorCode.SQLCIPHER_LOADING_DELAY, "WaitForDataLoad takes longer than usual. Total time taken: " + elapsedTime + " ms");
                }
            }
        } catch (final InterruptedException e) {
            // An interrupt ends the wait early, and the caller then reads whatever the map holds
            // at that point.
            AuditLog.warn(TAG, "Waiting thread activated");
        }
    }

    @Override
    public Map<String, String> getAll() {
        awaitDataLoad();
        lock.readLock().lock();
        try {
            // The result is whatever secureCache.decryptAll builds from the plain map.
            return secureCache.decryptAll(cache);
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        final String result = readValue(key);
        // Any text other than "true", ignoring case, yields false rather than an error, unlike the
        // numeric getters.
        return (result == null) ? defaultValue : Boolean.parseBoolean(result);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        final String result = readValue(key);
        if (result == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(result);
        } catch (NumberFormatException e) {
            // Text that does not parse, such as "abc", surfaces as ClassCastException, the type
            // the SharedPreferences contract uses for a value of the wrong kind; a missing key
            // still returns the default.
            throw new ClassCastException("can not cast to float");
        }
    }

    @Override
    public int getInt(String key, int defaultValue) {
        final String result = readValue(key);
        if (result == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(result);
        } catch (NumberFormatException ex) {
            throw new ClassCastException("can not cast to integer");
        }
    }

    @Override
    public long getLong(String key, long defaultValue) {
        final String result = readValue(key);
        if (result == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(result);
        } catch (NumberFormatException ex) {
            throw new ClassCastException("can not cast to long");
        }
    }

    @Override
    public String getString(String key, String defaultValue) {
        final String result = readValue(key);
        return (result == null) ? defaultValue : result;
    }

    @Override
    @Nullable
    public Set<String> getStringSet(String key, Set<String> defaultValues) {
        final String results = readValue(key);
        // Sets are stored as JSON array text. A missing or empty value returns the default, and
        // for example ["a","b","a"] becomes {a, b} in first-seen order.
        if (TextUtils.isEmpty(results)) {
            return defaultValues;
        }
        final JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(results);
        } catch (JSONException ex) {
            com.lanrilor.util.AuditLog.warn(TAG, "could not parse string set into json array", ex);
            return defaultValues;
        }
        // If reading an element fails, the values parsed up to that point are returned.
        final Set<String> values = new LinkedHashSet<String>(jsonArray.length());
        try {
            for (int i = 0, j = jsonArray.length(); i < j; i++) {
                values.add(jsonArray.getString(i));
            }
        } catch (JSONException ex) {
            // keeps the values parsed so far
            com.lanrilor.util.AuditLog.warn(TAG, "could not parse string set into json array", ex);
        }
        return values;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // WeakHashMap is not thread-safe, so it is changed under the same lock that
        // commitPendingOperations holds while copying the key set.
        lock.writeLock().lock();
        try {
            listeners.put(listener, null);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        lock.writeLock().lock();
        try {
            listeners.remove(listener);
        } finally {
            lock.writeLock().unlock();
        }
    }

}
