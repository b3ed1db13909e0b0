/*
 * Contract for the people-search calls. Each method starts an asynchronous request and reports to
 * the ResultCallback, and clazz decides whether the body arrives as a String or as a Gson-mapped
 * object. The implementation holds the auth token and the request queue.
 */
package app.peoplesearch.network;

import com.android.volley.RequestQueue;

public interface SearchApi {

    String getAuthToken();

    RequestQueue getRequestQueue();

    void setRequestQueue(RequestQueue requestQueue);

    <T>  void getUserHierarchy(String authorization, String userId, ResultCallback<T> listener, Class<T> clazz);

    <T>  void getUser(String authorization, String userId, ResultCallback<T> listener, Class<T> clazz);

    <T>  void searchPeople( String authorization, String userName, ResultCallback<T> listener, Class<T> clazz);

    <T>  void getTenantInfo( ResultCallback<T> listener, Class<T> clazz);

    void setAuthToken(String authToken);

    <T>  void getUsersSummary(int startIndex, int count,String authorization, String filterKeyword, ResultCallback<T> listener, Class<T> clazz);
}
