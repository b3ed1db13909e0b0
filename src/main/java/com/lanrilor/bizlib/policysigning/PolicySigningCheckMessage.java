package com.lanrilor.bizlib.policysigning;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.DeviceServiceUriBuilder;
import com.google.gson.Gson;

import text.codepoint.TextShifter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PolicySigningCheckMessage extends HttpGetMessage{
    private static final String logTag = "PolicySigningCheckMessage";
    private static final String policySigningPath = "/deviceservices/policysigningcertificate?requestType=x5c";

    private String responseBody = "";
    private PolicySigningCertificateInfo response;
    private Map<String, List<String>> headers;
    private boolean received = false;
    private String userAgent;

    public PolicySigningCheckMessage() throws IllegalAccessException, NoSuchMethodException {
        super("");
        try {
            SharedPreferences preferences = SDKContextManager.getInstance().getPreferences();
            // SharedPreferences method resolved by reflection from an encoded name
            Method method = SharedPreferences.class.getMethod(
                    TextShifter.shiftWithTriple("-*8\u001663)-%", '\u00da', '\u00dd', '\u0001'),
                    String.class, String.class);
            try {
                userAgent = (String) method.invoke(preferences, "userAgent", "");
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public PolicySigningCertificateInfo getResponse() {
        return response;
    }

    public Map<String, List<String>> getReceivedHeaders() {
        return headers;
    }

    @Override
    protected Map<String, String> getHeaders() {
        return TextUtils.isEmpty(userAgent) ? Collections.<String, String>emptyMap()
                : Collections.singletonMap("User-Agent", userAgent);
    }

    public String getResponseText() {
        return responseBody;
    }

    public boolean isReceived() {
        return received;
    }

    @Override
    public void onResponse(byte[] responseBytes) {
        ArgumentChecks.requireNonNull(responseBytes);

        if (getResponseStatusCode() != 200) {
            AuditLog.warn(logTag, String.format("PolicySigningCheckMessage HTTP Response Status Code: %s",
                    getResponseStatusCode()));
        } else {
            responseBody = new String(responseBytes);
            headers = getResponseHeaders();
            received = true;
            response = new Gson().fromJson(responseBody, PolicySigningCertificateInfo.class);
        }
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        try {
            HttpRequestUrl url = new DeviceServiceUriBuilder().createRequestUrl();
            SharedPreferences preferences = SDKContextManager.getInstance().getPreferences();
            // SharedPreferences method resolved by reflection from an encoded name
            Method method = SharedPreferences.class.getMethod(
                    TextShifter.shiftWith("?>N.POGMG", '\u001d', '\u0002'),
                    String.class, String.class);
            String host;
            try {
                host = (String) method.invoke(preferences, "host", "");
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            url.setHost(host);
            url.setPath(policySigningPath);
            return url;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
