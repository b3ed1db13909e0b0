/*
 * Fetches tenant info with a GET to baseUrl plus TENANT_INFO_PATH, sent as an absolute URL.
 */
package app.peoplesearch.request;

import static app.peoplesearch.AppConfig.TENANT_INFO_PATH;

import app.peoplesearch.network.BaseRequester;
import app.peoplesearch.network.ResultCallback;

import com.android.volley.RequestQueue;

import java.util.HashMap;

public class TenantInfoRequest extends BaseRequester {
    public <T> void fetch(RequestQueue queue, String baseUrl, ResultCallback<T> listener,Class<T> clazz) {
        try {
            String apiEndPoint = TENANT_INFO_PATH;
            String url = (baseUrl + apiEndPoint).replace(" ","%20");
            // The map stays empty, so no Authorization header is sent. An exception below is
            // printed and no callback follows.
            HashMap<String,String> headers =  new HashMap<>();
            sendRequest(queue, url,clazz, headers, true ,listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
