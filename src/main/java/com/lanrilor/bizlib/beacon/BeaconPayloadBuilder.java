package com.lanrilor.bizlib.beacon;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import androidx.annotation.WorkerThread;

import app.beacon.KeyValueStore;
import app.beacon.ServerConfig;
import app.debug.DebugMode;
import text.codepoint.TextShifter;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.NetworkUtility;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BeaconPayloadBuilder {

	private static final String TAG = "b";

    public static final String BUNDLE_ID_KEY = "BundleId";
    static final String FRIENDLY_NAME_KEY = "FriendlyName";

    static final String DEVICE_TYPE_KEY = "DeviceType";
    static final String DEVICE_IDENTIFIER_KEY = "DeviceIdentifier";
    static final String TRANSACTION_ID_KEY = "TransactionIdentifier";

    static final String LATITUDE_KEY = "Latitude";
    static final String LONGITUDE_KEY = "Longitude";
    static final String SAMPLE_TIME_KEY = "SampleTime";
    static final String ALTITUDE_KEY = "Altitude";
    static final String SPEED_KEY = "Speed";
    static final String HEADING_KEY = "Heading";
    static final String MAGNETIC_VARIATION_KEY = "MagneticVariation";
    static final String FIX_QUALITY_KEY = "FixQuality";
    static final String FIX_TYPE_KEY = "FixType";
    static final String SELECTION_TYPE_KEY = "SelectionType";
    static final String IS_COMPROMISED_KEY = "IsCompromised";
    static final String COMPROMISED_STATUS_CODES_KEY = "CompromisedStatusCodes";
    static final String NAME_KEY = "Name";
    static final String MODEL_KEY = "Model";
    static final String OS_VERSION_KEY = "OsVersion";
    static final String IP_ADDRESS_KEY = "IpAddress";
    static final String AW_VERSION_KEY = "AWVersion";
    static final String SERIAL_NUMBER_KEY = "SerialNumber";

    static final String PAYLOAD_KEY = "payLoad";
    static final String GPS_DATA_KEY = "GPSData";

    protected final Context context;
    protected String friendlyName = "";
    protected final String bundleId;

    protected final String deviceType;
    protected final String deviceModel;

    private final String serialNumber;

    private final String awVersion;
    private final boolean gpsEnabled;
    protected String compromised;
    private String ipAddress;
    private List<Integer> rootCheckErrorCodes;
    private boolean ipRefreshNeeded;

    @WorkerThread
    protected BeaconPayloadBuilder(Context context) {
        this.context = context;

        this.bundleId = null;

        this.deviceType = null;
        this.deviceModel = null;

        this.awVersion = getBeaconType();
        this.gpsEnabled = false;
        checkRootStatus();
        this.serialNumber = null;
        this.ipAddress = resolveIpAddress(context);
    }

    private String resolveIpAddress(Context context) {
        if (isIpReportingEnabled()) {
            return NetworkUtility.getCurrentIpAddress2(context);
        }
        return null;
    }

    @WorkerThread
    private void checkRootStatus() {
        rootCheckErrorCodes = LanriLorDevice.rootCheckErrorCodes();
        compromised = rootCheckErrorCodes.isEmpty() ? "false" : "true";
    }

    @WorkerThread
    protected BeaconPayloadBuilder(Context context, ServerConfig beaconInfo) {
        this.context = context;
        this.bundleId = beaconInfo.getUserName();

        this.deviceType = null;
        this.deviceModel = null;

        this.awVersion = getBeaconType();
        this.gpsEnabled = false;
        checkRootStatus();
        this.serialNumber = null;
        this.ipAddress = resolveIpAddress(context);
    }

    @WorkerThread
    protected BeaconPayloadBuilder(Context context, ServerConfig beaconInfo, KeyValueStore eventStore) {
        this.context = context;
        this.bundleId = beaconInfo.getUserName();

        this.deviceType = beaconInfo.getSerialNumber();
        this.deviceModel = beaconInfo.getAccountName();

        this.awVersion = getBeaconType();
        this.gpsEnabled = beaconInfo.isSecure();
        this.compromised = eventStore.isLoaded() ? "true" : "false";
        this.serialNumber = eventStore.getValue();
        this.ipAddress = resolveIpAddress(context);
    }

    protected void addGpsData(Location location, JSONObject jsonBody) {
        if (this.gpsEnabled && location != null) {
            JSONObject gpsData = new JSONObject();
            try {
                gpsData.put(LATITUDE_KEY, location.getLatitude());
                gpsData.put(LONGITUDE_KEY, location.getLongitude());
                gpsData.put(SAMPLE_TIME_KEY, location.getTime());
                gpsData.put(ALTITUDE_KEY, location.getAltitude());
                gpsData.put(SPEED_KEY, location.getSpeed());
                gpsData.put(HEADING_KEY, location.getBearing());
                gpsData.put(MAGNETIC_VARIATION_KEY, 0);
                gpsData.put(FIX_QUALITY_KEY, location.getAccuracy());
                gpsData.put(FIX_TYPE_KEY, 1);
                gpsData.put(SELECTION_TYPE_KEY, 1);

                jsonBody.put(GPS_DATA_KEY, gpsData);
            } catch (JSONException e) {
                AuditLog.warn("Exception", e);
            }
        }
    }

    protected abstract void addSubclassData(JSONObject jsonBody) throws JSONException;

    protected boolean isIpReportingEnabled() {
        return true;
    }

    protected boolean isDeviceRooted(Context context) {
        return LanriLorDevice.isRooted(context);
    }

    protected abstract String getBeaconType();

    protected void addCompromisedInfo(JSONObject jsonPayload) throws JSONException {
        jsonPayload.put(IS_COMPROMISED_KEY, compromised);
        jsonPayload.put(COMPROMISED_STATUS_CODES_KEY, new JSONArray(rootCheckErrorCodes));
    }

    /**
     * Builds the beacon payload as a JSON string.
     *
     * @return the payload, or null if it could not be built
     */
    @WorkerThread
    public String buildPayload() {
        try {
            String payLoad = null;

            JSONObject jsonBody;
            try {
                jsonBody = new JSONObject();
                addPlatformData(jsonBody);
                jsonBody.put(FRIENDLY_NAME_KEY, friendlyName);

                String manufacturer = Build.BRAND;
                String model = Build.MODEL;
                String name = manufacturer + " " + model;
                jsonBody.put(NAME_KEY, name);
                jsonBody.put(DEVICE_TYPE_KEY, 5);
                jsonBody.put(DEVICE_IDENTIFIER_KEY, LanriLorDevice.getAwDeviceUid(context));

                Method uuidMethod = UUID.class.getMethod(TextShifter.decode("\tx\u0007}\n\tqrgc", '\u0095', '\u0004'));
                UUID transactionIdUUID;
                try {
                    transactionIdUUID = (UUID) uuidMethod.invoke(null);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                String transactionId = transactionIdUUID.toString();
                jsonBody.put(TRANSACTION_ID_KEY, transactionId);
                addNetworkData(jsonBody);
                addSubclassData(jsonBody);
                addDeviceData(jsonBody);
                jsonBody.put(MODEL_KEY, Build.MODEL);
                jsonBody.put(OS_VERSION_KEY, LanriLorDevice.getReleaseVersion());
                addCompromisedInfo(jsonBody);

                if (ipRefreshNeeded) {
                    ipAddress = resolveIpAddress(context);
                }
                if (ipAddress != null) {
                    jsonBody.put(IP_ADDRESS_KEY, ipAddress);
                }
                jsonBody.put(AW_VERSION_KEY, awVersion);
                addExtraData(jsonBody);
                Location location = getLocation();
                addGpsData(location, jsonBody);

                if (serialNumber != null) {
                    jsonBody.put(SERIAL_NUMBER_KEY, serialNumber);
                }

                JSONObject fullPayLoad = new JSONObject();
                fullPayLoad.put(PAYLOAD_KEY, jsonBody);
                payLoad = fullPayLoad.toString();
                if (DebugMode.isDebuggable()) {
                    AuditLog.info(TAG, "Beacon Message:" + payLoad);
                }
                ipRefreshNeeded = false;
            } catch (JSONException e) {
                AuditLog.warn(TAG, "Error in building beacon payload.", e);
            }
            return payLoad;
        } catch (Throwable t) {
            // Reflection failures are passed on unchecked
            throw rethrowUnchecked(t);
        }
    }

    protected abstract void addPlatformData(JSONObject jsonBody) throws JSONException;

    protected abstract Location getLocation();

    protected abstract void addDeviceData(JSONObject jsonBody) throws JSONException;

    public void requestIpRefresh() {
        ipRefreshNeeded = true;
    }

    protected abstract void addNetworkData(JSONObject jsonBody) throws JSONException;

    protected void addExtraData(JSONObject jsonBody) throws JSONException {
        // Default implementation
    }

    public boolean isIpRefreshNeeded() {
        return ipRefreshNeeded;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
