package com.lanrilor.safetynet.online;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.task.TaskQueueManager;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.MdmNetworkUtils;
import com.lanrilor.util.AuditLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

/**
 * Engine class to perform Android SafetyNet attestation.
 */
public class SafetyNetAttestor {

    /**
     * Queue name shared by every verification posted from the SafetyNet callbacks.
     */
    public static final String ATTESTATION_TASK_NAME = "SafetyNetOnlineAttestation";
    private static final String TAG = "SafetyNetAttestation"; //NON-NLS
    private Context context;
    private String serverUrl;
    private AttestationListener listener;
    private byte[] hmacKey;

    /**
     * SafetyNet task callbacks run on the main thread by default. Verification does network I/O,
     * so it is posted to the task queue.
     */
    private OnSuccessListener<SafetyNetApi.AttestationResponse> successListener = attestationResponse -> {
        // Indicates communication with the service was successful.
        String jwsResult = attestationResponse.getJwsResult();
        TaskQueueManager.getInstance().postTask(ATTESTATION_TASK_NAME, () ->
                verifyResponse(jwsResult,
                        (jwsResult != null)? ErrorCode.NOT_COMPROMISED :  ErrorCode.GENERIC_ERROR
        ));
    };

    /**
     * Any failure is still reported to the console, with a null statement and a code that
     * separates API errors from unknown ones.
     */
    private OnFailureListener failureListener = e -> {
        // An error occurred while communicating with the service.
        int playServicesErrorCode = ErrorCode.UNRECOGNIZED_ERROR;
        if (e instanceof ApiException) {
            // An error with the Google Play Services API contains some
            // additional details.
            ApiException apiException = ((ApiException) e);
            AuditLog.warn(TAG, "Google API Exception: "
                    + CommonStatusCodes.getStatusCodeString(apiException.getStatusCode()));
            playServicesErrorCode = ErrorCode.GENERIC_ERROR;
        } else {
            // A different, unknown type of error occurred.
            AuditLog.warn(TAG, "ERROR! " + e.getMessage());
        }

        // A lambda can only capture an effectively final local, so the code is copied here.
        int finalPlayServicesErrorCode = playServicesErrorCode;
        TaskQueueManager.getInstance().postTask(ATTESTATION_TASK_NAME, () -> verifyResponse(null, finalPlayServicesErrorCode));
    };

    public SafetyNetAttestor(@NonNull Context context, @NonNull String url, @NonNull byte[] hmacKey,
                             @NonNull AttestationListener listener) {
        this.context = context;
        this.serverUrl = url;
        this.hmacKey = hmacKey;
        this.listener = listener;
    }

    /**
     * Call this method to perform attestation
     *
     * @param key - API key provided by SafetyNet Service
     */
    @WorkerThread
    public void attest(@NonNull String key) {
        // Without a network neither the console nor SafetyNet can be reached. The listener gets
        // NETWORK_ERROR directly and the console is not told.
        if (!MdmNetworkUtils.isNetworkConnected(context)) {
            AuditLog.warn(TAG, "Error while performing SafetyNet Attestation due to network connectivity");
            listener.onAttestationResult(ErrorCode.NETWORK_ERROR);
            return;
        }

        int isPlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

        if (isPlayServicesAvailable != ConnectionResult.SUCCESS) {
            AuditLog.warn(TAG, "Error with Google Play Service version");
            // An unusable Play Services install is still reported to the console, and the listener
            // is notified through verifyResponse.
            verifyResponse(null, mapPlayServicesError(isPlayServicesAvailable));
        } else {
            // Initiate the SafetyNet attestation.

            //Generating Nonce at the start, because it needs to be passed to SafetyNet API, for which it is needed.
            AuditLog.debug(TAG, "Generating nonce");
            // The nonce must come from the console before SafetyNet is called, because the
            // attestation embeds it.
            byte[] nonce = requestNonce();

            // A null nonce means requestNonce has already reported NONCE_ERROR through
            // verifyResponse, so nothing more is done here.
            if(nonce != null) {
                AuditLog.debug(TAG, "Begin SafetyNet Attestation");
                SafetyNet.getClient(context).attest(nonce, key)
                        .addOnSuccessListener(successListener)
                        .addOnFailureListener(failureListener);
            }
        }
    }

    /**
     * Maps failure code of Google play services to a more specific error code.
     */
    private int mapPlayServicesError(int playServicesErrorCode) {
        // Any status outside the five listed Play Services failures maps to UNRECOGNIZED_ERROR.
        int mappedError;
        switch (playServicesErrorCode) {
            case ConnectionResult.SERVICE_MISSING:
                mappedError = ErrorCode.PLAY_SERVICES_MISSING;
                break;

            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                mappedError = ErrorCode.PLAY_SERVICES_UPDATE_REQUIRED;
                break;

            case ConnectionResult.SERVICE_INVALID:
                mappedError = ErrorCode.PLAY_SERVICES_INVALID;
                break;

            case ConnectionResult.SERVICE_DISABLED:
                mappedError = ErrorCode.PLAY_SERVICES_DISABLED;
                break;

            case ConnectionResult.SERVICE_UPDATING:
                mappedError = ErrorCode.PLAY_SERVICES_UPDATING;
                break;

            default:
                AuditLog.warn(TAG, "Unknown error code " + playServicesErrorCode);
                mappedError = ErrorCode.UNRECOGNIZED_ERROR;
                break;
        }

        return mappedError;
    }

