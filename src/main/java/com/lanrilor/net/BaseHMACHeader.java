/*
 * Collects the parts of an HMAC-signed request and turns them into a canonical string to sign and
 * a set of HTTP headers. Constructors turn null inputs into empty strings and precompute the
 * device-uid line. Callers then set the HTTP method and payload before calling getHeaders.
 * getHeaders stamps a fresh date, asks the subclass for the signature, and adds optional headers
 * only when they have a value. Subclasses supply the signature, body hash, signing secret, payload
 * handling and URL.
 */
package com.lanrilor.net;

import android.text.TextUtils;

import com.lanrilor.core.LanriLorDate;
import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.util.AuditLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for storing and accessing components
 * needed for LanriLor HMAC authenticated requests
 */

public abstract class BaseHMACHeader implements Serializable {

    /**
     * Package-private so subclasses in this package can read and set them. An empty string means
     * the value is not set.
     */
    String authGroupId                  = "";
    String signatureVersion             = "1";
    String deviceUid                    = "";
    String httpMethod                   = "";
    String deviceUidLine                = "";
    String contentMd5                   = "";
    LanriLorDate date                   = null;
    /**
     * Instance field initializers run before the constructor body, so this format is ready when
     * init uses it.
     */
    String DEVICE_UID_LINE_FORMAT       = "aw-device-uid:%s\n";
    String contentEncoding              = "";
    String contentLanguage              = "";
    String contentType                  = "";

    // for HEAD and GET
    String ifModifiedSince				= "";
    String ifMatch 						= "";
    String ifNoneMatch 					= "";
    String ifUnmodifiedSince 			= "";
    String range 						= "";

    protected static final String HEADER_IF_MODIFIED_SINCE	        = "If-Modified-Since";
    protected static final String HEADER_IF_MATCH                   = "If-Match";
    protected static final String HEADER_IF_UNMODIFIED_SINCE        = "If-Unmodified-Since";
    protected static final String HEADER_RANGE				        = "Range";

    protected static final String HEADER_CONTENT_TYPE               = "content-type";
    protected static final String HEADER_CONTENT_ENCODING           = "content-encoding";
    protected static final String HEADER_AUTH_SIGNATURE_VERSION     = "aw-auth-signature-version";
    protected static final String HEADER_AUTH_SIGNATURE_METHOD      = "aw-auth-signature-method";
    protected static final String HEADER_AUTH_REALM                 = "aw-auth-realm";
    protected static final String HEADER_DEVICE_UID                 = "aw-device-uid";
    protected static final String HEADER_AUTH_DEVICE_UID            = "aw-auth-device-uid";
    protected static final String HEADER_AUTH_GROUP_ID              = "aw-auth-group-id";
    protected static final String HEADER_DATE                       = "Date";
    protected static final String HEADER_AUTHORIZATION              = "Authorization";
    protected static final String HEADER_IF_NONE_MATCH              = "If-None-Match";
    protected static final String HEADER_CONTENT_LANGUAGE           = "Content-Language";

    /**
     * Anything init throws is logged and swallowed, so construction always succeeds. Fields that
     * init did not reach keep their defaults.
     */
    public BaseHMACHeader(String authGroupId, String deviceUid)
    {
        try {
            init(authGroupId, deviceUid);
        } catch (Exception e) {
            AuditLog.warn("Unexpected exception in HMAC initialization.",e);
        }
    }

    /**
     * If init throws, the optional fields below are never assigned and stay empty, since they
     * follow it in the same try. Null arguments become "" so buildStringToSign never writes
     * "null".
     */
    public BaseHMACHeader(String authGroupId, String deviceUid,
						  String contentEncoding, String contentLanguage, String contentType,
						  String ifModifiedSince,
						  String ifMatch, String ifNoneMatch, String ifUnmodifiedSince,
						  String range)
    {
        try {
            init(authGroupId, deviceUid);

            this.contentEncoding            = contentEncoding == null ? "" : contentEncoding;
            this.contentLanguage            = contentLanguage == null ? "" : contentLanguage;
            this.contentType                = contentType == null ? "" : contentType;
            this.ifModifiedSince            = ifModifiedSince == null ? "" : ifModifiedSince;
            this.ifMatch                    = ifMatch == null ? "" : ifMatch;
            this.ifNoneMatch                = ifNoneMatch == null ? "" : ifNoneMatch;
            this.ifUnmodifiedSince          = ifUnmodifiedSince == null ? "" : ifUnmodifiedSince;
            this.range                      = range == null ? "" : range;
        } catch (Exception e) {
            AuditLog.warn("Unexpected exception in HMAC initialization.",e);
        }
    }

