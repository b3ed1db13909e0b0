/*
 * Tracks whether the device can actually reach the internet and reports each result to registered
 * ConnectivityListener objects. A lazily created shared instance holds the listener list, while a
 * three-value status kept in NetworkStatusStore is shared with the broadcast receiver.
 * updateConnectionState compares the network interface with that status: STATE_ONE with a
 * connected interface notifies true, STATE_THREE with a connected interface stores STATE_TWO and
 * starts an HTTP probe whose outcome stores STATE_ONE or STATE_THREE and notifies, and a
 * disconnected interface stores STATE_THREE and notifies false. On API 24 and later,
 * registerNetworkReceiver must be called so that connectivity broadcasts reach this path.
 */
package com.bradaria.peoplesearch.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.peoplesearch.network.RequestQueueFactory;
import com.bradaria.peoplesearch.callbacks.ConnectivityListener;
import com.bradaria.peoplesearch.config.NetworkStatusStore;
import com.bradaria.peoplesearch.constants.StateConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Check the network connection. There are two aspects
 * <ul>
 * <li>{@link #isConnected(Context)} to check if the network interface is connected</li>
 * <li>Checking the actual internet connectivity by performing a web request</li>
 * </ul>
 * <p>From API 24 the connectivity broadcast receiver is registered at runtime, see
 * {@link #registerNetworkReceiver(Context)}.</p>
 */
public class ConnectivityHelper {
    private static ConnectivityHelper instance;
    /**
     * Each listener appears at most once, and add and remove both ignore null.
     */
    private List<ConnectivityListener> listeners = new ArrayList<>();

    private ConnectivityHelper() {
    }

    public static ConnectivityHelper getInstance() {
        if (instance == null) {
            instance = new ConnectivityHelper();
        }
        return instance;
    }

    public void addListener(ConnectivityListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ConnectivityListener listener) {
        if (listener != null) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * True only when there is an active network and it reports itself connected; this says nothing
     * about real internet reachability, which checkInternetAccess tests.
     */
    private boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Sends one GET to a fixed public URL through the shared Volley queue. Any response counts as
     * success and stores STATE_ONE, while any Volley error, including a timeout or a non-2xx
     * status, stores STATE_THREE; listeners are notified in both cases.
     */
    private void checkInternetAccess(final Context context) {
        RequestQueue queue = RequestQueueFactory.getRequestQueue(context);
        final NetworkStatusStore statusStore = new NetworkStatusStore(context);

        // probe a public host to verify actual internet access
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://www.google.com",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        statusStore.setStatus(StateConstants.STATE_ONE);
                        notifyListeners(true);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                statusStore.setStatus(StateConstants.STATE_THREE);
                notifyListeners(false);
            }
        });

        queue.add(stringRequest);

    }

    /**
     * Synchronized so that concurrent callers on this instance read and update the stored status
     * one at a time.
     */
    public synchronized void updateConnectionState(Context context) {
        final NetworkStatusStore statusStore = new NetworkStatusStore(context);
        int status = statusStore.getStatus();
        boolean isConnected = isConnected(context);

        // already verified online: notify; unverified: check internet access; disconnected: reset state
        if (isConnected && status == StateConstants.STATE_ONE) {
            notifyListeners(true);
        } else if (isConnected && status == StateConstants.STATE_THREE) {
            // Storing STATE_TWO before the probe means that calls arriving while it is pending,
            // connected with status 2, match none of the three branches and neither notify nor
            // start another probe.
            statusStore.setStatus(StateConstants.STATE_TWO);
            checkInternetAccess(context);
        } else if (!isConnected) {
            // This also covers STATE_TWO: a disconnect during a pending probe reports false at
            // once, though the probe's later result still overwrites the status.
            statusStore.setStatus(StateConstants.STATE_THREE);
            notifyListeners(false);
        }
    }

    private void notifyListeners(boolean flag) {
        if (listeners != null) {
            for (ConnectivityListener listener : listeners) {
                listener.onConnectivityChanged(flag);
            }
        }
    }

    public void registerNetworkReceiver(Context context) {
        if (context != null) {
            // Below API 24 this method does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(new WifiStateChangeReceiver(), intentFilter);
            }
        }
    }

    /**
     * Ignores intents without extras. When Wi-Fi or mobile is connected or connecting, it defers
     * to updateConnectionState; otherwise it notifies false and stores STATE_THREE only if the
     * status is not already STATE_THREE, so repeated disconnect broadcasts report once.
     */
    public static class WifiStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getExtras() != null) {
                final NetworkStatusStore statusStore = new NetworkStatusStore(context);
                ConnectivityManager cm =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // Connecting counts here, whereas isConnected requires a fully connected active
                // network, so updateConnectionState may still take its offline branch.
                boolean isWiFiConnected = wifiInfo != null ? wifiInfo.isConnectedOrConnecting() : false;
                boolean isMobileConnected = mobileInfo != null ? mobileInfo.isConnectedOrConnecting() : false;

                if (isWiFiConnected || isMobileConnected) {
                    getInstance().updateConnectionState(context);
                } else if (statusStore.getStatus() != StateConstants.STATE_THREE) {
                    getInstance().notifyListeners(false);
                    statusStore.setStatus(StateConstants.STATE_THREE);
                }
            }
        }
    }
}
