/*
 * Reads a signed, jar-packaged MDM network configuration and uses it to request a matching network
 * from ConnectivityManager. configureMdmNetwork checks the package signature with isConfigTrusted,
 * then parseMdmConfig and readConfigFile extract the XML entry and its version, transport and
 * capability names. lookupCapabilityConstant turns those names into NetworkCapabilities integers
 * by reflection, with -1 meaning not found. configureMdmNetwork stores these values on an
 * MdmNetworkCallback before it requests the network. When a network becomes available on API 23 or
 * later, the callback binds the whole process to it and records GMT connect and loss times. The
 * remaining static helpers report airplane mode and general or WiFi connectivity.
 */
package com.lanrilor.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import com.lanrilor.signaturevalidation.PackageSignatureCheckUtility;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.CallerAuthorizer;
import com.lanrilor.util.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.xml.sax.SAXException;

/**
 * Methods supporting various MDM network communications and networking in general
 *
 */
public class MdmNetworkUtils {

    /**
     * Public aliases of the platform transport constants.
     */
    public static final int TRANSPORT_CELLULAR = NetworkCapabilities.TRANSPORT_CELLULAR;
    public static final int TRANSPORT_WIFI = NetworkCapabilities.TRANSPORT_WIFI;
    public static final int TRANSPORT_BLUETOOTH = NetworkCapabilities.TRANSPORT_BLUETOOTH;

    public static final String KEY_CAPABILITY = "mdmNetworkCapability";
    public static final String KEY_TRANSPORT_TYPE = "mdmNetworkTransportType";
    public static final String KEY_CAPABILITY_STRING = "mdmNetworkCapabilityString";
    public static final String KEY_TRANSPORT_TYPE_STRING = "mdmNetworkTransportTypeString";
    public static final String KEY_STATUS = "mdmNetworkStatus";
    public static final String KEY_VERSION = "mdmNetworkVersion";
    public static final String KEY_LAST_CONNECTED = "mdmNetworkLastConnected";
    public static final String KEY_LAST_DISCONNECTED = "mdmNetworkLastDisconnected";

    public static final String ACTION_MDM_NETWORK_BOUND = "com.lanrilor.android.MDM_NETWORK_BOUND";

    private static final int DEFAULT_CAPABILITY = NetworkCapabilities.TRANSPORT_WIFI;

    /**
     * Holds two kinds of state. The configuration values are filled in by configureMdmNetwork. The
     * connection state (bound, connectedTime, disconnectedTime) is updated by the platform
     * callbacks onAvailable and onLost.
     */
    @TargetApi(21)
    public static class MdmNetworkCallback extends ConnectivityManager.NetworkCallback {

        /**
         * Result of the last bindProcessToNetwork call. onLost does not clear it.
         */
        private boolean bound = false;
        private String version;
        /**
         * Set only through setReady. configureMdmNetwork sets it to true when at least one of
         * transport or capability resolved to a constant.
         */
        private boolean ready = false;
        /**
         * Holds -1 when the configured name matched no int field of NetworkCapabilities.
         * transportType follows the same rule.
         */
        private int capabilityType;
        private String capabilityString;
        private int transportType;
        private String transportString;
        private String connectedTime;
        private String disconnectedTime;

        private ConnectivityManager connectivityManager;
        /**
         * In the GMT zone this produces the time with dots instead of colons. The formatted
         * strings also get any remaining colon replaced by a dot before they are stored.
         */
        private final String DATE_FORMAT = "dd-MM-yyyy HH.mm.ss z";

        /**
         * Leaves connectivityManager null, so registerCallback and requestNetwork would only log.
         * It can be called only from inside this class.
         */
        private MdmNetworkCallback(){}

        public MdmNetworkCallback(ConnectivityManager connectivityManager) {
            this.connectivityManager = connectivityManager;
        }
        public String getVersion() {
            return version;
        }

        public void setCapabilityType(int capabilityType) {
            this.capabilityType = capabilityType;
        }

        /**
         * Listens for networks matching the request without asking the system to bring one up. A
         * null manager or request is logged, not thrown.
         */
        public void registerCallback(NetworkRequest networkRequest) {
            if (connectivityManager != null && networkRequest != null) {
                connectivityManager.registerNetworkCallback(networkRequest, this);
            } else {
                AuditLog.error("Cannot request network callback due to invalid parameters");
                AuditLog.info("connectivityManager: " + (connectivityManager == null ? " invalid " : " valid ") +
                        "networkRequest: " + ((networkRequest != null) ? " valid" : " invalid "));
            }
        }


