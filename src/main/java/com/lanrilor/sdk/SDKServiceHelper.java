package com.lanrilor.sdk;

/**
 * A helper class to interact with the SDK service.
 */
public final class SDKServiceHelper {

    /**
     * Created lazily on first getInstance call and shared by all callers. The helper holds no
     * state of its own.
     */
    private static SDKServiceHelper instance;

    private SDKServiceHelper() {

    }

    /**
     * Synchronized so two threads racing on first use cannot create two instances.
     */
    public static synchronized SDKServiceHelper getInstance() {
        if (instance == null) {
            instance = new SDKServiceHelper();
        }
        return instance;
    }

    /**
     * Fetches the primary value from the SDK service.
     *
     * @return The value returned by the service.
     */
    public String fetchPrimaryValue() throws LanriLorSDKException {
        // A null service is reported by returning null rather than throwing. Callers must
        // therefore treat null as "service not bound", which is distinct from an empty response.
        final ILanriLorSDKService service = SDKManager.getLanriLorSDKServiceInstance();

        if (service == null) {
            // service not bound, so cannot do much here
            return null;
        }

        String response = null;


        // Try calling SDK Service method
        try {
            // Any failure of the service call, checked or runtime, is reported under the
            // device-service-not-available status. The original exception is passed along with it.
            response = service.getPrimaryValue(null);
        } catch (Exception e) {
            SDKManager.throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        // inspect response for no content
        if (response == null) {
            // A null response is reported as an empty response. A response equal to the
            // not-enrolled status description, ignoring case, is reported as that status instead
            // of being returned as a value.
            SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_SERVICE_EMPTY_RESPONSE);
        } else if (response.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getDescription())) {
            // inspect response for device not enrolled
            SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
        }

        // send result
        return response;
    }

    /**
     * Same contract as fetchPrimaryValue: null when unbound, status exception on call failure,
     * empty response or the not-enrolled marker.
     */
    public String fetchSecondaryValue() throws LanriLorSDKException {
        final ILanriLorSDKService service = SDKManager.getLanriLorSDKServiceInstance();

        if (service == null) {
            // service not bound, so cannot do much here
            return null;
        }

        String response = null;

        // Try calling SDK Service method.
        try {
            response = service.getSecondaryValue(null);
        } catch (Exception e) {
            SDKManager.throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        // inspect response for no content
        if (response == null) {
            SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_SERVICE_EMPTY_RESPONSE);
        } else if (response.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getDescription())) {
            // inspect response for device not enrolled
            SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
        }

        // send response
        return response;
    }


    /**
     * Same contract as fetchPrimaryValue, against the tertiary value.
     */
    public String fetchTertiaryValue() throws LanriLorSDKException {
        final ILanriLorSDKService service = SDKManager.getLanriLorSDKServiceInstance();

        if (service == null) {
            // service not bound, so cannot do much here
            return null;
        }

        String response = null;
        try {
            response = service.getTertiaryValue(null);
        } catch (Exception e) {
            SDKManager.throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        // inspect response for no content
        if (response == null) {
            SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_SERVICE_EMPTY_RESPONSE);
        } else if (response.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getDescription())) {
            // inspect response for device not enrolled
            SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
        }

        // send result
        return response;

    }

    /**
     * Fetches a value from the SDK service.
     *
     * @param key      The key passed to the service.
     * @param isBackup The flag passed to the service.
     * @return The value returned by the service.
     */
    public String fetchValue(final String key, final boolean isBackup) throws LanriLorSDKException {
        final ILanriLorSDKService service = SDKManager.getLanriLorSDKServiceInstance();

        if (service == null) {
            // service not bound, so cannot do much here
            return null;
        }

        String response = null;

        // Try calling SDK Service method
        try {
            // The key and flag are passed through unchanged. The not-enrolled check compares the
            // whole response, so a stored value whose text equals that description is reported as
            // not enrolled.
            response = service.getValue(null, key, isBackup);
        } catch (Exception e) {
            SDKManager.throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        // inspect response for no content
        if (response == null) {
            SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_SERVICE_EMPTY_RESPONSE);
        } else if (response.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getDescription())) {
            // inspect response for device not enrolled
            SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
        }

        // send result
        return response;
    }

    /**
     * Stores a value through the SDK service.
     *
     * @return True if successfully stored, else false.
     */
    public boolean storeValue(final String jsonString, final String cacheBackupDataName) throws LanriLorSDKException {
        // Returns false both when the service is unbound and when the service itself reports
        // false. No empty-response or not-enrolled check applies here.
        final ILanriLorSDKService service = SDKManager.getLanriLorSDKServiceInstance();

        if (service == null) {
            // service not bound, so cannot do much here
            return false;
        }

        boolean response = false;

        // Try calling SDK Service method.
        try {
            response = service.storeValue(jsonString, cacheBackupDataName);
        } catch (Exception e) {
            SDKManager.throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        // send result
        return response;
    }
}
