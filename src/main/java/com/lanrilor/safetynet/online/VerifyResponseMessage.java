/*
 * Builds an HMAC-signed HTTP POST that reports a SafetyNet outcome to the server's verify endpoint
 * and parses the verdict. The JSON body always carries the device UID and bundle ID, plus at most
 * one of a client error code or the attestation statement. Like the nonce message, it gives the
 * base class an empty address and supplies the real one from getServerAddress. Once a response is
 * parsed, isDeviceCompromised, getCompromisedStatusCode and getErrorMessage expose the answer;
 * without a body they keep their defaults of false, 0 and null.
 */
package com.lanrilor.safetynet.online;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.ArrayUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message class to verify SafetyNet response on console
 */
public class VerifyResponseMessage extends HttpPostMessage{

    private static final String TAG = "VerifyResponseMessage"; //NON-NLS
    private static final String VERIFY_PATH = "DeviceServices/SafetyNetAttestation/Verify";

    private static final String DEVICE_UID_KEY = "deviceUid";
    private static final String BUNDLE_ID_KEY = "bundleId";
    private static final String ATTESTATION_STATEMENT_KEY = "AttestationStatement";
    private static final String ERROR_CODE_KEY = "ErrorCode";
    private static final String IS_DEVICE_COMPROMISED_KEY = "IsDeviceCompromised";
    private static final String COMPROMISED_STATUS_CODE_KEY = "CompromisedStatusCode";
    private static final String ERROR_MESSAGE_KEY = "ErrorMessage";

    private String deviceUid;
    private String bundleId;
    private String url;
    private String attestationStatement; //Attestation statement provided by SafetyNet Service after attestation is done
    /**
     * -1 means no client error; SafetyNetAttestor passes NOT_COMPROMISED (-1) after a successful
     * attestation, so the statement is sent instead.
     */
    private int errorCode; //Error generated on the client while calling SafetyNet service
    private boolean compromised; //If device is compromised, as reported by server
    private int compromisedStatusCode; //Error code associated with compromised event
    private String errorMessage; //Error Message provided by server in case there was error on server side

    VerifyResponseMessage(@NonNull String deviceUid, @NonNull String bundleId, @Nullable String attestationStatement,
                                         int errorCode, @NonNull String url, @NonNull byte[] hmacKey) {
        super(""); //Intentionally passes empty, overrides getServerAddress()
        this.deviceUid = deviceUid;
        this.bundleId = bundleId;
        this.attestationStatement = attestationStatement;
        this.errorCode = errorCode;
        this.url = url;
        setHMACHeader(new HMACHeader(hmacKey, bundleId, deviceUid));
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        HttpRequestUrl hrlUrl = HttpRequestUrl.parse(url, true);
        hrlUrl.setPath(VERIFY_PATH);
        return hrlUrl;
    }

    @Override
    public byte[] getPostData() {
        byte[] byteArray = null;
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put(DEVICE_UID_KEY, deviceUid);
            jsonObject.put(BUNDLE_ID_KEY, bundleId);

            // The error code takes precedence: any value other than -1 is sent alone even when a
            // statement exists, for example GENERIC_ERROR (8) with a null JWS. With -1 and a null
            // statement, neither key is written.
            if(errorCode != -1) {
                jsonObject.put(ERROR_CODE_KEY, errorCode);
            }
            else if(attestationStatement != null){
                jsonObject.put(ATTESTATION_STATEMENT_KEY, attestationStatement);
            }
            byteArray = jsonObject.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            AuditLog.warn(TAG, "Error building JSON message payload.", e);
        }

        // Null here means building or encoding the body failed; the exception is only logged.
        return byteArray;
    }

    public int getCompromisedStatusCode() {
        return compromisedStatusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isDeviceCompromised(){
        return compromised;
    }

    @Override
    public void onResponse(byte[] content) {
        // An empty body returns early, so the verdict fields keep their defaults and the device
        // reads as not compromised.
        if (ArrayUtils.isEmpty(content)) {
            return;
        }

        String messageString = new String(content);

        if (!TextUtils.isEmpty(messageString)) {
            try {
                JSONObject jsonObject = new JSONObject(messageString);
                // Missing keys fall back to false, 0 and an empty string, so a JSON reply without
                // IsDeviceCompromised is treated as not compromised.
                compromised = jsonObject.optBoolean(IS_DEVICE_COMPROMISED_KEY);
                compromisedStatusCode = jsonObject.optInt(COMPROMISED_STATUS_CODE_KEY);
                errorMessage = jsonObject.optString(ERROR_MESSAGE_KEY);
            } catch (JSONException e) {
                // Parsing fails before any field is assigned, so only errorMessage changes and
                // compromised stays false.
                errorMessage = "Error in parsing JSON from response " + e.getMessage();
            }
        }
        else
        {
            errorMessage = "No response was received from server.";
        }
    }

    @Override
    public String getContentType() {
        return "application/json";
    }
}