        public void setVersion(String version) {
            this.version = version;
        }

        public void setReady(boolean ready) {
            this.ready = ready;
        }

        public ConnectivityManager getConnectivityManager() {
            return connectivityManager;
        }

        public void setTransportType(int transportType) {
            this.transportType = transportType;
        }

        /**
         * Asks the system to satisfy the request. This object then receives onAvailable and onLost
         * for the chosen network.
         */
        public void requestNetwork(NetworkRequest networkRequest) {
            if (connectivityManager != null && networkRequest != null) {
                connectivityManager.requestNetwork(networkRequest, this);
            } else {
                AuditLog.error("Cannot request network callback due to invalid parameters");
                AuditLog.info("connectivityManager: " + (connectivityManager == null ? " invalid " : " valid ") +
                        "networkRequest: " + ((networkRequest != null) ? " valid" : " invalid "));
            }
        }

        public void setCapabilityString(String capabilityString) {
            this.capabilityString = capabilityString;
        }

        public String getConnectedTime()
        {
            return connectedTime;
        }

        public void setTransportString(String transportString) {
            this.transportString = transportString;
        }

        public String getDisconnectedTime()
        {
            return disconnectedTime;
        }

        public String getCapabilityString() {
            return capabilityString;
        }

        public int getCapabilityType() {
            return capabilityType;
        }

        public String getTransportString() {
            return transportString;
        }

        public int getTransportType() {
            return transportType;
        }

        public boolean isBound() {
            return bound;
        }

        public boolean isReady() {
            return ready;
        }

        @Override
        public void onAvailable(Network network) {
            AuditLog.error("MDM Network Available");
            super.onAvailable(network);
            // bindProcessToNetwork exists only from API 23. On lower levels this path just logs
            // and bound stays false.
            if (connectivityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                AuditLog.error("Binding to MDM Network.");
                // On success, sockets the process opens afterwards go over this network by
                // default.
                bound = connectivityManager.bindProcessToNetwork(network);

                if (bound)
                {
                    // A new SimpleDateFormat is built on each call because instances are not
                    // thread-safe. The time is recorded only when binding succeeded.
                    SimpleDateFormat date = new SimpleDateFormat(DATE_FORMAT);
                    TimeZone timeZone = TimeZone.getTimeZone("GMT");
                    date.setTimeZone(timeZone);
                    connectedTime = date.format(new Date());
                    connectedTime = connectedTime.replace(":", ".");
                }
            } else
            {
                AuditLog.warn("Cannot bind process to network because API level is below 23 (Android M)");
            }

        }

        @Override
        public void onLost(Network network) {
            AuditLog.error("MDM Network Lost");
            super.onLost(network);
            // The loss time is recorded whether or not the process was bound.
            SimpleDateFormat date = new SimpleDateFormat(DATE_FORMAT);
            TimeZone timeZone = TimeZone.getTimeZone("GMT");
            date.setTimeZone(timeZone);
            disconnectedTime = date.format(new Date());
            disconnectedTime = disconnectedTime.replace(":", ".");
        }
    }

    /**
     * Check if we're in airplane mode
     *
     * @param context current context
     * @return true if currently in airplane mode
     */
    public static boolean isAirplaneModeOn(Context context) {
        // A non-zero setting means on. When the setting is absent, the default of 0 reports off.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;

    }

