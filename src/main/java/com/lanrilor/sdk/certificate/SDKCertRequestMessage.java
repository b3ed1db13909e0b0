/*
 * Builds an HTTP POST that asks the server for a certificate from one issuer, sending the caller's
 * certificate thumbprints as JSON. The constructor formats the request path from issuer and token,
 * and getServerAddress applies it to the supplied HttpRequestUrl. onResponse parses the JSON reply
 * into the fields behind the getters and sets valid. Until a response parses fully, string fields
 * stay null and numeric fields stay NOT_SET.
 */
package com.lanrilor.sdk.certificate;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A CertRequestMessage
 */
public class SDKCertRequestMessage extends HttpPostMessage {

    /**
     * The first %s takes the issuer and the second the token; issuer "abc" with token "t1" ends
     * the path in "certificateissuer/abc?token=t1". String.format inserts both as given, without
     * URL encoding.
     */
    private static final String CERTIFICATE_ISSUER_PATH_FORMAT = "deviceservices/awmdmsdk/v3/certificateservice" +
            "/requestcertificate/" + "certificateissuer/%s?token=%s";

    private String challenge;
    private String subjectName;
    private String subjectAlternateName;
    /**
     * Starts at -1 (NOT_SET) so an unparsed message reads the same as a missing value.
     */
    private int keyUsage = -1;

    private int keySize = -1;
    private String keyType;
    private final String path;
    private int success = -1;
    private HttpRequestUrl requestCallback;

    private static final String RESPONSE_TYPE_KEY = "ResponseType";
    private static final String CERTIFICATE_RESPONSE_VALUE = "Certificate";
    private static final String SCEP_RESPONSE_VALUE = "Scep";

    public static final String PKCS12_KEY = "Pkcs12";
    public static final String PASSWORD_KEY = "Password";
    private static final String CERTIFICATE_THUMBPRINT_KEY = "CertificateThumbprint";
    private static final String URL_KEY = "Url";
    private static final String CHALLENGE_KEY = "Challenge";
    private static final String SUBJECT_NAME_KEY = "SubjectName";
    private static final String SUBJECT_ALTERNATE_NAME_KEY = "SubjectAlternateName";
    private static final String KEY_USAGE_KEY = "KeyUsage";
    private static final String KEY_SIZE_KEY = "KeySize";
    private static final String KEY_TYPE_KEY = "KeyType";
    private static final String MESSAGE_KEY = "Message";
    private static final String SUCCESS_KEY = "Success";

    private String pkcs12;
    private String password;
    private String url;
    private boolean valid;
    private CertificateResponseType responseType;

    private JSONObject json;
    private String message;
    private final List<String> thumbprints;
    /**
     * Sentinel returned by parseIntOrDefault when a numeric field cannot be parsed.
     */
    public static final int NOT_SET = -1;

    public SDKCertRequestMessage(String baseURL, String certIssuer, String token, HttpRequestUrl provisioningCallback) {
        // Passing null for thumbprints makes the request body carry an empty thumbprint array.
        this(baseURL, certIssuer, token, provisioningCallback, null);
    }

    /**
     * SDKCertRequestMessage
     *
     * @param baseURL the baseUrl (hostname) for the request
     */
    public SDKCertRequestMessage(String baseURL,
                                 String certIssuer,
                                 String token,
                                 HttpRequestUrl provisioningCallback,
                                 List<String> thumbprints) {
        super(baseURL);

        path = String.format(CERTIFICATE_ISSUER_PATH_FORMAT, certIssuer, token);
        this.requestCallback = provisioningCallback;
        // The caller's list is kept by reference, so entries added before getPostData runs are
        // sent.
        this.thumbprints = thumbprints == null ? new ArrayList<>() : thumbprints;
    }


    @Override
    protected void configureConnection(HttpURLConnection urlConnection) {
        super.configureConnection(urlConnection);
        // An If-Modified-Since of one second after the epoch makes any server resource count as
        // modified, so the server sends a full body rather than a 304 Not Modified.
        final String date = "Thu, 01 Jan 1970 00:00:01 GMT";
        urlConnection.setRequestProperty("If-Modified-Since", date);
    }

