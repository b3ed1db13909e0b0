package sdk.context.resume;

import android.app.Activity;
import android.content.Context;

import com.lanrilor.util.AuditLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds SDK context work that had to wait for a visible activity (work started while the app was
 * in the background), and runs it on the next SDK activity that resumes.
 */
public final class ContextResumer {

    private static final String TAG = "ContextResumer";

    /** Work that needs an activity to go on. */
    public interface PendingStep {
        void resume(Activity activity);
    }

    private static ContextResumer instance;

    private final Context context;
    private final List<PendingStep> pending = new ArrayList<>();

    private ContextResumer(Context context) {
        this.context = context;
    }

    public static synchronized ContextResumer getInstance(Context context) {
        if (instance == null) {
            instance = new ContextResumer(context.getApplicationContext());
        }
        return instance;
    }

    /** Keeps a step until an activity resumes. */
    public synchronized void postPending(PendingStep step) {
        pending.add(step);
    }

    public synchronized boolean isPending() {
        return !pending.isEmpty();
    }

    /** Runs every waiting step with the given activity, in the order they were posted. */
    public void resume(Activity activity) {
        List<PendingStep> steps;
        synchronized (this) {
            steps = new ArrayList<>(pending);
            pending.clear();
        }
        AuditLog.info(TAG, "resuming " + steps.size() + " pending step(s) in " + context.getPackageName());
        for (PendingStep step : steps) {
            step.resume(activity);
        }
    }
}