    /**
     * Gets whether we are connected to any type of network
     *
     * @param context our context
     * @return true if the active network is connected
     */
    public static boolean isNetworkConnected(Context context)
    {
        // With no active network, getActiveNetworkInfo returns null and the method reports false.
        NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetwork != null)
        {
            return activeNetwork.isConnected();
        }
        return false;
    }

    /**
     * Gets whether we are connected to a WiFi network
     *
     * @param context our context
     * @return true if connected to WiFi
     */
    public static boolean isWifiConnected(Context context)
    {
        // getNetworkInfo can return null, for example on a device with no WiFi, which also yields
        // false.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Check that the passed in network capability constant exists
     * @param key String name of capability based on value of NetworkCapabilities constants
     * @return int value of capability or -1 if does not exist.
     */
    @TargetApi(21)
    private static int lookupCapabilityConstant(String key) {
        // Scans the declared fields for an int field whose name matches the key ignoring case, and
        // returns the first match. For example "transport_wifi" matches TRANSPORT_WIFI and returns
        // its value. An empty or null key matches nothing and returns -1.
        int constant = -1;
        Field[] fields = NetworkCapabilities.class.getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                String fieldName = field.getName();
                Class<?> clazz = field.getType();
                if (!TextUtils.isEmpty(fieldName) && fieldName.equalsIgnoreCase(key) && clazz == Integer.TYPE) {
                    try {
                        // The field is static, so the object argument is ignored and the class
                        // object serves only as a placeholder.
                        constant = field.getInt(clazz);
                        AuditLog.error(fieldName + ": " + constant);
                        break;
                    } catch (IllegalAccessException e) {
                        AuditLog.warn("Illegal Access Exception on Network Capability  " + e);
                        // An access failure stops the scan and leaves -1, the same result as a
                        // name that is not found.
                        break;
                    }
                }
            }
        }
        return constant;
    }


    /**
     * Does the configure and bind MDM network steps
     *
     * @param context current context
     * @param mdmCallback connectivity manager callback
     * @param filePath  path to MDM configuration file
     */
    public static void configureMdmNetwork(Context context, MdmNetworkCallback mdmCallback, String filePath) {
        // Below API 23 the whole method does nothing. Every exception inside is caught and logged,
        // so callers never see a failure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try
            {
                File file = new File(filePath);
                // A missing or untrusted file leaves the callback untouched, so ready keeps its
                // previous value.
                if (file.exists() && isConfigTrusted(filePath)) {
                    // parseMdmConfig returns null when the content is empty or unreadable. The
                    // dereference on the next line then throws, and the catch at the end logs it.
                    Pair<String, Pair<String, String>> retVal = parseMdmConfig(context, filePath);
                    Pair<String, String> mdmBindValues = retVal.second;
                    AuditLog.error("Mdm Network Configuration: " + mdmBindValues.first + " " + mdmBindValues.second);
                    mdmCallback.setVersion(retVal.first);
                    mdmCallback.setTransportString(mdmBindValues.first);
                    mdmCallback.setCapabilityString(mdmBindValues.second);

                    if (mdmBindValues != null) {
                        // A name the parser could not find arrives as "", which resolves to -1.
                        int transport = lookupCapabilityConstant(mdmBindValues.first);
                        mdmCallback.setTransportType(transport);
                        int capability = lookupCapabilityConstant(mdmBindValues.second);
                        mdmCallback.setCapabilityType(capability);
                        // At least one of the two must have resolved, otherwise ready is set to
                        // false and no request is made.
                        if (MdmNetworkUtils.hasNetworkParam(transport, capability)) {
                            mdmCallback.setReady(true);

                            // Unresolved values are left out of the request, so a request can
                            // carry only a transport or only a capability.
                            NetworkRequest.Builder builder = new NetworkRequest.Builder();
                            if (transport != -1) {
                                builder = builder.addTransportType(transport);
                            }
                            // With a WiFi transport the capability is not added. For example
                            // TRANSPORT_WIFI with NET_CAPABILITY_INTERNET gives a request with
                            // only the WiFi transport.
                            if (capability != -1 && transport != TRANSPORT_WIFI) {
                                builder = builder.addCapability(capability);
                            }

                            AuditLog.error("Requesting MDM Network");
                            mdmCallback.requestNetwork(builder.build());
                            mdmCallback.registerCallback(builder.build());
                        } else {
                            mdmCallback.setReady(false);
                            AuditLog.error("MDM Network configuration is invalid");
                        }
                    } else {
                        AuditLog.error("MDM configuration not found");
                    }
                }
            } catch (Exception exception) {
                AuditLog.warn(String.format("Exception (%s) occurred attempting to bind to MDM network. (%s)", exception.getClass().getName(), exception.getMessage()), exception);
            }
        }
    }

    /**
     * Check if here is a capability or transport string set
     * @param transport connectivity manager transport constant
     * @param capability connectivity manager capability constant
     * @return true if has a capability or transport set
     */
    private static boolean hasNetworkParam(int transport, int capability) {
        // Relies on -1 being the not-found value from lookupCapabilityConstant.
        return transport != -1 || capability != -1;
    }

    /**
     * Returns true only when the signature bytes are non-empty and match either the implicitly
     * trusted list or the listed third-party signatures. An empty path, a missing file or any
     * exception gives false.
     */
    private static boolean isConfigTrusted(String configPath)
    {
        boolean isTrusted = false;
        try
        {
            File configFile = new File(configPath);
            if (!TextUtils.isEmpty(configPath) && configFile.exists())
            {
                // The second argument turns on signature verification, so reading a tampered
                // signed entry throws SecurityException, which is caught below.
                JarFile jarConfigFile = new JarFile(configFile,true);
                try
                {
                    CallerAuthorizer authorizer= new CallerAuthorizer();
                    byte[] trustedSigment = authorizer.getSignatureBytes(jarConfigFile);
                    if (trustedSigment != null && trustedSigment.length > 0)
                    {
                        if (PackageSignatureCheckUtility.INSTANCE.isLanriLorImplicitTrustedSignature(trustedSigment)
                                || PackageSignatureCheckUtility.INSTANCE.isThirdPartySDKListedSignature(trustedSigment))
                        {
                            isTrusted = true;
                        }
                    }
                }
                finally
                {
                    // Closed in a finally block so the jar is released even when the signature
                    // checks throw.
                    jarConfigFile.close();
                }
            }

        }
        catch (Exception e)
        {
            AuditLog.warn(String.format("Exception (%s) occurred checking if MDM Network config file is trusted. %s", e.getClass().getName(), e.getMessage()), e);
        }
        finally
        {
            // Runs on every false outcome, including exceptions, so each rejection is logged once.
            if (!isTrusted)
            {
                AuditLog.error("MDM Configuration is not trusted.");
            }
        }
        return isTrusted;
    }

    /**
     * Parse the MDM configuration file for network version, transport, and capability
     * @param context application context
     * @param filePath path to MDM network configuration file
     * @return Pair containing file version, and Pair containing the transport and capability
     */
    private static Pair<String, Pair<String, String>> parseMdmConfig(Context context, String filePath) {
        // Stays null for a null context, an empty path, a missing or unreadable file, empty
        // content, or any exception.
        Pair<String, Pair<String, String>> retVal = null;
        Pair<String, String> mdmBindValues = null;
        if (context != null && !TextUtils.isEmpty(filePath)) {
            String errMsg = "SAXException occurred parsing MDM network configuration file.";
            try {
                File file = new File(filePath);
                if (file.exists() && file.canRead()) {
                    String configString = readConfigFile(file);
                    if (!TextUtils.isEmpty(configString)) {
                        MdmNetworkConfigParser configParser = new MdmNetworkConfigParser(configString);
                        // parse catches and logs its own errors, including malformed XML. In that
                        // case the getters return "" for each value that was not reached, rather
                        // than null.
                        configParser.parse();
                        String fileVersion = configParser.getVersion();
                        mdmBindValues = configParser.getTransportAndCapability();
                        retVal = new Pair<>(fileVersion, mdmBindValues);
                    }
                }
            } catch (SAXException e) {
                AuditLog.warn(errMsg, e);
            } catch (Exception e) {
                errMsg = String.format("Exception (%s) occurred parsing MDM network configuration file. %s", e.getClass().getName(),
                        e.getMessage());
                AuditLog.warn(errMsg, e);
            }
        }

        return retVal;
    }

    /**
     * Opens the configuration package and returns the contents of its entry of the same name as a string.
     * @param configPackage    the config file along with its path
     * @return contents of the configuration file as a string, empty if it could not be read
     */
    private static String readConfigFile(final File configPackage)
    {
        // Defaults to "" so every failure path returns an empty string, which parseMdmConfig
        // treats as no configuration.
        String readString = "";
        InputStream inputStream = null;
        JarFile jarConfigFile = null;
        try
        {
            if (configPackage != null && configPackage.exists())
            {
                jarConfigFile = new JarFile(configPackage, true);
                // The entry must have the package's own file name. For example "mdm.xml" must
                // contain an entry "mdm.xml". If it has none, getJarEntry returns null, the next
                // call throws, and the method returns "".
                JarEntry configDefinitionJarEntry = jarConfigFile.getJarEntry(configPackage.getName());
                inputStream = jarConfigFile.getInputStream(configDefinitionJarEntry);
                StringWriter writer = new StringWriter();
                IoUtils.copyToWriter(inputStream, writer);

                readString = writer.toString();
            }
        }
        catch (Exception e)
        {
            String errMsg = String.format("Exception (%s) obtaining configuration. %s", e.getClass().getName(),
                    e.getMessage());
            AuditLog.warn(errMsg, e);
        }
        finally
        {
            // The entry stream is closed before the jar. Each close is guarded separately so one
            // failure does not skip the other.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    AuditLog.warn("IOException occurred closing configuration input stream", e);
                }
            }
            if (jarConfigFile != null)
            {
                try
                {
                    jarConfigFile.close();
                }
                catch (IOException e)
                {
                    AuditLog.warn("IOException occurred closing configuration package", e);
                }
            }
        }
        return readString;
    }
}