    /**
     * Sends the generated jwsResult for verification to the console.
     */
    @WorkerThread
    private void verifyResponse(@Nullable String jwsResult, int playServicesStatusCode) {
        // Every path ends in exactly one listener call, except for unchecked exceptions.
        try {
            AuditLog.debug(TAG, "Verifying response");
            VerifyResponseMessage responseMessage = new VerifyResponseMessage(LanriLorDevice.getAwDeviceUid(context),
                    context.getPackageName(), jwsResult, playServicesStatusCode, serverUrl, hmacKey);

            responseMessage.send();

            // Only an HTTP 200 reply is trusted for the compromised verdict. Any other status is
            // VERIFY_ERROR, whatever the body holds.
            if (responseMessage.getResponseStatusCode() == HttpURLConnection.HTTP_OK) {
                if (responseMessage.isDeviceCompromised()) {
                    int statusCode = responseMessage.getCompromisedStatusCode();
                    AuditLog.warn(TAG, "Console reported device compromised with code = " + statusCode);
                    // The console's compromised status code goes to the listener, not an ErrorCode
                    // value.
                    listener.onDeviceCompromised(statusCode);
                } else {
                    AuditLog.debug(TAG, "Console reported device is not compromised");
                    listener.onAttestationResult(ErrorCode.NOT_COMPROMISED);
                }

            } else {
                AuditLog.error(TAG, "Couldn't verify response on server " + responseMessage.getErrorMessage());
                listener.onAttestationResult(ErrorCode.VERIFY_ERROR);
            }
        } catch (MalformedURLException e) {
            AuditLog.warn(TAG, "Malformed URL exception on response verification", e);
            listener.onAttestationResult(ErrorCode.VERIFY_ERROR);
        }
    }

    /**
     * Requests for nonce from the console. This nonce is then validated in response by SafetyNet Service.
     */
    @Nullable
    @WorkerThread
    private byte[] requestNonce() {
        // Returns null on every failure path, after reporting NONCE_ERROR to the console and the
        // listener.
        byte[] nonce = null;

        try {
            GenerateNonceMessage gnMsg = new GenerateNonceMessage(LanriLorDevice.getAwDeviceUid(context),
                    context.getPackageName(), serverUrl, hmacKey);

            gnMsg.send();

            // A 200 reply with an empty nonce counts as a failure, because optString returns an
            // empty string for a missing key.
            if (gnMsg.getResponseStatusCode() == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(gnMsg.getNonce())) {
                // The nonce string's UTF-8 bytes are what SafetyNet receives.
                nonce = gnMsg.getNonce().getBytes("UTF8");
            } else {
                AuditLog.warn(TAG, "Couldn't fetch nonce from server " + gnMsg.getErrorMessage());
                verifyResponse(null, ErrorCode.NONCE_ERROR);
            }

        } catch (MalformedURLException | UnsupportedEncodingException e) {
            AuditLog.warn(TAG, "Exception in nonce generation", e);
            verifyResponse(null, ErrorCode.NONCE_ERROR);
        }

        return nonce;
    }

    /**
     * Result and error codes passed to AttestationListener.onAttestationResult.
     */
    public interface ErrorCode {

        /**
         * Source retention means this marker is gone at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface ErrorCodeDef {
        }

        /**
         * -1 also tells VerifyResponseMessage that there is no client error, so the attestation
         * statement is sent instead of a code.
         */
        int NOT_COMPROMISED = -1; //Device is not compromised
        int UNRECOGNIZED_ERROR = 0; // Error of a kind that is not otherwise classified
        int NETWORK_ERROR = 1; // Network is not available
        int PLAY_SERVICES_MISSING = 2; //Google Play Services are not present on the device
        int PLAY_SERVICES_DISABLED = 3; // Google Play Service is disabled
        int PLAY_SERVICES_INVALID = 4; //Google Play Services are invalid
        int PLAY_SERVICES_UPDATING = 5; // Google Play Service is being updated
        int PLAY_SERVICES_UPDATE_REQUIRED = 6; // Google Play Service update is required
        int NONCE_ERROR = 7; //Error in requesting nonce from console
        int GENERIC_ERROR = 8; //Unspecified Error
        int VERIFY_ERROR = 9; //Error in verifying the response on the console
    }

    /**
     * For each attest call, exactly one of these two callbacks fires.
     */
    public interface AttestationListener {
        /**
         * Implement this callback to get notified if SafetyNet reported device is compromised
         * @param errorCode Error code associated with event.
         */
        void onDeviceCompromised(int errorCode);

        /**
         * This callback indicates if the SafetyNet Attestation took place without any errors
         *
         * @param errorCode Result or error code of the attestation
         */
        void onAttestationResult(@ErrorCode.ErrorCodeDef int errorCode);
    }
}
