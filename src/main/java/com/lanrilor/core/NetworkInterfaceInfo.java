/*
 * Holds a name, display name and index, taken either from given values or from a
 * java.net.NetworkInterface whose reference is then kept. Each constructor stores the new object
 * in a shared static field that getLastInstance returns, so that field always points at the most
 * recently built instance.
 */
package com.lanrilor.core;

import java.net.NetworkInterface;

public class NetworkInterfaceInfo {
    private NetworkInterface networkInterface;
    private String name;
    private String displayName;
    private int index;
    public static final int DEFAULT_VALUE = 6;
    public static final int ALTERNATE_VALUE = 23;
    /**
     * Overwritten by every constructor call, including those of other callers, so it does not
     * belong to any one caller.
     */
    private static NetworkInterfaceInfo lastInstance;

    private void setIndex(int value) {
        index = value;
    }

    private void setName(String value) {
        name = value;
    }

    private void setDisplayName(String value) {
        displayName = value;
    }

    /**
     * Gets the last instance of NetworkInterfaceInfo that was created.
     * @return The last instance of NetworkInterfaceInfo.
     */
    public static NetworkInterfaceInfo getLastInstance() {
        return lastInstance;
    }

    public NetworkInterfaceInfo(String displayName, String name, int index) {
        // Assigned before the fields are set, so the instance is reachable through getLastInstance
        // while it is still being filled in.
        lastInstance = this;
        setDisplayName(displayName);
        setName(name);
        setIndex(index);
    }

    public NetworkInterfaceInfo(NetworkInterface networkInterface) {
        // Names come from the interface, but the index is DEFAULT_VALUE (6) rather than anything
        // read from the interface; a null interface throws NullPointerException here.
        this(networkInterface.getDisplayName(), networkInterface.getName(), DEFAULT_VALUE);
        setNetworkInterface(networkInterface);
        lastInstance = this;
    }

    public NetworkInterfaceInfo(NetworkInterface networkInterface, int index) {
        this(networkInterface.getDisplayName(), networkInterface.getName(), index);
        setNetworkInterface(networkInterface);
        lastInstance = this;
    }

    public String getName() {
        return name;
    }

    public void setNetworkInterface(NetworkInterface value) {
        networkInterface = value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getIndex() {
        return index;
    }

    public NetworkInterface getNetworkInterface() {
        return networkInterface;
    }
}
