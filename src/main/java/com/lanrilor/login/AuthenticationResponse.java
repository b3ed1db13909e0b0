/*
 * Holds the outcome of an authentication call: status code, success flag, user id, token and
 * whether a EULA must be accepted. parseJson or parseXml fills these fields from a reply. Both map
 * the StatusCode text through AuthStatusCode.fromCode and read the other values only when that
 * gives SUCCESS. parseXml uses the inner SAX handler to flatten the XML into a map from tag name
 * to trimmed text before reading it. AuthStatusCode also turns a status into an SDK exception or a
 * message for logs.
 */
package com.lanrilor.login;

import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.util.AuditLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AuthenticationResponse
{
    private static final String TAG = "AuthenticationResponse";
    private long userId;
    private boolean success;
    private boolean eulaAcceptanceRequired;
    /**
     * Empty token and UNKNOWN_ERROR are what callers see until a parse sets them, and also when
     * the reply is not a success.
     */
    private String token = "";
    private AuthStatusCode statusCode = AuthStatusCode.UNKNOWN_ERROR;
    private final String keyStatusCode = "StatusCode";
    private final String keyUserId = "UserId";
    private final String keyHmacKey = "AWHMACKey";
    private final String keyEulaRequired = "IsEulaAcceptanceRequired";
    private final String keyAuthToken = "AWAuthenticationToken";
    private final String valueTrue = "true";

    public String getToken()
    {
        return token;
    }

    /**
     * A missing StatusCode throws JSONException, which leaves statusCode as it was and sets
     * success to false. A missing UserId or token on a SUCCESS reply does the same, but statusCode
     * then stays SUCCESS.
     */
    public void parseJson(@NonNull String jsonPayload)
    {
        try
        {
            JSONObject authPayload = new JSONObject(jsonPayload);
            statusCode = AuthStatusCode.fromCode(authPayload.getString(keyStatusCode));
            success = statusCode == AuthStatusCode.SUCCESS;
            if (success)
            {
                this.userId = authPayload.getLong(keyUserId);
                // Prefers AWHMACKey and falls back to AWAuthenticationToken; if neither key
                // exists, getString throws and the catch below runs.
                String hmacKeyLabel = authPayload.has(keyHmacKey) ? keyHmacKey : keyAuthToken;
                this.token = authPayload.getString(hmacKeyLabel);
                // optBoolean gives false when the key is absent or not a boolean.
                eulaAcceptanceRequired = authPayload.optBoolean(keyEulaRequired);
                success = true;
            }
            else
            {
                AuditLog.error(TAG, "Authentication endpoint, status code: " + statusCode + " error message: " + AuthStatusCode.toMessage(statusCode));
            }
        }
        catch (JSONException exception)
        {
            success = false;
            AuditLog.warn(TAG, "Error parsing json response from authentication endpoint");
        }
    }

    @NonNull
    public AuthStatusCode getStatusCode()
    {
        return statusCode;
    }

    /**
     * Reads the same keys as parseJson, but from the flat tag map built by XmlResponseParser, so
     * only the last text seen for each tag name counts.
     */
    public void parseXml(String responseStr)
    {
        XmlResponseParser xmlResponseParser = new XmlResponseParser(responseStr);
        xmlResponseParser.parse();
        HashMap<String, String> responseValues = xmlResponseParser.getValues();
        if (responseValues == null)
        {
            AuditLog.warn("Null response/invalid response from Authentication endpoint.");
        }
        this.statusCode = AuthStatusCode.fromCode(responseValues.get(keyStatusCode));
        success = statusCode == AuthStatusCode.SUCCESS;
        if (success)
        {
            // Long.valueOf throws NumberFormatException if UserId is missing or not numeric;
            // nothing here catches it.
            this.userId = Long.valueOf(responseValues.get(keyUserId));
            String hmacKeyLabel = responseValues.containsKey(keyHmacKey) ? keyHmacKey : keyAuthToken;
            this.token = responseValues.get(hmacKeyLabel);
            if (responseValues.get(keyEulaRequired) != null)
            {
                // Case is ignored, so "TRUE" or "True" also count as accepted; any other text
                // gives false.
                this.eulaAcceptanceRequired = responseValues.get(keyEulaRequired).equalsIgnoreCase(valueTrue);
            }
        }
    }

    public boolean isSuccess()
    {
        return success;
    }

    public long getUserId()
    {
        return userId;
    }

    public boolean isEulaAcceptanceRequired()
    {
        return eulaAcceptanceRequired;
    }

    /**
     * SAX handler that records the trimmed text of each element under its qualified name. A later
     * element with the same name replaces the earlier value.
     */
    private final class XmlResponseParser extends DefaultHandler
    {
        private String currentElement;

        private HashMap<String, String> values;
        private String xmlData;

        public XmlResponseParser(String xmlData)
        {
            this.values = new HashMap<>();
            this.xmlData = xmlData;
        }

        public HashMap<String, String> getValues()
        {
            return values;
        }

        public void parse()
        {
            try
            {
                if (xmlData == null)
                {
                    AuditLog.warn("UserDataParser: xml data response not received.");
                    return;
                }
                Xml.parse(xmlData, this);
            }
            catch (SAXException exception)
            {
                AuditLog.warn("UserDataParser: SAX exception:", exception);
            }
        }

        @Override
        public void characters(char ch[], int start, int length)
        {
            // Text before the first start tag or after a closing tag is ignored.
            if (currentElement == null)
            {
                return;
            }
            // For <Root><UserId> 42 </UserId></Root>, the whitespace inside Root is stored as ""
            // under Root, and "42" is stored under UserId.
            String value = new String(ch, start, length).trim();
            values.put(currentElement, value);
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
        {
            // Tracks only the innermost open element. Text that a parent holds after a child
            // closes is dropped, because endElement clears this field.
            currentElement = qName;
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException
        {
            currentElement = null;
        }

    }

    /**
     * Maps the server's AUTH-n status strings to enum values. UNKNOWN_ERROR serves for empty or
     * unrecognised codes.
     */
    public enum AuthStatusCode
    {
        SUCCESS("AUTH-0"),
        INVALID_CREDS("AUTH-1001"),
        ACCOUNT_LOCKED("AUTH-1002"),
        INACTIVE_ACCOUNT("AUTH-1003"),
        NOT_MDM_ENROLLED("AUTH-1004"),
        INVALID_TOKEN("AUTH-1005"),
        DEVICE_NOT_FOUND("AUTH-1006"),
        CONFIGURATION_ERROR("AUTH-1007"),
        UNKNOWN_ERROR("AUTH--1");

        private String code;

        AuthStatusCode(@NonNull String code)
        {
            this.code = code;
        }

        /**
         * Does a linear scan over all values. For example, "AUTH-1002" gives ACCOUNT_LOCKED, and
         * null, "" or "AUTH-9" give UNKNOWN_ERROR, so the result is never null.
         */
        @Nullable
        public static AuthStatusCode fromCode(String code)
        {
            if (TextUtils.isEmpty(code))
            {
                return UNKNOWN_ERROR;
            }

            for (AuthStatusCode result : values())
            {
                if (result.getCode().equals(code))
                {
                    return result;
                }
            }
            return UNKNOWN_ERROR;
        }

        /**
         * Wraps each status in an exception carrying the matching SDKStatusCode; SUCCESS also gets
         * an exception, with SDK_RES_SUCCESS.
         */
        @NonNull
        public static LanriLorSDKException toException(@NonNull AuthStatusCode status)
        {
            switch (status)
            {
                case INVALID_CREDS:
                    return new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_INVALID_CREDS);
                case ACCOUNT_LOCKED:
                    return new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_ACCOUNT_LOCKED);
                case INACTIVE_ACCOUNT:
                    return new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_INACTIVE_ACCOUNT);
                case NOT_MDM_ENROLLED:
                    return new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_DEVICE_NOT_MDM_ENROLLED);
                case INVALID_TOKEN:
                    return new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_INVALID_TOKEN);
                case DEVICE_NOT_FOUND:
                    return new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_DEVICE_NOT_FOUND);
                case CONFIGURATION_ERROR:
                    return new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_CONFIGURATION_ERROR);
                case SUCCESS:
                    return new LanriLorSDKException(SDKStatusCode.SDK_RES_SUCCESS);
                case UNKNOWN_ERROR:
                default:
                    return new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_UNKNOWN_ERROR);
            }
        }

        /**
         * Uses the same mapping as toException but returns only the description text; parseJson
         * uses it for its error log.
         */
        @NonNull
        public static String toMessage(@NonNull AuthStatusCode status)
        {
            SDKStatusCode sdkStatusCode;
            switch (status)
            {
                case INVALID_CREDS:
                    sdkStatusCode = SDKStatusCode.SDK_AUTH_ENDPOINT_INVALID_CREDS;
                    break;
                case ACCOUNT_LOCKED:
                    sdkStatusCode = SDKStatusCode.SDK_AUTH_ENDPOINT_ACCOUNT_LOCKED;
                    break;
                case INACTIVE_ACCOUNT:
                    sdkStatusCode = SDKStatusCode.SDK_AUTH_ENDPOINT_INACTIVE_ACCOUNT;
                    break;
                case NOT_MDM_ENROLLED:
                    sdkStatusCode = SDKStatusCode.SDK_AUTH_ENDPOINT_DEVICE_NOT_MDM_ENROLLED;
                    break;
                case INVALID_TOKEN:
                    sdkStatusCode = SDKStatusCode.SDK_AUTH_ENDPOINT_INVALID_TOKEN;
                    break;
                case DEVICE_NOT_FOUND:
                    sdkStatusCode = SDKStatusCode.SDK_AUTH_ENDPOINT_DEVICE_NOT_FOUND;
                    break;
                case CONFIGURATION_ERROR:
                    sdkStatusCode = SDKStatusCode.SDK_AUTH_ENDPOINT_CONFIGURATION_ERROR;
                    break;
                case SUCCESS:
                    sdkStatusCode = SDKStatusCode.SDK_RES_SUCCESS;
                    break;
                case UNKNOWN_ERROR:
                default:
                    sdkStatusCode = SDKStatusCode.SDK_AUTH_ENDPOINT_UNKNOWN_ERROR;
                    break;
            }
            return sdkStatusCode.getDescription();
        }

        @NonNull
        public String getCode()
        {
            return code;
        }
    }
}
