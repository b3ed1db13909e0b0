package app.executor;

public abstract class ProgressAsyncTask<I, P, R> extends AsyncTask2<I, R> {
    /**
     * Invoked on the handler's thread before the result of the background thread processing
     * has been returned.
     * @see {@link #publishProgress(Object...)}
     */
    protected void onProgressUpdate(P... progress) {
    }

    /**
     * Submits a progress update to be reflected in the UI thread.
     * @param progress The progress indicator value to submit.
     */
    protected final void publishProgress(P... progress) {
        // Updates after a successful cancel are dropped; this reads the future, so the task must
        // already have been executed.
        if (!isCancelled()) {
            handler.post(() -> onProgressUpdate(progress));
        }
    }
}
