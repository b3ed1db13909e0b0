/*
 * Requests the hierarchy of one user. userId is appended after USER_HIERARCHY_PATH's trailing
 * slash, and the GET carries a Bearer header.
 */
package app.peoplesearch.request;

import static app.peoplesearch.AppConfig.USER_HIERARCHY_PATH;

import app.peoplesearch.network.BaseRequester;
import app.peoplesearch.network.ResultCallback;

import com.android.volley.RequestQueue;

import java.util.HashMap;

public class UserHierarchyRequest extends BaseRequester {
    public <T> void fetch(RequestQueue queue, String baseUrl,String authorization, String userId, ResultCallback<T> listener, Class<T> clazz) {
        try {
            String apiEndPoint = USER_HIERARCHY_PATH + userId;
            // Spaces become %20, and nothing else in userId is encoded. On an exception the
            // listener gets no call.
            String url = (baseUrl+apiEndPoint).replace(" ","%20");
            HashMap<String,String> headers =  new HashMap<>();
            headers.put("Authorization", "Bearer " + authorization);
            sendRequest(queue, url,clazz, headers, true ,listener);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
