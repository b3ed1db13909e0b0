/*
 * Posts a group id to the enrollment service's validation endpoint and records the numeric status
 * the server returns. The request body holds empty Header and Device objects plus the group id.
 * onResponse keeps the parsed JSON and copies Status.Code into status, which getStatus exposes for
 * comparison with resultValid or resultInvalid.
 */
package com.lanrilor.login.net;

import android.text.TextUtils;

import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.ResponseStatusChecks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message to validate a group id with the server.
 */
public class ValidateGroupIdMessage extends HttpPostMessage {
    private static final String validatePath = "/deviceservices/enrollment/airwatchenroll.aws/validategroupidentifier";

    public static final int resultValid = 1;
    public static final int resultInvalid = 2;

    private static final String logTag = "ValidateGroupIdMessage";

    private static final String headerKey = "Header";
    private static final String deviceKey = "Device";
    private static final String groupIdKey = "GroupId";
    private static final String statusKey = "Status";
    private static final String codeKey = "Code";
    private transient JSONObject response;

    private String validateUrl;
    private String groupId;
    /**
     * Stays 0 until a response with a readable Status.Code arrives, so 0 means no usable answer
     * rather than valid or invalid.
     */
    private int status = 0;

    /**
     * Constructor
     *
     * @param groupId group id to be validated
     */
    public ValidateGroupIdMessage(String url, String groupId) {
        super("");
        // The fixed path is appended verbatim, so a url that ends in '/' produces a double slash
        // before the path.
        validateUrl = buildValidateUrl(url);
        this.groupId = groupId;
    }

    private void setStatus(int status) {
        this.status = status;
    }

    private String buildValidateUrl(String url) {
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        builder.append(validatePath);
        return builder.toString();
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Get the return result of the operation
     *
     * @return return result
     */
    public int getStatus() {
        return status;
    }

    /**
     * Interprets the response of the request
     *
     * @param response response coming from web server
     */
    @Override
    public void onResponse(byte[] response) {
        AuditLog.info(logTag, "Json.translate start");
        ArgumentChecks.requireNonNull(response);
        JSONObject jsonObject;
        String responseString = new String(response);
        if (!TextUtils.isEmpty(responseString)) {
            AuditLog.info(logTag, "response received from server.");
            try {
                // Parse the response.
                jsonObject = new JSONObject(responseString);
                // Only a successfully parsed body replaces the stored response; an empty or
                // unparsable body leaves it unchanged.
                this.response = jsonObject;

            } catch (JSONException e) {
                AuditLog.warn(
                        logTag, "There was an error in parsing the JSON from the response from Examplesoft.", e
                );
            }
        } else {
            AuditLog.error(logTag, "No response was received from the server.");
        }

        AuditLog.info(logTag, "Json.translate end");
        AuditLog.info(logTag, "getStatus and notification end");
        JSONObject status;
        try {
            // The response status code check runs before the body is read, so if it throws, status
            // keeps its previous value.
            ResponseStatusChecks.check(getResponseStatusCode());
            if (this.response != null) {
                // getJSONObject throws JSONException when Status is absent, and getInt does the
                // same when Code is missing or not numeric. Both are caught below, and status
                // stays unchanged.
                status = this.response.getJSONObject(statusKey);
                if (status != null) {
                    this.setStatus(status.getInt(codeKey));
                }
            }
        } catch (JSONException je) {
            AuditLog.warn(
                    "ValidateGroupIdMessage: There was an error in accessing the data from JSON response message.",
                    je
            );
        }
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    /**
     * Return the content for the request
     *
     * @return the request content
     */
    @Override
    public byte[] getPostData() {
        // Create the base for the JSON request.
        JSONObject jsonObject = new JSONObject();
        JSONObject headerObject = new JSONObject();
        JSONObject deviceObject = new JSONObject();
        byte[] requestBytes = null;
        try {


            jsonObject.put(headerKey, headerObject);
            jsonObject.put(deviceKey, deviceObject);
            // Under org.json rules a null groupId removes the key, leaving only the empty Header
            // and Device objects.
            jsonObject.put(groupIdKey, groupId);

            requestBytes = jsonObject.toString().getBytes();

        } catch (JSONException e) {
            AuditLog.warn("ValidateGroupIdMessage: There was an error in forming the base JSON request message.", e);
        }

        // Null is returned only if the JSON could not be built.
        return requestBytes;
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        return HttpRequestUrl.parse(validateUrl, true);
    }

}
