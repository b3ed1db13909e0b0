/*
 * Runs a periodic web clip profile fetch. A HandlerScheduler tick checks for key data, builds a
 * signed GET message and submits a fetch task to a TaskExecutor. The executor reports back through
 * onResult, which hands successful data to the shared store's profile. scheduleFetch must be
 * called before any tick happens, and the helper keeps its scheduler, so repeated calls start the
 * same scheduler again with the new period.
 */
package app.common.webclip;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.task.TaskExecutor;
import com.lanrilor.core.task.TaskListener;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.scheduler.HandlerScheduler;
import com.lanrilor.sdk.context.SDKContextException;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.ByteArrayUtils;

class WebClipProfileFetchHelper implements TaskListener {

    private Context context;
    /**
     * Task results come back through this helper's onResult because the constructor registers it
     * as the listener.
     */
    private final TaskExecutor taskRunner = new TaskExecutor();
    private final Object lock = new Object();
    private SDKDataModel sdkDataModel;
    private HandlerScheduler scheduler;
    private static final String TAG = "WebClipProfileFetchHelper";

    /**
     * Fetches the profile on each scheduler tick, provided an HMAC key is present.
     */
    private final HandlerScheduler.TickListener hmacCallback = () -> {
        // The secure data is the HMAC key that signs the request, so without it no fetch is
        // attempted.
        final byte[] hmacKey = sdkDataModel.getSecureData();
        if (!ByteArrayUtils.isNullOrZero(hmacKey))
            fetchProfile();
        else AuditLog.info(TAG, "HMAC null/empty. WebClip Profile Fetch not called");
    };

    WebClipProfileFetchHelper(@NonNull Context context) {
        this.context = context.getApplicationContext();
        this.sdkDataModel = new SDKDataModelImpl(SDKContextManager.getInstance().getContext());
        taskRunner.setListener(this);
    }

    /**
     * Called by the scheduler task to start fetch tasks.
     */
    private void fetchProfile() {
        AuditLog.info(TAG, "WebClip Profile Fetch called");
        synchronized (lock) {
            // The first argument is an empty URL; the address actually used comes from the server
            // URL through getServerAddress.
            WebClipProfileMessage message = new WebClipProfileMessage("",
                    SDKContextManager.getInstance().getContext().getPackageName(),
                    sdkDataModel.getServerUrl(),
                    LanriLorDevice.getAwDeviceUid(SDKContextManager.getInstance().getContext()),
                    sdkDataModel.getSecureData());
            // Passing forceRefresh as true makes the task go to the network even when a profile is
            // already stored.
            taskRunner.submitTask(new WebClipProfileFetchTask(context, true, message));
        }
    }

    /**
     * Called on the result of fetch task to notify the persister
     */
    private void onFetchResult(TaskResult result) {
        WebClipStore store = WebClipManager.getInstance().getStore(context);
        WebClipProfile profile = store.getProfile();

        if (result.isSuccess()) {
            AuditLog.info(TAG, "WebClip Profile fetched, updating");
            // Null data becomes an empty string, which still goes through the profile's change
            // check.
            profile.onFetched(result.getData() != null ? result.getData().toString() : "");
        } else {
            AuditLog.warn(TAG, "WebClip Profile fetch failed.");
        }
    }

    void scheduleFetch(int milliseconds) {
        if (scheduler == null)
            scheduler = new HandlerScheduler(hmacCallback);

        AuditLog.info(TAG, "WebClip Profile Fetch scheduler will be triggered every " + milliseconds + " milliseconds");
        scheduler.start((milliseconds));
    }

    @Override
    public void onResult(String action, TaskResult result) {

        switch (action){
            // Results of other actions are ignored.
            case "com.lanrilor.core.login.ACTION_FETCH_WEBCLIP":
                onFetchResult(result);
        }
    }
}
