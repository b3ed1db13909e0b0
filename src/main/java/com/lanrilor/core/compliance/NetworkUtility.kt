/*
 * Tracks whether the device has a connected network and passes each change to registered
 * listeners. On first use the object registers a receiver for connectivity broadcasts, using the
 * application context from ComplianceManager. Each broadcast re-reads the state through
 * isNetworkConnected and then notifies every listener while holding the listener set's lock.
 * mockNetworkState replaces the real reading in tests.
 */
package com.lanrilor.core.compliance

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.annotation.VisibleForTesting

@SuppressLint("StaticFieldLeak")
object NetworkUtility {

    /**
     * Because this is a set, registering the same listener twice keeps one entry, so it is
     * notified once per change.
     */
    private val listenerList: HashSet<NetworkStateListener> = HashSet(0)
    /**
     * The context is read once, when the object initializes, so it must already be set by then or
     * the init block throws.
     */
    private val context: Context? = ComplianceManager.appContext

    // 0 uses the real network state, 1 forces connected, anything else forces disconnected
    @VisibleForTesting
    internal var mockNetworkState = 0

    init {
        context!!.registerReceiver(
                NetworkStateReceiver(),
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    fun isNetworkConnected(): Boolean {
        val connectivityManager = context!!
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        // For example, with mockNetworkState set to 2 this returns false even when a network is
        // connected.
        return if (mockNetworkState == 0) {
            activeNetwork != null && activeNetwork.isConnected
        } else {
            mockNetworkState == 1
        }
    }

    fun registerListener(networkListener: NetworkStateListener) {
        synchronized(listenerList) { listenerList.add(networkListener) }
    }

    fun unregisterListener(networkListener: NetworkStateListener) {
        synchronized(listenerList) { listenerList.remove(networkListener) }
    }

    private class NetworkStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val connected = isNetworkConnected()
            // Listeners are called while the lock is held, so a callback must not register or
            // unregister a listener while the set is being iterated.
            synchronized(listenerList) {
                for (listener in listenerList) {
                    listener.onNetworkStateChanged(connected)
                }
            }
        }
    }

    interface NetworkStateListener {
        fun onNetworkStateChanged(isConnected: Boolean)
    }
}
