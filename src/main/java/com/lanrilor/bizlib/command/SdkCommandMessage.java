package com.lanrilor.bizlib.command;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.lanrilor.crypto.openssl.OpenSslCrypto;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.DeviceServiceUriBuilder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import text.codepoint.TextShifter;

public class SdkCommandMessage extends CommandMessage {
  private static final String CMD_APP_PATH = "/DeviceServices/android/processor.aspx";
  private static final String TAG_REQUESTOR = "requestor";
  private static final String ENCRYPT_HEADER = "x-aw-encrypt";

  private String requestor;

  public SdkCommandMessage(Context context, String requestor) {
    super(context, CommandStatusType.IDLE, "", getUserAgent(), createEndpoint());
    this.requestor = requestor;
  }

  private static HttpRequestUrl createEndpoint() {
    try {
      HttpRequestUrl httpRequestUrl = new DeviceServiceUriBuilder().createRequestUrl();
      SharedPreferences pref = SDKContextManager.getInstance().getPreferences();
      Method method = SharedPreferences.class
          .getMethod(TextShifter.decode(";8F$DA7;3", ',', '\u0005'), String.class, String.class);
      Object[] args = {"cmdAppPath", CMD_APP_PATH};
      Object result;
      try {
        result = method.invoke(pref, args);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      httpRequestUrl.setPath(((String) result).trim());

      return httpRequestUrl;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  private static String getUserAgent() {
    try {
      SharedPreferences pref = SDKContextManager.getInstance().getPreferences();
      Method method = SharedPreferences.class
          .getMethod(TextShifter.decode("-*8\u001663)-%", '\u001d', '\u0003'), String.class, String.class);
      Object[] args = {"userAgent", ""};
      Object result;
      try {
        result = method.invoke(pref, args);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      return (String) result;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  private String decryptResponse(String response) {
    String receivedKey = CommandKeyStore.getKey();
    String truncatedKey = "";
    if (null != receivedKey && receivedKey.length() > 0) {
      truncatedKey = receivedKey.substring(0, 32);
    }
    String delimiter = ":";
    final String aesKey = truncatedKey;

    if (aesKey == null || aesKey.length() == 0) {
      return "";
    }

    String[] responseParts = response.split(delimiter);
    if (responseParts.length < 2) {
      return "";
    }
    byte[] decryptedBytes = OpenSslCrypto.getInstance().encryptBytesWithIv(Base64.decode(responseParts[1], Base64.NO_WRAP), aesKey.getBytes(), Base64.decode(responseParts[0],
        Base64.NO_WRAP));
    return new String(decryptedBytes);

  }

  public String getRequestor() {
    return requestor;
  }

  @Override
  protected void writeExtraTags(XmlSerializer s) throws IllegalArgumentException, IllegalStateException, IOException {
    s.startTag("", TAG_REQUESTOR);
    s.text(requestor);
    s.endTag("", TAG_REQUESTOR);
  }

  @Override
  public void onResponse(byte[] d) {
    if (d.length == 0) {
      return;
    }

    String decryptedResponse = "";
    List<String> header = getResponseHeaders(ENCRYPT_HEADER);
    boolean shouldDecypt = false;
    if(!header.isEmpty()){
        for (int i = 0; i < header.size(); i++) {
            shouldDecypt |=  header.get(i).contentEquals("HMACV1-AES256");
        }
    }
    if(shouldDecypt){
      String response = new String(d).trim();
      decryptedResponse = decryptResponse(response);
      try {
        d =   decryptedResponse.getBytes("UTF-8");
      } catch (UnsupportedEncodingException e) {
        AuditLog.warn("Exception", "Unsupported Encoding Exception", e);
      }
    }

    super.onResponse(d);
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