    private void parseResponse(final JSONObject json) throws JSONException {
        // Only "Scep", compared case-insensitively, maps to SCEP; every other value, including
        // "Certificate", maps to CERTIFICATE.
        responseType = json.getString(RESPONSE_TYPE_KEY)
                .equalsIgnoreCase(SCEP_RESPONSE_VALUE) ? CertificateResponseType.SCEP : CertificateResponseType.CERTIFICATE;
        // getString throws JSONException when a key is missing, so every key below must be
        // present; a server value of literal text null is mapped to Java null.
        pkcs12 = nullIfLiteralNull(json.getString(PKCS12_KEY));
        password = nullIfLiteralNull(json.getString(PASSWORD_KEY));
        url = nullIfLiteralNull(json.getString(URL_KEY));
        challenge = nullIfLiteralNull(json.getString(CHALLENGE_KEY));
        subjectName = nullIfLiteralNull(json.getString(SUBJECT_NAME_KEY));
        subjectAlternateName = nullIfLiteralNull(json.getString(SUBJECT_ALTERNATE_NAME_KEY));
        keyUsage = parseIntOrDefault(json.getString(KEY_USAGE_KEY));
        keySize = parseIntOrDefault(json.getString(KEY_SIZE_KEY));
        keyType = nullIfLiteralNull(json.getString(KEY_TYPE_KEY));
        message = nullIfLiteralNull(json.getString(MESSAGE_KEY));
        success = parseIntOrDefault(json.getString(SUCCESS_KEY));
    }

    private String nullIfLiteralNull(String value) {
        // The comparison ignores case, so "NULL" and "Null" also become null.
        if (value.equalsIgnoreCase("null")) {
            return null;
        }
        return value;
    }

    private int parseIntOrDefault(String value) {
        int parsedValue;
        try {
            // For example "2048" gives 2048, while "null", "" or "2k" give NOT_SET (-1).
            parsedValue = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            parsedValue = NOT_SET;
        }
        return parsedValue;
    }


    @Nullable
    public String getPkcs12() {
        return pkcs12;
    }

    @Nullable
    public CertificateResponseType getResponseType() {
        return responseType;
    }

    @Nullable
    public JSONObject getJson() {
        return json;
    }

    public int getKeySize() {
        return keySize;
    }

    @Nullable
    public String getKeyType() {
        return keyType;
    }

    public int getKeyUsage() {
        return keyUsage;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    @Nullable
    public String getChallenge() {
        return challenge;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    @Nullable
    public String getSubjectAlternateName() {
        return subjectAlternateName;
    }

    @Nullable
    public String getSubjectName() {
        return subjectName;
    }

    public int getSuccess() {
        return success;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public void onResponse(byte[] bytes) {

        // Null bytes are rejected before any parsing starts.
        ArgumentChecks.requireNonNull(bytes);

        try {
            // new String(bytes) decodes with the platform default charset.
            json = new JSONObject(new String(bytes));
            if (TextUtils.isEmpty(json.toString())) {
                valid = false;
                return;
            }

            parseResponse(json);
            // valid becomes true only after parseResponse finishes; if a later key is missing,
            // fields read before it stay set while valid remains false.
            valid = true;
        } catch (JSONException e) {
            AuditLog.warn("There was an error while parsing the cert json response", e);
            valid = false;
        }
    }

    @Override
    public String getContentType() {
        return "text/json";
    }

    @Override
    public byte[] getPostData() {
        // With thumbprints ["A", "B"] the body is {"CertificateThumbprint":["A","B"]}; with none
        // it is {"CertificateThumbprint":[]}.
        JSONObject jsonObject = new JSONObject();
        JSONArray thumbprintArray = new JSONArray();
        for (String thumbprint : thumbprints) {
            thumbprintArray.put(thumbprint);
        }

        try {
            jsonObject.put(CERTIFICATE_THUMBPRINT_KEY, thumbprintArray);
        } catch (JSONException e) {
            AuditLog.warn("There was an error constructing certificate JSON - ", e);
        }

        // getBytes encodes with the platform default charset.
        return jsonObject.toString().getBytes();
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        // Without a provisioning callback there is no address to return.
        if (requestCallback == null) {
            return null;
        }
        // The path is written onto the caller's HttpRequestUrl object on each call, so that shared
        // object carries this request's issuer and token afterwards.
        requestCallback.setPath(path);
        return requestCallback;
    }
}
