/*
 * An Android Loader that runs a ReachabilityChecker check when loading starts. It delivers the
 * resulting list of SSLPinningStatus, or a cancellation if the check fails. The current check's
 * future is kept so that stop, reset and cancel can abort it while it is still running.
 * onForceLoad is empty, so forceLoad starts no new check; only onStartLoading does.
 */
package com.lanrilor.certpinning;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.RestrictTo;
import androidx.loader.content.Loader;

import app.task.SuccessFailureCallback;
import app.task.TaskFuture;

import com.lanrilor.util.AuditLog;

import java.util.List;

/**
 * Loads SSL pinning status for app internal use only
 */

@RestrictTo(RestrictTo.Scope.LIBRARY) // hide from developers w/ api surface
@Keep // keep public methods after proguard process
public class SSLPinningConnectivityLoader extends Loader<List<SSLPinningStatus>> {

    private static final String TAG = "SSLPinningConnectivityLoader";

    private final ReachabilityChecker connectivity;
    private final SuccessFailureCallback<List<SSLPinningStatus>> callback;
    private TaskFuture<List<SSLPinningStatus>> future;


    public SSLPinningConnectivityLoader(Context context) {
        super(context);

        connectivity = new ReachabilityChecker(context);
        // Created once and attached to every check's future. Success goes to deliverResult;
        // failure is logged and turned into deliverCancellation.
        callback = new SuccessFailureCallback<List<SSLPinningStatus>>() {
            @Override
            public void onSuccess(List<SSLPinningStatus> result) {
                deliverResult(result);
            }

            @Override
            public void onFailure(Exception ex) {
                AuditLog.warn(TAG, "ssl pinning connectivity loader is being " +
                        "cancelled due to exception", ex);
                deliverCancellation();
            }
        };
    }

    private TaskFuture<List<SSLPinningStatus>> check() {
        return connectivity
                .checkReachability(TAG)
                .addCallback(callback);
    }

    private boolean doIfCancel() {
        // Cancels only a future that exists and has neither finished nor been cancelled, and
        // returns whether cancel(true) succeeded. After a check completes, for example, it returns
        // false.
        return future != null && !future.isCancelled() && !future.isDone() && future.cancel(true);
    }

    @Override
    protected boolean onCancelLoad() {
        return doIfCancel();
    }

    @Override
    protected void onForceLoad() {

    }

    @Override
    protected void onReset() {
        doIfCancel();
    }

    @Override
    protected void onStartLoading() {
        // Each start replaces future without cancelling the previous one, so an earlier check
        // still running can still deliver through the shared callback.
        future = check();
    }

    @Override
    protected void onStopLoading() {
        doIfCancel();
    }

}
