package com.lanrilor.gateway.cert;

import com.lanrilor.net.HttpRequestUrl;

/** Where the gateway's client certificate is fetched from, and whether it has been. */
public final class ClientCertSettings {

    private static volatile HttpRequestUrl gatewayUrl;
    private static volatile String host;
    private static volatile String groupId;
    private static volatile boolean certificateFetched;

    private ClientCertSettings() {
    }

    public static HttpRequestUrl getGatewayUrl() {
        return gatewayUrl;
    }

    public static void setGatewayUrl(HttpRequestUrl url) {
        gatewayUrl = url;
    }

    public static void setHost(String gatewayHost) {
        host = gatewayHost;
    }

    public static void setGroupId(String gatewayGroupId) {
        groupId = gatewayGroupId;
    }

    public static void setCertificateFetched(boolean fetched) {
        certificateFetched = fetched;
    }
}
