package com.lanrilor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import app.debug.DebugMode;
import com.lanrilor.core.NetworkInterfaceInfo;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class is responsible to provide information regarding the network connectivity.
 */
public final class NetworkUtility {

    private static final String TAG = "NetworkUtility";
    /**
     * Values returned by getConnectionType and passed to onConnectionTypeChanged.
     */
    public static final int CONNECTION_WIFI = 1;
    public static final int CONNECTION_MOBILE = 2;
    public static final int CONNECTION_ROAMING = 3;
    public static final int CONNECTION_NONE = 4;
    /**
     * Also the starting value of lastConnectionType, so the first notifyConnectionChange always
     * fires both callbacks.
     */
    public static final int CONNECTION_UNKNOWN = 0;
    private static final String DEFAULT_IP_ADDRESS = "0.0.0.0";

    private static int lastConnectionType;
    /**
     * Read only by isNetworkConnected in a test package. It defaults to connected.
     */
    private static boolean connectivityOverride = true;

    /**
     * Interface contract for implemeting classes to listen for network state change
     */
    public interface NetworkChangeListener {

        /**
         * Notification that the host device's connectivity has changed.
         *
         * @param isConnected if device is connected to the internet or not
         */
        @MainThread
        void onConnectivityChanged(boolean isConnected);

        /**
         * Notification that the host device's connection type has changed. this function will ONLY be called if there
         * is a connection type change.
         *
         * @param connectionType it can be wifi, mobile, roaming etc;
         */
        @MainThread
        void onConnectionTypeChanged(int connectionType);
    }

    /**
     * Guarded by the class lock. Callers outside synchronized methods should iterate a copy.
     */
    private static Set<NetworkChangeListener> networkChangeListeners = new HashSet<>();

    /**
     * Private default constructor. Done so that developers cannot create instance of this class.
     */
    private NetworkUtility() {
    }

    /**
     * Retrieves the current ip address of the active Wi-Fi or WiMAX connection.
     */
    public static String getCurrentIpAddress2(Context context) {
        String currentIpAddress = null;
        List<NetworkInterfaceInfo> ifaceList = new ArrayList<>();
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<NetworkInterface> activeNetworkInterfaces = getActiveNetworkInterfaces();

        if (activeNetworkInterfaces.isEmpty()) {
            AuditLog.error("No network interfaces are active - refraining from formulating network sample");
            return null;
        }

        NetworkInfo netInfo = conManager.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            AuditLog.error("No network interfaces are active - refraining from formulating network sample");
            return null;
        }

