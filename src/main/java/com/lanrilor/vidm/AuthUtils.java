package com.lanrilor.vidm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Messenger;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

final class AuthUtils {

    private AuthUtils() {
    }

    static final String KEY_CANCELED_BY_USER = "canceledByUser";
    static final String KEY_MESSENGER = "messenger";
    static final String KEY_REQUESTER_ID = "requester_id";
    static final String KEY_APP_PRODUCT_ID = "app_product_id";
    static final String KEY_DEVICE_NAME = "device_name";
    static final String KEY_USER_DEVICE = "user_device";
    static final String KEY_CODE = "code";


    /**
     * generates the request Param as required for VIDM
     *
     * @param config configuration info for VIDM auth
     * @return Map of key value for request
     */
    public static Map<String, String> buildRequestParams(AuthConfig config) {
        String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
        // A new random UUID is generated on every call, so each request reports a different
        // deviceId.
        String userDevice = buildDeviceJson(UUID.randomUUID().toString());
        Map<String, String> requestParams = new HashMap<>(3);
        requestParams.put(KEY_APP_PRODUCT_ID, config.getProductId());
        requestParams.put(KEY_DEVICE_NAME, deviceName);
        requestParams.put(KEY_USER_DEVICE, userDevice);
        return requestParams;
    }

    /**
     * Creates the pending Intent for the response. The request code is derived from
     * the requester so that different requests can be told apart.
     *
     * @param context   Context of the app
     * @param requester Requester for the authorization
     * @param messenger Messenger object to send the success message back to
     * {@link com.lanrilor.vidm.AuthResponseHandler}
     * @return PendingIntent delivered to {@link CallBackReceiver}
     */
    public static PendingIntent createResponseIntent(@NonNull Context context,
                                                     @NonNull Object requester,
                                                     @NonNull Messenger messenger) {
        Intent intent = new Intent(context, CallBackReceiver.class);
        intent.putExtra(AuthUtils.KEY_MESSENGER, messenger);
        // handleResponse reads this id to find the callback stored in PendingRequests under the
        // same hash.
        intent.putExtra(AuthUtils.KEY_REQUESTER_ID, requester.hashCode());
        // PendingIntent identity ignores extras, so the request code is what separates requesters.
        // FLAG_CANCEL_CURRENT replaces an earlier intent with the same code and target; it must be
        // mutable (required from Android 12), since AppAuth fills in the response when sending it.
        return PendingIntent.getBroadcast(context,
                requester.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    private static final String OS_FAMILY_KEY = "osFamily";
    private static final String MODEL_KEY = "model";
    private static final String EXTENDED_ATTRIBUTES_KEY = "extendedAttributeMap";
    private static final String OS_NAME_KEY = "osName";
    private static final String OS_VERSION_KEY = "osVersion";
    private static final String DEVICE_ID_KEY = "deviceId";
    private static final String MACHINE_NAME_KEY = "machineName";

    /**
     * generates the sample device info for the given device id
     *
     * @param uuid uuid string
     * @return json with the sample device info
     */
    private static String buildDeviceJson(String uuid) {
        JSONObject json = new JSONObject();
        JSONObject extendedAttr = new JSONObject();
        try {
            extendedAttr.put(MODEL_KEY, Build.MODEL);
            json.put(OS_FAMILY_KEY, "Android");
            json.put(EXTENDED_ATTRIBUTES_KEY, extendedAttr);
            json.put(MACHINE_NAME_KEY, Build.MANUFACTURER);
            // osVersion is the API level number, for example 30, not a release name.
            json.put(OS_VERSION_KEY, Build.VERSION.SDK_INT);
            json.put(OS_NAME_KEY, "Android");
            json.put(DEVICE_ID_KEY, uuid);
        } catch (JSONException e) {
            // JSONException is rethrown unchecked, so buildRequestParams declares no checked
            // exception.
            throw new IllegalArgumentException(
                    "JSONException while getting device information - " + e);
        }
        return json.toString();
    }

    /**
     * Creates the pending Intent that is sent when the user cancels the authorization.
     *
     * @param context   Context of the app
     * @param requester Requester for the authorization
     * @param messenger Messenger object to send the cancel message back to
     * {@link com.lanrilor.vidm.AuthResponseHandler}
     * @return PendingIntent delivered to {@link CallBackReceiver}
     */
    public static PendingIntent createCanceledIntent(@NonNull Context context,
                                                     @NonNull Object requester,
                                                     @NonNull Messenger messenger) {
        Intent intent = new Intent(context, CallBackReceiver.class);
        intent.putExtra(AuthUtils.KEY_CANCELED_BY_USER, true);
        intent.putExtra(AuthUtils.KEY_MESSENGER, messenger);
        intent.putExtra(AuthUtils.KEY_REQUESTER_ID, requester.hashCode());
        // Both intents target the same receiver with no action or data. The +1 keeps this one from
        // replacing the response intent made with hashCode(). At Integer.MAX_VALUE it wraps to
        // MIN_VALUE, which is still distinct.
        return PendingIntent.getBroadcast(context,
                requester.hashCode() + 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
    }
}
