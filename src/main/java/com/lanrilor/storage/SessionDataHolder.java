/*
 * Keeps a map of named bundles behind one ReentrantLock and runs a retrieval phase in which
 * callers wait on the dataReady condition. beginRetrieval sets the retrieving flag.
 * finishRetrieval installs a newly loaded bundle, replays the writes recorded in pendingWrites
 * while the flag was set, clears the flag and wakes the waiters. getBundle and putBundle first
 * wait, up to their timeout, for any retrieval that is in progress.
 */
package com.lanrilor.storage;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrilor.util.AuditLog;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

class SessionDataHolder {

    private static final String TAG = "SessionData";
    private Bundle data = new Bundle();
    private boolean retrieving = false;
    private Bundle pendingWrites = new Bundle();
    private ReentrantLock lock = new ReentrantLock();
    private Condition dataReady = lock.newCondition();

    /**
     * Waits for any data retrieval to complete.
     */
    private boolean waitForRetrieval(int timeout, @NonNull TimeUnit timeUnit) throws InterruptedException {
        AuditLog.info(TAG, "waitForRetrieval");
        try {
            lock.lock();

            if (retrieving) {
                AuditLog.info(TAG, "waitForRetrieval: waiting for data retrieval");
                // await releases the lock while it waits and returns false if the timeout passes
                // before finishRetrieval signals.
                boolean success = dataReady.await(timeout, timeUnit);
                AuditLog.info(TAG, "waitForRetrieval: data retrieved=" + success);
                return success;
            }

            return true;
        } finally {
            lock.unlock();
        }
    }

    @Nullable
    Bundle getBundle(@NonNull String id, int timeout, @NonNull TimeUnit timeUnit) throws InterruptedException {
        // The wait result is not checked, so after a timeout the read still runs against the
        // current map.
        waitForRetrieval(timeout, timeUnit);
        try {
            lock.lock();
            Bundle bundle = data.getBundle(id);
            if (bundle != null) {
                // Returns a copy, so a caller can change it without touching the held map.
                bundle = new Bundle(bundle);
            }
            return bundle;
        } finally {
            lock.unlock();
        }
    }

    void beginRetrieval() {
        try {
            lock.lock();
            retrieving = true;
        } finally {
            lock.unlock();
        }
    }

    void finishRetrieval(@NonNull Bundle data) {
        AuditLog.info(TAG, "finishDataRetrieval");
        try {
            lock.lock();
            // Replaces the whole map; entries put while the retrieval was in flight are carried over.
            for (String key : pendingWrites.keySet()) {
                // Here data is the parameter, not the field, so pending writes go onto the newly
                // loaded bundle before it replaces the old map; a null entry records a removal and
                // deletes the key.
                Bundle pending = pendingWrites.getBundle(key);
                if (pending == null) {
                    data.remove(key);
                } else {
                    data.putBundle(key, pending);
                }
            }
            pendingWrites.clear();
            this.data = data;
            // Clearing the flag and signalling while the lock is held lets threads blocked in
            // waitForRetrieval resume and see the new map.
            retrieving = false;
            dataReady.signalAll();
        } finally {
            lock.unlock();
        }
    }

    void putBundle(@NonNull String id, @NonNull Bundle value, int timeout, @NonNull TimeUnit timeUnit) throws InterruptedException {
        waitForRetrieval(timeout, timeUnit);
        try {
            lock.lock();
            if (value == null) {
                data.remove(id);
            } else {
                data.putBundle(id, value);
            }
            // If a retrieval is still running because the wait timed out, the write is also
            // recorded, so finishRetrieval replays it onto the loaded data; a null value is
            // recorded as a removal.
            if (retrieving) {
                pendingWrites.putBundle(id, value);
            }
        } finally {
            lock.unlock();
        }
    }

    @NonNull
    Bundle getAllData() {
        try {
            lock.lock();
            return new Bundle(data);
        } finally {
            lock.unlock();
        }
    }

    boolean hasData() {
        try {
            lock.lock();
            return !data.isEmpty();
        } finally {
            lock.unlock();
        }
    }
}
