package app.task;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.lanrilor.util.AuditLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public abstract class ThrottleTask<Params, Progress, Result> {
    private static final String TAG = "ThrottleTask";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int maxIntervalMillis;
    private final int windowMillis;
    private final ScheduledExecutorService scheduler;
    private Map<Long, Params[]> pendingBuckets = new CountingMap<>();
    private long currentBucketId;
    private int backoffCount;
    private long lastSubmitMillis;

    /**
     * @param namePrefix          prefix for the names of the pool's threads
     * @param bucketIntervalMilis the quiet interval
     * @param maxIntervalMillis   the max interval
     */
    public ThrottleTask(@NonNull String namePrefix, int bucketIntervalMilis, int maxIntervalMillis) {
        this(new NamedThreadPool(namePrefix, 10), bucketIntervalMilis, maxIntervalMillis);
    }


    /**
     * @param scheduler           a scheduler to use for all async executions
     * @param bucketIntervalMilis the quiet interval
     * @param maxIntervalMillis   the max interval
     */
    public ThrottleTask(@NonNull ScheduledExecutorService scheduler, int bucketIntervalMilis, int maxIntervalMillis) {
        this.maxIntervalMillis = maxIntervalMillis;
        this.windowMillis = bucketIntervalMilis;
        currentBucketId = 0;
        backoffCount = 1;
        lastSubmitMillis = System.currentTimeMillis();
        this.scheduler = scheduler;
    }

    /**
     * ( 1 * multiplier ) + ( 2 * multiplier ) + ... ( N * multiplier ) where N = backoffCount
     */
    private static int triangularSum(int backoffCount, int multiplier) {
        int result = 0;
        for (int i = 1; i <= backoffCount; i++) {
            result += (i * multiplier);
        }
        return result;
    }

    private synchronized Params[] takeBucket(long bucketId) {
        return pendingBuckets.remove(bucketId);
    }

    private void dispatchError(final Result result, final Exception e) {
        mainHandler.post(() -> onError(result, e));
    }

    protected abstract Result doInBackground(Params... p) throws Exception;

    public ScheduledExecutorService getExecutor() {
        return scheduler;
    }

    long nextBackoffMillis() {
        long milis = triangularSum(backoffCount++, windowMillis);
        return Math.min(maxIntervalMillis, milis);
    }

    /**
     * Schedules work for the given params. Submissions arriving within the bucket interval of the previous one are
     * delayed by a growing triangular backoff, capped at the max interval.
     */
    public synchronized Future<Result> submit(Params... params) {
        long lastTime = System.currentTimeMillis();
        AuditLog.info(TAG, "adding work to bucket bucketIntervalMillis=" + currentBucketId);
        pendingBuckets.put(currentBucketId, params);
        AuditLog.info(TAG, "scheduling new task for bucketId=" + currentBucketId);
        ScheduledFuture<Result> scheduledFuture = scheduler.schedule(new BucketTask(currentBucketId), currentBucketId, TimeUnit.MILLISECONDS);
        long incomingRequestDelta = lastTime - lastSubmitMillis;

        // triangular delay
        if (incomingRequestDelta <= windowMillis) {
            currentBucketId = nextBackoffMillis();
        } else {
            resetBackoff();
        }
        lastSubmitMillis = System.currentTimeMillis();
        return scheduledFuture;
    }

    protected void onError(Result result, Exception e) {
    }

    protected void onProgressUpdate(Progress... p) {
    }

    public synchronized void resetBackoff() {
        currentBucketId = 0;
        backoffCount = 1;
    }

    protected void publishProgress(final Progress... p) {
        mainHandler.post(() -> onProgressUpdate(p));
    }

    private class BucketTask implements Callable<Result> {
        final long bucketId;
        final long createdAtMillis;

        BucketTask(long bucketId) {
            this.bucketId = bucketId;
            createdAtMillis = System.currentTimeMillis();
        }

        @Override
        public Result call() throws Exception {
            return runBucket();
        }

        private Result runBucket() throws Exception {
            Params[] params = takeBucket(bucketId);
            try {
                AuditLog.info(TAG, Thread.currentThread().getName() + " - running task bucketId=" + bucketId);
                Result result = doInBackground(params);
                return result;
            } catch (Exception e) {
                dispatchError(null, e);
                throw e;
            }
        }
    }

    private static class CountingMap<K, V> extends HashMap<K, V> {
        private final HashMap<K, Integer> counts = new HashMap<>();

        /**
         * Associates the specified value with the specified key in this map and counts the put.
         * If the map previously contained a mapping for the key, the old
         * value is replaced.
         *
         * @param key   key with which the specified value is to be associated
         * @param value value to be associated with the specified key
         * @return the previous value associated with <tt>key</tt>, or
         * <tt>null</tt> if there was no mapping for <tt>key</tt>.
         */
        @Override
        public V put(K key, V value) {
            if (counts.get(key) == null) {
                counts.put(key, 1);
            } else {
                int count = counts.get(key);
                counts.put(key, ++count);
            }
            return super.put(key, value);
        }

        /**
         * Decrements the count of the key; the mapping is only removed once no counted puts remain.
         *
         * @param key key whose count is to be decremented
         * @return the value associated with <tt>key</tt>, or
         * <tt>null</tt> if there was no mapping for <tt>key</tt>.
         */
        @Override
        public V remove(Object key) {
            Integer i = counts.get(key);
            i = i == null ? 0 : --i;
            if (i < 1) {
                // no more references
                counts.remove(key);
                return super.remove(key);
            } else {
                // more references exist
                counts.put((K) key, i);
                return super.get(key);
            }
        }
    }

    public static class NamedThreadPool extends ScheduledThreadPoolExecutor {
        private final AtomicLong threadCounter = new AtomicLong(0);

        /**
         * Creates a scheduled pool whose threads are named prefix-N and time out after one idle minute.
         *
         * @param threadNamePrefix the prefix of the names of created threads
         * @param maxPoolSize      the maximum number of threads to allow in the
         *                         pool
         * @throws IllegalArgumentException if maxPoolSize <= 0
         */
        public NamedThreadPool(final String threadNamePrefix, final int maxPoolSize) {
            super(0);
            setThreadFactory(r -> new Thread(r, "" + threadNamePrefix + "-" + threadCounter.incrementAndGet()));
            setKeepAliveTime(1, TimeUnit.MINUTES);
            allowCoreThreadTimeOut(true);
            setMaximumPoolSize(maxPoolSize);
        }
    }
}