    /**
     * Returns the string to be signed
     */
    String buildStringToSign() {

        // Each field ends with a newline, so an empty field still leaves a blank line and every
        // field keeps its position. A GET with nothing else set gives "GET\n\n\n\n" + date +
        // "\n\n\n\n\n\n", followed by the device-uid line, contentMd5 and the body hash.
        String httpMethod 				= this.httpMethod + "\n";
        String contentEncoding 			= this.contentEncoding + "\n";
        String contentLanguage 			= this.contentLanguage + "\n";
        String contentType 				= this.contentType + "\n";
        // date is assigned only in getHeaders, so calling this method earlier throws
        // NullPointerException.
        String dateLine 				= date.getFormattedDate() + "\n";
        String ifModifiedSince 			= this.ifModifiedSince + "\n";
        String ifMatch 					= this.ifMatch +"\n";
        String ifNoneMatch 				= this.ifNoneMatch +"\n";
        String ifUnmodifiedSince 		= this.ifUnmodifiedSince +"\n";
        String range 					= this.range +"\n";
        String bodyHash 				= getBodyHash();
        // deviceUidLine carries its own newline, while contentMd5 and the body hash are appended
        // with no separator.
        String stringToSign = httpMethod + contentEncoding + contentLanguage + contentType +
                dateLine + ifModifiedSince + ifMatch + ifNoneMatch + ifUnmodifiedSince +
                range + deviceUidLine + contentMd5 + bodyHash;
        return stringToSign;
    }

    /**
     * Sets the MD5 hash of the payload
     */
    public abstract void setPayload(Object message);

    public abstract void setPayloadWithType(Object message, String type);

    /**
     * This may optionally be called if the message is a binary message.
     * @param contentMd5 - the Base64 encoded MD5 hash of the binary part of the request, in bytes.
     */
    public void setContentMd5(String contentMd5)
    {
        this.contentMd5 = contentMd5 == null ? "" : contentMd5;
    }

    /**
     * Initializes the common parts of this class
     */
    void init(String authGroupId, String deviceUid)
    {
        ArgumentChecks.requireNonEmpty(authGroupId);
        this.authGroupId = (authGroupId == null) ? "" : authGroupId ;
        this.deviceUid = deviceUid;
        // String.format turns a null deviceUid into "aw-device-uid:null\n".
        this.deviceUidLine = String.format(DEVICE_UID_LINE_FORMAT, deviceUid);
    }

    abstract String getSigningSecret();

    /**
     * Sets the HTTP method to be used in generating the HMAC signature for the message,
     * MUST be set before getHeaders() is called
     */
    public void setHttpMethod(String httpMethod)
    {
        this.httpMethod = (httpMethod == null) ? "" : httpMethod;
    }

    /**
     * Set the basic auth credentials
     */
    public abstract void setCredentials(String username, String password);

    /**
     * Returns the HMAC authentication headers, including Authorization and a formatted Date
     * @return Map<String, String> of the name,value pairs
     */
    public Map<String, String> getHeaders()
    {
        // A new date on each call gives a fresh Date header and signature every time. It is set
        // before computeSignature, so anything that reads date during signing sees the same value
        // sent in the Date header.
        date = new LanriLorDate();

        Map<String, String> headersMap = new HashMap<String, String>();
        headersMap.put(HEADER_AUTH_SIGNATURE_VERSION,       signatureVersion); // aw-auth-signature-version
        headersMap.put(HEADER_AUTH_SIGNATURE_METHOD,        "HMAC-SHA256"); // aw-auth-signature-method
        headersMap.put(HEADER_AUTH_REALM,                   "device");  // aw-auth-realm
        headersMap.put(HEADER_DEVICE_UID,                   deviceUid);
        headersMap.put(HEADER_AUTH_DEVICE_UID,              deviceUid);
        headersMap.put(HEADER_AUTH_GROUP_ID,                authGroupId);
        headersMap.put(HEADER_DATE,                         date.getFormattedDate());
        // The Authorization value is the device uid and the subclass signature joined by a colon.
        headersMap.put(HEADER_AUTHORIZATION,                deviceUid + ":" + computeSignature());

        // TextUtils.isEmpty is true for null or "", so unset values are left out of the headers,
        // though buildStringToSign still signs them as blank lines.
        if(!TextUtils.isEmpty(ifNoneMatch))
    		headersMap.put(HEADER_IF_NONE_MATCH, ifNoneMatch);
		if (!TextUtils.isEmpty(contentType))
			headersMap.put(HEADER_CONTENT_TYPE, contentType);
		if (!TextUtils.isEmpty(contentEncoding))
			headersMap.put(HEADER_CONTENT_ENCODING, contentEncoding);
		if (!TextUtils.isEmpty(contentLanguage))
			headersMap.put(HEADER_CONTENT_LANGUAGE, contentLanguage);
		if (!TextUtils.isEmpty(ifModifiedSince))
			headersMap.put(HEADER_IF_MODIFIED_SINCE, ifModifiedSince);
		if (!TextUtils.isEmpty(ifMatch))
			headersMap.put(HEADER_IF_MATCH, ifMatch);
		if (!TextUtils.isEmpty(ifUnmodifiedSince))
			headersMap.put(HEADER_IF_UNMODIFIED_SINCE, ifUnmodifiedSince);
		if (!TextUtils.isEmpty(range))
			headersMap.put(HEADER_RANGE, range);
        return headersMap;
    }

    /**
     * Returns the URL for the message
     */
    public abstract String getUrl();

    abstract String computeSignature();

    abstract String getBodyHash();

    public abstract boolean isSigned();
}
