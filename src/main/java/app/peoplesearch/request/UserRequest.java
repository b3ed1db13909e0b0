/*
 * Fetches one user record by userId with a Bearer header, asking for the peopleSearchUser custom
 * schema extension through the fixed query string.
 */
package app.peoplesearch.request;

import static app.peoplesearch.AppConfig.USERS_PATH;

import app.peoplesearch.network.BaseRequester;
import app.peoplesearch.network.ResultCallback;

import com.android.volley.RequestQueue;

import java.util.HashMap;

public class UserRequest extends BaseRequester {
    public <T> void fetch(RequestQueue queue, String baseUrl,String authorization, String userId, ResultCallback<T> listener, Class<T> clazz) {
        try {
            String apiEndPoint = USERS_PATH +
                    userId +
                    "?customSchemaExtensionTypes=peopleSearchUser";
            // Only spaces are escaped, so a userId containing "?" or "&" changes the query.
            // Exceptions are printed and no callback follows.
            String url = (baseUrl + apiEndPoint).replace(" ","%20");
            HashMap<String,String> headers =  new HashMap<>();
            headers.put("Authorization", "Bearer " + authorization);
            sendRequest(queue, url,clazz, headers, true ,listener);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
