/*
 * Builds a paged users-summary GET with a Bearer header. Its filter asks for users whose search
 * tokens start with filterString.
 */
package app.peoplesearch.request;

import static app.peoplesearch.AppConfig.USERS_SUMMARY_PATH;

import app.peoplesearch.network.BaseRequester;
import app.peoplesearch.network.ResultCallback;

import com.android.volley.RequestQueue;

import java.net.URLEncoder;
import java.util.HashMap;

public class UsersSummaryRequest extends BaseRequester {
    public <T> void fetch(RequestQueue queue, String baseUrl, int startIndex,int count,String authorization, String filterString, ResultCallback<T> listener, Class<T> clazz) {
        try {
            String apiEndPoint = USERS_SUMMARY_PATH +
                    "startIndex=" + startIndex;
            // A count of 0 leaves out the count parameter; any other value, negative included, is
            // sent. startIndex is always sent.
            if(count!=0){
                apiEndPoint +=  "&count=" + count;
            }
            // Example: startIndex 1, count 20 and filterString "ann" give
            // "startIndex=1&count=20&filter=(searchTokens%20sw%20%22ann%22)". filterString is
            // escaped for the filter value and percent-encoded, with spaces as %20.
            String filterValue = String.valueOf(filterString).replace("\\", "\\\\").replace("\"", "\\\"");
            // URLEncoder writes spaces as "+", which are turned into %20 here. A literal "+" in
            // the input has already become %2B, so only spaces are affected.
            filterValue = URLEncoder.encode(filterValue, "UTF-8").replace("+", "%20");
            apiEndPoint +=  "&filter=(searchTokens%20sw%20%22"+filterValue+"%22)";
            String url = (baseUrl + apiEndPoint).replace(" ","%20");
            HashMap<String,String> headers =  new HashMap<>();
            headers.put("Authorization", "Bearer " + authorization);
            sendRequest(queue, url,clazz, headers, true ,listener);
        }catch (Exception e) {
            // Errors are only printed, and the listener gets no call.
            e.printStackTrace();
        }
    }
}
