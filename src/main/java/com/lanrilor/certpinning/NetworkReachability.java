package com.lanrilor.certpinning;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.util.Pair;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.MDMStatusV2Message;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.AuditLog;

import app.task.SuccessCallback;
import app.task.TaskFuture;
import app.task.TaskQueueManager;

import app.service.locator.ServiceLocator;

import text.codepoint.TextShifter;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

class NetworkReachability {

    private static final String logTag = "NetworkReachability";

    private static final int TIMEOUT_MS = 5000;

    public enum Status {
        REACHABLE_VIA_CARRIER_DATA_NETWORK,
        REACHABLE_VIA_LOCAL_AREA_NETWORK,
        CONNECTED_UNREACHABLE,
        UNREACHABLE
    }

    private TaskFuture<Status> statusFuture;

    // callbacks of the callers waiting on the check in flight; null once that check has completed
    private List<SuccessCallback<Status>> pendingCallbacks;

    private final WeakReference<Context> contextRef;

    NetworkReachability(Context ctx) {
        contextRef = new WeakReference<>(ctx);
    }

    @WorkerThread
    private Status computeStatus(Context context) {
        Status status;
        Pair<Boolean, Integer> connectivity = getConnectivity();

        if (!connectivity.first) {
            status  = Status.UNREACHABLE;
        } else {
            int nwType = connectivity.second;
            // true if "cellular" -> data network
            // false if "local" -> wifi/ethernet
            boolean wan = isCellularType(nwType);

            final SharedPreferences preferences = SDKContextManager.getInstance().getPreferences();
            final byte[] signingKey = ServiceLocator.get(SDKDataModel.class).getSecureData();
            final String deviceId = LanriLorDevice.getAwDeviceUid(context);
            String host;
            try {
                // SharedPreferences method resolved by reflection from an encoded name
                Method method = SharedPreferences.class.getMethod(
                        TextShifter.shiftWith("=:H&FC9=5", '*', '\u0005'),
                        String.class, String.class);
                try {
                    host = (String) method.invoke(preferences, "host", "");
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            } catch (Throwable undeclared) {
                throw sneakyThrow(undeclared);
            }
            final HMACHeader hmacHeader = new HMACHeader.Builder()
                    .setBytes(signingKey)
                    .setFirst(context.getPackageName())
                    .setSecond(deviceId)
                    .build();
            ConsoleStatusMessage statusMessage =
                    new ConsoleStatusMessage(deviceId, host, hmacHeader);

            try {
                statusMessage.send();
                int msgStatus = statusMessage.getResponseStatusCode();
                // 557 and 553 mark a request that timed out
                if (msgStatus == 557 || msgStatus == 553) {
                    AuditLog.error(logTag, "timeout waiting for response (" +
                            msgStatus + ") from console, marking unavailable");
                    status = Status.UNREACHABLE;
                } else if (statusMessage.hasAwVersionHeader()) {
                    // if the response is from the console, then the device is reachable via
                    // the input network transport accordingly.
                    AuditLog.debug(logTag, "received a correct AW response from console endpoint, marking reachable");
                    status = wan ? Status.REACHABLE_VIA_CARRIER_DATA_NETWORK : Status.REACHABLE_VIA_LOCAL_AREA_NETWORK;
                } else {
                    status = Status.CONNECTED_UNREACHABLE;
                }
            } catch (MalformedURLException ex) {
                throw new IllegalArgumentException("malformed url", ex);
            }
        }

        return status;
    }

    private boolean isCellularType(int nwType) {
        return nwType == ConnectivityManager.TYPE_MOBILE || nwType == ConnectivityManager.TYPE_MOBILE_DUN;
    }

    /**
     * Reads the state of the active network.
     *
     * @return pair of connection status and type of connection (callers should check if pair.first
     * is "true" first before evaluating the network type info).
     */
    Pair<Boolean, Integer> getConnectivity() {
        ConnectivityManager cm =
                (ConnectivityManager) contextRef.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            return new Pair<>(false, -1);
        } else {
            return new Pair<>(networkInfo.isConnectedOrConnecting(), networkInfo.getType());
        }
    }

    /**
     * Checks whether the console can be reached, without a callback.
     *
     * @return future holding the reachability status
     */
    TaskFuture<Status> checkReachability(String debugTag) {
        return checkReachability(debugTag, null);
    }

    synchronized TaskFuture<Status> checkReachability(String debugTag, @Nullable final SuccessCallback<Status> successCallback) {
        if (statusFuture != null && !statusFuture.isDone() && pendingCallbacks != null) {
            if (successCallback != null) {
                pendingCallbacks.add(successCallback);
            }
            return statusFuture;
        }

        final List<SuccessCallback<Status>> callbacks = new ArrayList<>();
        if (successCallback != null) {
            callbacks.add(successCallback);
        }
        pendingCallbacks = callbacks;

        statusFuture = statusFuture == null
                ? TaskQueueManager.getInstance().postTask(debugTag, () -> {
                    Status status = computeStatus(contextRef.get());
                    notifyCallbacks(callbacks, status);
                    return status;
                })
                : TaskQueueManager.getInstance().postDelayedTask(debugTag, () -> {
                    Status status = computeStatus(contextRef.get());
                    notifyCallbacks(callbacks, status);
                    return status;
                }, TIMEOUT_MS);

        return statusFuture;
    }

    private void notifyCallbacks(List<SuccessCallback<Status>> callbacks, Status status) {
        synchronized (this) {
            if (pendingCallbacks == callbacks) {
                pendingCallbacks = null;
            }
        }
        for (SuccessCallback<Status> callback : callbacks) {
            callback.onSuccess(status);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static class ConsoleStatusMessage extends MDMStatusV2Message {
        ConsoleStatusMessage(String deviceId, String host, HMACHeader hmacHeader) {
            super("", deviceId, host, hmacHeader);
        }

        boolean hasAwVersionHeader() {
            return getResponseHeaders().containsKey("x-aw-version");
        }

        @Override
        protected int getConnectTimeoutMillis() {
            return 2500;
        }

        @Override
        protected int getReadTimeoutMillis() {
            return 5000;
        }

        @Override
        protected TrustType getTrustType() {
            return TrustType.DEFAULT;
        }
    }
}
