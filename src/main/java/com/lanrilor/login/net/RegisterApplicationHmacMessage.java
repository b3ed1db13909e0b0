/*
 * Builds a JSON POST that registers an application with the enrollment service and extracts a
 * device authentication token from the reply. getPostData starts from buildBaseRequest's header
 * and device objects and adds the two application identifiers at the top level, and
 * getServerAddress fixes the target path. onResponse parses the body and sets tokenReceived.
 * getDeviceAuthenticationToken holds a value from the current response only when isTokenReceived
 * is true.
 */
package com.lanrilor.login.net;

import android.os.Build;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.ArrayUtils;
import com.lanrilor.util.AuditLog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterApplicationHmacMessage extends HttpPostMessage {

   private static final String registerPath = "/deviceservices/Enrollment/LanriLorEnroll.aws/RegisterApplication";

   public static final String headerKey = "Header";
   public static final String protocolRevisionKey = "ProtocolRevision";
   public static final String protocolTypeKey = "ProtocolType";
   public static final String languageKey = "Language";
   public static final String modeKey = "Mode";

   public static final String deviceKey = "Device";
   public static final String typeKey = "Type";
   public static final String identifierKey = "Identifier";
   public static final String modelKey = "Model";
   public static final String osVersionKey = "OsVersion";
   public static final String internalIdentifierKey = "InternalIdentifier";
   public static final String bundleIdentifierKey = "BundleIdentifier";


   public static final String nextStepKey = "NextStep";
   public static final String deviceAuthenticationTokenKey = "DeviceAuthenticationToken";

   private static final String appInternalIdentifierKey = "AppInternalIdentifier";
   private static final String appBundleIdentifierKey = "AppBundleIdentifier";

   private static final String logTag = "RegisterApplicationHmacMessage";

   private String serverUrl;
   private String appInternalIdentifier;
   private String appBundleIdentifier;

   private String internalIdentifier;
   private String bundleIdentifier;

   private String deviceAuthenticationToken;
   private boolean tokenReceived;

   public RegisterApplicationHmacMessage(String serverUrl, String appInternalIdentifier, String appBundleIdentifier, String udid, String bundleIdentifier) {
      super("");
      this.serverUrl = serverUrl;
      this.appInternalIdentifier = appInternalIdentifier;
      this.appBundleIdentifier = appBundleIdentifier;

      this.internalIdentifier = udid;
      this.bundleIdentifier = bundleIdentifier;
   }

   /**
    * Return the base shell for the Hmac JSON request message. Contains the JSON header and
    * JSON device structure. The device IdType is always set to Identifier IdType 5.
    *
    * @return The base JSON request message.
    */
   protected JSONObject buildBaseRequest() {
      JSONObject request = new JSONObject();
      JSONObject header = new JSONObject();
      JSONObject device = new JSONObject();

      try {
         // Build base request header
         header.put(protocolRevisionKey, "1");
         header.put(protocolTypeKey, "1");
         header.put(languageKey, getLanguage2());
         header.put(modeKey, "2");

         // Build base request device
         device.put(typeKey, "5");
         device.put(modelKey, Build.MODEL);
         device.put(osVersionKey, LanriLorDevice.getReleaseVersion());
         // The udid fills both InternalIdentifier and Identifier, so the two fields always match.
         device.put(internalIdentifierKey, internalIdentifier);
         device.put(bundleIdentifierKey, bundleIdentifier);
         device.put(identifierKey, internalIdentifier);

         // Add header and device to the request
         request.put(headerKey, header);
         request.put(deviceKey, device);

      } catch (JSONException e) {
         // On a JSONException the partly filled request is still returned, so callers can receive
         // an object that lacks the header or the device.
         AuditLog.warn(logTag, "There was an error in forming the base JSON request message.", e);
      }

      return request;
   }

   public String getLanguage2() {
      String language2 = Locale.getDefault().getLanguage();

      // Only Chinese gets a region suffix: 'zh' with country 'TW' gives 'zh-TW', while 'en' stays
      // 'en' whatever the country.
      if ("zh".equalsIgnoreCase(language2)) {
         language2 += "-" + Locale.getDefault().getCountry();
      }
      return language2;
   }

   public String getDeviceAuthenticationToken() {
      return deviceAuthenticationToken;
   }

   public boolean isTokenReceived() {
      return tokenReceived;
   }

   @Override
   public void onResponse(byte[] response) {
      String responseString;

      // A null or empty body counts as no token and is not parsed; new String below decodes the
      // bytes with the platform default charset.
      if (ArrayUtils.isEmpty(response)) {
         tokenReceived = false;
         return;
      } else {
         responseString = new String(response);
      }

      parseResponse(responseString);
   }

   protected void parseResponse(String responseString){
      if (TextUtils.isEmpty(responseString)) {
         tokenReceived = false;
         return;
      }

      JSONObject jsonObject;
      try {
         jsonObject = new JSONObject(responseString);
         if (jsonObject.has(nextStepKey)) {
            JSONObject nextStep = jsonObject.getJSONObject(nextStepKey);

            // The token is taken only when NextStep holds a non-empty DeviceAuthenticationToken;
            // for example {"NextStep":{"DeviceAuthenticationToken":"abc"}} sets it to abc.
            if (nextStep.has(deviceAuthenticationTokenKey) && !TextUtils.isEmpty(nextStep.getString(deviceAuthenticationTokenKey))) {
               deviceAuthenticationToken = nextStep.getString(deviceAuthenticationTokenKey);
               tokenReceived = true;
               return;
            }
         }
      } catch (JSONException je) {
         AuditLog.warn(logTag, "", je);
      }

      // Any other shape, or a parse error, clears the flag but leaves deviceAuthenticationToken
      // holding whatever an earlier response set.
      tokenReceived = false;
   }

   @Override
   public String getContentType() {
      return "application/json";
   }

   @Override
   public byte[] getPostData() {
      byte[] content = null;
      try {
         JSONObject request = buildBaseRequest();
         request.put(appInternalIdentifierKey, appInternalIdentifier);
         request.put(appBundleIdentifierKey, appBundleIdentifier);
         // The two application identifiers sit beside Header and Device at the top level. If
         // building fails, null is returned as the body.
         content = request.toString().getBytes();
         AuditLog.info(logTag, "request = " + request.toString());
      } catch (Exception e) {
         AuditLog.warn("Error in building JSON Enrollment payload.", e);
      }
      return content;
   }

   @Override
   public HttpRequestUrl getServerAddress() {
      if (!serverUrl.startsWith("http") && !serverUrl.startsWith("https")) {
         serverUrl = "https://" + serverUrl;
      }
      HttpRequestUrl baseUrl = HttpRequestUrl.parse(serverUrl, true);
      baseUrl.setPath(registerPath);
      return baseUrl;
   }
}
