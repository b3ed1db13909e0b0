package com.lanrilor.core.compliance;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import org.koin.java.KoinJavaComponent;

/**
 * Posts a compliance report to the console endpoint that the SDK settings hold under configKey,
 * signed with the application HMAC; wsType is the payload's content type.
 */
public class ComplianceReportMessage extends HttpPostMessage {

    private final String configKey;
    private final byte[] messageContent;
    private final String wsType;

    public ComplianceReportMessage(String configKey, byte[] messageContent, String wsType) {
        super("");
        this.configKey = configKey;
        this.messageContent = messageContent;
        this.wsType = wsType;
        Context context = SDKContextManager.getInstance().getContext();
        setHMACHeader(new HMACHeader(KoinJavaComponent.get(SDKDataModel.class).getSecureData(),
                context.getPackageName(), LanriLorDevice.getAwDeviceUid(context)));
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        String endpoint = SDKContextManager.getInstance().getConfigStore().getStringOrDefault(configKey, "");
        return endpoint.isEmpty() ? null : HttpRequestUrl.parse(endpoint, false);
    }

    @Override
    public byte[] getPostData() {
        return messageContent;
    }

    @Override
    public String getContentType() {
        return wsType;
    }
}
