package app.executor;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A simple AsyncTask which enforces serial execution, and uses a thread pool as its underlying
 * executor for task execution and the main UI thread handler for completion processing.
 *
 * @param <S> The Subject, or the object being acted upon.
 * @param <T> The Task, or the object produced as a result of the work performed on <S>.
 */
public abstract class ThreadPoolAsyncTask<S, T> extends AsyncTask2<S, T> {
    /**
     * Shared by every subclass instance, so all such tasks run one at a time, in submission order,
     * on pooled threads.
     */
    private static final ExecutorService EXECUTOR =
            new SerialExecutorService(Executors.newCachedThreadPool());

    /**
     * Final so subclasses cannot bypass the shared serial executor through execute().
     */
    @Override
    @NonNull
    public final Future<T> execute() {
        return super.executeOnExecutor(EXECUTOR);
    }
}
