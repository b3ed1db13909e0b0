package com.lanrilor.storage;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Caches session data and persists it through the {@link SessionDataStorageService}.
 */
public class SessionDataStore {
    // Receives data replies on the given looper
    private final SessionDataStorageService.DataReplyHandler handler;
    /**
     * Holds the last bundle set locally or received from the service. It stays null until either
     * happens.
     */
    private final AtomicReference<Bundle> cachedData = new AtomicReference<>();
    private final WeakReference<Context> contextRef;
    /**
     * Holds the latches of callers blocked in awaitData. Every reply releases all of them.
     */
    private final ConcurrentLinkedQueue<CountDownLatch> waiters = new ConcurrentLinkedQueue<>();
    private final String sessionKey;

    public SessionDataStore(Context context,
                            String sessionKey,
                            Looper handlerLooper) {
        this.sessionKey = sessionKey;
        // Keeps only the application context, and only weakly. Later calls pass whatever get()
        // returns, which is null once it has been collected.
        contextRef = new WeakReference<>(context.getApplicationContext());

        handler = new SessionDataStorageService.DataReplyHandler(handlerLooper) {
            @Override
            protected void onDataReceived(String sessionKey, Bundle data) {
                SessionDataStore.this.onDataReceived(data);
            }
        };
    }

    private void onDataReceived(Bundle data) {
        // A null reply keeps the cached bundle but still releases the waiters.
        if (data != null) {
            setData(data);
        }

        while (!waiters.isEmpty()) {
            CountDownLatch latch = waiters.poll();
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    /**
     * Blocks until data is received or the timeout elapses.
     */
    public Bundle awaitData(int timeout, TimeUnit timeUnit) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        waiters.add(latch);
        boolean retrieving = requestRetrieval();
        if (retrieving) {
            latch.await(timeout, timeUnit);
        } else {
            waiters.remove(latch);
        }
        // Returns the cached value whether the latch was released or the wait timed out.
        return getData();
    }

    /**
     * Sets the current data but is not persisted.
     * Typically you should use {@link #saveData(Bundle)} when updating the store.
     */
    public void setData(Bundle data) {
        cachedData.set(data);
    }

    /**
     * Initiates a request to receive data from the {@link SessionDataStorageService} and returns
     * immediately. The actual data will not be immediately returned,
     * instead it will be received on the handler callback thread.
     *
     * @return always true
     */
    public boolean requestRetrieval() {
        SessionDataStorageService.getData(contextRef.get(),
                                          sessionKey,
                                          handler);
        return true;
    }

    public Bundle getData() {
        return cachedData.get();
    }

    /**
     * Persists the data for the associated session.
     *
     * @return always true
     */
    public boolean saveData(@Nullable Bundle data) {
        SessionDataStorageService.setData(contextRef.get(),
                                          sessionKey,
                                          data);
        
        // The cache is updated after the persist request is issued, and this includes null.
        setData(data);
        return true;
    }

    public boolean hasData() {
        // Also true while a storage alarm is pending, even when nothing is cached.
        return cachedData.get() != null || SessionDataStorageWorkerReceiver.isAlarmScheduled(contextRef.get());
    }
}