        // Only Wi-Fi and WiMAX connections add an interface to inspect. Other types leave
        // ifaceList empty.
        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI || netInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
            NetworkInterface netInterface = getActiveWifiInterface(context, activeNetworkInterfaces);
            AuditLog.info(TAG, "getCurrentIpAddress() networktype Wifi");
            if (netInterface == null) {
                AuditLog.info(TAG, "getCurrentIpAddress() getting from getSuitableActiveNetworkInterface()");
                // Safe to index the list inside it, because the isEmpty check above guarantees at
                // least one interface.
                netInterface = getSuitableActiveInterface(activeNetworkInterfaces);
            }
            ifaceList.add(new NetworkInterfaceInfo(netInterface, ConnectivityManager.TYPE_WIMAX));
        }

        List<InetAddress> addressList = null;
        for (NetworkInterfaceInfo ifaceInfo : ifaceList) {
            if (ifaceInfo.getNetworkInterface() != null) {
                addressList = Collections.list(ifaceInfo.getNetworkInterface()
                        .getInetAddresses());
            }
            if (ifaceList.size() > 0) {
                InetAddress selectedAddr = pickIpv4Address(addressList);
                if (selectedAddr != null) {
                    currentIpAddress = selectedAddr.getHostAddress();
                    break;
                }
            }
        }
        return currentIpAddress == null ? DEFAULT_IP_ADDRESS : currentIpAddress;
    }


    /**
     * Pick "best" IPv4 address from given list of addresses. For example, if any of address is IPv4
     * and version then it will be directly returned else first element from the list is returned.
     *
     * @param addresses list of addresses
     * @return Preferably a IPv4 address if list contains otherwise any valid address, null if empty list is passed.
     */
    private static InetAddress pickIpv4Address(List<InetAddress> addresses) {
        // Returns the first IPv4 address in list order. Otherwise it returns the first entry,
        // which may be IPv6.
        InetAddress selectedAddress = null;
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        for (InetAddress inetAddress : addresses) {
            if (inetAddress instanceof Inet4Address) {
                selectedAddress = inetAddress;
                break;
            }
        }
        if (selectedAddress == null) {
            selectedAddress = addresses.get(0);
        }
        return selectedAddress;
    }

    /**
     * Finds the interface holding the IPv4 address the Wi-Fi manager reports. Returns null if that
     * address is unknown or no interface holds it.
     */
    public static NetworkInterface getActiveWifiInterface(Context context, List<NetworkInterface> networkInterfaces) {
        byte[] wifiIpAddress = getWifiIpAddress2(context);
        NetworkInterface matchedNetworkInterface = null;
        if (wifiIpAddress == null) {
            AuditLog.info(TAG, "getActiveWifiNetworkInterfaceWithAddress() couldn't fetch Wifi IP address.");
        } else {
            for (NetworkInterface networkInterface : networkInterfaces) {
                List<InetAddress> inetAddresses;
                if ((inetAddresses = Collections.list(networkInterface.getInetAddresses())) != null
                        && inetAddresses.size() != 0) {
                    for (InetAddress inetAddr : inetAddresses) {
                        AuditLog.info(TAG, "getActiveWifiNetworkInterfaceWithAddress() ");
                        if (inetAddr instanceof Inet4Address) {
                            // Both sides are network-order byte arrays, so they match byte for
                            // byte.
                            if (Arrays.equals(inetAddr.getAddress(), wifiIpAddress)) {
                                AuditLog.info(TAG, "getActiveWifiNetworkInterfaceWithAddress() Match with wifi address");
                                matchedNetworkInterface = networkInterface;
                                break;
                            }
                        }
                    }
                }
                if (matchedNetworkInterface != null) {
                    break;
                }
            }
        }
        return matchedNetworkInterface;
    }

    /**
     * Gives list of network interface which are up and not loopback
     *
     * @return the active, non-loopback network interfaces
     */
    public static List<NetworkInterface> getActiveNetworkInterfaces() {
        // Interfaces carrying any loopback address are skipped, and so are interfaces that are
        // down. If enumeration fails, whatever was gathered before the failure is returned.
        AuditLog.traceEnter("NetworkUtility.getActiveNetworkInterfaces");

        List<NetworkInterface> activeInterfaces = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface ifs = networkInterfaces.nextElement();
                if (!isLoopbackInterface(ifs) && ifs.isUp()) {
                    activeInterfaces.add(ifs);
                }
            }
        } catch (Exception e) {
            AuditLog.warn("Exception while collecting active networks", e);
        } finally {
            AuditLog.traceExit("NetworkUtility.getActiveNetworkInterfaces");
        }

        return activeInterfaces;
    }

    /**
     * Add a new listener to the list of objects listening to NetworkChangeEvent
     *
     * @param listener the listener to add
     */
    public static synchronized void addNetworkChangeListener(NetworkChangeListener listener) {
        networkChangeListeners.add(listener);
    }

    /**
     * For unit tests only
     */
    @VisibleForTesting
    public static void setConnectivityOverride(boolean status) {
        connectivityOverride = status;
    }

    /**
     * True as soon as one address is loopback. An interface with no addresses counts as not
     * loopback.
     */
    private static boolean isLoopbackInterface(NetworkInterface iface) {
        boolean loopbackInterface;
        Enumeration<InetAddress> inetAddresses = iface.getInetAddresses();
        loopbackInterface = false;

        while (inetAddresses.hasMoreElements()) {
            InetAddress inetAddress = inetAddresses.nextElement();
            if (inetAddress.isLoopbackAddress()) {
                loopbackInterface = true;
                break;
            }
        }
        return loopbackInterface;
    }

    /**
     * Determines the current connection type.
     *
     * @param context the context used to access the connectivity service
     * @return one of the CONNECTION_* constants
     */
    public static int getConnectionType(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo activeNet = conMgr.getActiveNetworkInfo();
        // Wi-Fi wins whenever it is connected, even if mobile is connected too. Roaming is checked
        // only on mobile.
        int connType = CONNECTION_WIFI;
        if (wifi == null || !wifi.isConnected()) {
            if (mobile != null && mobile.isConnected()) {
                connType = CONNECTION_MOBILE;
                if (activeNet != null && activeNet.isRoaming()) {
                    connType = CONNECTION_ROAMING;
                }
            } else {
                connType = CONNECTION_NONE;
            }
        }

        AuditLog.info(TAG + connType);
        return connType;

    }

    /**
     * Precondition is a non-empty list. Prefers the first interface with an IPv4 address and falls
     * back to the first interface.
     */
    private static NetworkInterface getSuitableActiveInterface(List<NetworkInterface> interfaces) {
        for (NetworkInterface networkInterface : interfaces) {
            List<InetAddress> inetAddresses;
            inetAddresses = Collections.list(networkInterface.getInetAddresses());
            if (inetAddresses.size() == 0) {
                continue;
            }
            for (InetAddress inetAddr : inetAddresses) {
                if (inetAddr instanceof Inet4Address) {
                    return networkInterface;
                }
            }
        }
        return interfaces.get(0);
    }

    /**
     * Removal of the NetworkChangeListeners.
     *
     * @param listener the listener to remove
     */
    public static synchronized void removeNetworkChangeListener(NetworkChangeListener listener) {
        networkChangeListeners.remove(listener);
    }

    /**
     * Retrieves the current IP address for Wi-Fi on this device, already in byte format.
     * It will not be available on a device without a Wi-Fi radio.
     *
     * @return The Wi-Fi IP address, in bytes. Will be null if no IP address is found.
     */
    @Nullable
    private static byte[] getWifiIpAddress2(Context context) {
        byte[] ipAddress = null;
        try {
            AuditLog.info(TAG, "getWifiIpAddress() ");
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wm.getConnectionInfo();
            int ipNum = connectionInfo.getIpAddress();

            // 0 means Wi-Fi has no address, so the caller cannot match an interface.
            if (ipNum == 0) {
                AuditLog.info(TAG, "getWifiIpAddress() wifi ip address is 0, so returning null ");
                return null;
            }

            if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
                AuditLog.info(TAG, "getWifiIpAddress() converting ENDIAN");
                ipNum = Integer.reverseBytes(ipNum);
            }

            byte[] ipByteArray = BigInteger.valueOf(ipNum).toByteArray();

            ipAddress = ipByteArray;
        } catch (Exception e) {
            // Any failure, such as a missing Wi-Fi service, yields null rather than propagating.
            AuditLog.warn(TAG, "getWifiIpAddress() Failed ", e);
        }
        return ipAddress;
    }

    /**
     * Returns true if a connection to a network exists. This is the simplest check of network
     * connectivity, making it useful for UI element state updates.
     * <p>
     * In a test package, the result is determined by the connectivityOverride flag.
     *
     * @param context Application context.
     * @return True is network connectivity is available.
     */
    public static boolean isNetworkConnected(final Context context) {

        boolean connected;
        if (DebugMode.isTestPackage()) {
            connected = connectivityOverride;
        } else {
            final ConnectivityManager connManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            final NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
            connected = activeNetwork != null && activeNetwork.isConnected();
        }
        return connected;
    }

    /**
     * static method,call it whenever you detect a change in network.
     *
     * @param context the context used to determine the connection type
     */
    static void notifyConnectionChange(Context context) {
        Set<NetworkChangeListener> listeners;
        synchronized (NetworkUtility.class) {
            // Copied under the lock so listeners can add or remove themselves during the callbacks
            // without breaking iteration.
            listeners = new HashSet<>(NetworkUtility.networkChangeListeners);
        }
        int connectionType = getConnectionType(context);
        if (lastConnectionType != connectionType) { //Checking for the type of the connection
            // Connectivity is reported only when moving from UNKNOWN or NONE, or into NONE. For
            // example, WIFI to MOBILE fires only onConnectionTypeChanged.
            if (lastConnectionType == CONNECTION_UNKNOWN ||
                    lastConnectionType == CONNECTION_NONE ||
                    connectionType == CONNECTION_NONE) {

                for (NetworkChangeListener listener : listeners) {
                    listener.onConnectivityChanged(connectionType != CONNECTION_NONE);
                }
            }
            for (NetworkChangeListener listener : listeners) {
                listener.onConnectionTypeChanged(connectionType);
            }
            // Updated after the callbacks, and only when the type changed, so repeated calls with
            // the same type are silent.
            NetworkUtility.lastConnectionType = connectionType;
        }
    }
}
