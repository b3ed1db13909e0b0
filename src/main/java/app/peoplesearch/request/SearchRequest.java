/*
 * Builds the people-search GET. userName becomes the tenantId query value after baseUrl and
 * PEOPLE_SEARCH_PATH, and the request goes through sendRequest as an absolute URL with a Bearer
 * header.
 */
package app.peoplesearch.request;

import static app.peoplesearch.AppConfig.PEOPLE_SEARCH_PATH;

import app.peoplesearch.network.BaseRequester;
import app.peoplesearch.network.ResultCallback;

import com.android.volley.RequestQueue;

import java.util.HashMap;

public class SearchRequest extends BaseRequester {
    public <T> void fetch(RequestQueue queue, String baseUrl, String authorization, String userName, ResultCallback<T> listener, Class<T> clazz) {
        try {
            String apiEndPoint = PEOPLE_SEARCH_PATH + "tenantId="+ userName;
            // Only spaces are escaped; other reserved characters in userName go into the URL
            // unchanged. On an exception the trace is printed and the listener is never called.
            String url = (baseUrl + apiEndPoint).replace(" ","%20");
            HashMap<String,String> headers =  new HashMap<>();
            headers.put("Authorization", "Bearer " + authorization);
            sendRequest(queue, url,clazz, headers, true ,listener);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
