/*
 * Builds an HMAC-signed HTTP POST that sends a JSON array of device events, as its JSON text, to a
 * fixed event path on the host given at construction.
 */
package com.lanrilor.log.eventreporting;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpRequestUrl;

import org.json.JSONArray;

public class EventSendMessage extends HttpPostMessage {

    private static final String EVENT_PATH = "/deviceservices/firedeviceevent";


    private String host;
    private JSONArray events;


    public EventSendMessage(String deviceUrl, HMACHeader header, JSONArray events) {
        super("");
        this.host = deviceUrl;
        this.events = events;
        setHMACHeader(header);
    }


    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public byte[] getPostData() {
        // The JSON text is encoded with the platform default charset.
        return events.toString().getBytes();
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        HttpRequestUrl url = HttpRequestUrl.parse(host, false);
        // Only the host comes from deviceUrl; the path is set here, so every message targets the
        // same endpoint.
        url.setPath(EVENT_PATH);
        return url;
    }
}
