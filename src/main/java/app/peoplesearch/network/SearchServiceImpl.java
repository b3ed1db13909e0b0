/*
 * Keeps one shared SearchApi implementation. Each API call becomes a one-off request object from
 * app.peoplesearch.request, sent on a single Volley queue. init must run before getInstance, and
 * calling init again replaces the earlier instance. The token set through setAuthToken is static,
 * so it survives a new init. Every call passes it as the first string argument of fetch, and the
 * request classes place that argument in front of the endpoint path.
 */
package app.peoplesearch.network;

import android.content.Context;

import app.peoplesearch.request.SearchRequest;
import app.peoplesearch.request.TenantInfoRequest;
import app.peoplesearch.request.UserHierarchyRequest;
import app.peoplesearch.request.UserRequest;
import app.peoplesearch.request.UsersSummaryRequest;

import com.android.volley.RequestQueue;

public class SearchServiceImpl extends BaseRequester implements SearchApi {
    /**
     * The queue from RequestQueueFactory, set in the constructor and shared by every call.
     */
    private RequestQueue requestQueue;
    private static SearchApi instance;
    public static void init(Context context) {
        instance = new SearchServiceImpl(context);
    }
    /**
     * Static, so there is one value for all instances; it is null until setAuthToken runs.
     */
    private static String authToken;
    private Context context;

    private SearchServiceImpl(Context context) {
        this.context = context;
        setRequestQueue(RequestQueueFactory.getRequestQueue(context));
    }


    public static SearchApi getInstance() {
        if (instance == null) {
            // PeopleSearch.initialize also goes through here, so init has to be called before it.
            throw new ExceptionInInitializerError("Please call init first");
        }
        return instance;
    }

    public String getAuthToken() {
        return authToken;
    }

    @Override
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    @Override
    public <T> void searchPeople(String authorization, String userName, ResultCallback<T> listener, Class<T> clazz) {
        SearchRequest searchUsersRequest = new SearchRequest();
        // authToken fills fetch's baseUrl parameter, and authorization becomes the Bearer header
        // value.
        searchUsersRequest.fetch(getRequestQueue(),authToken, authorization, userName, listener, clazz);
    }

    @Override
    public <T> void getUsersSummary(int startIndex,int count,String authorization, String filterString, ResultCallback<T> listener, Class<T> clazz) {
        UsersSummaryRequest usersSummaryRequest = new UsersSummaryRequest();
        usersSummaryRequest.fetch(getRequestQueue(),authToken, startIndex,count,authorization,filterString, listener, clazz);
    }

    @Override
    public <T> void getUser(String authorization, String userId, ResultCallback<T> listener, Class<T> clazz) {
        UserRequest userRequest = new UserRequest();
        userRequest.fetch(getRequestQueue(),authToken, authorization, userId, listener, clazz);
    }

    @Override
    public <T> void getUserHierarchy(String authorization, String userId, ResultCallback<T> listener, Class<T> clazz) {
        UserHierarchyRequest userHierarchyRequest = new UserHierarchyRequest();
        userHierarchyRequest.fetch(getRequestQueue(),authToken, authorization, userId, listener, clazz);
    }
    @Override
    public <T> void getTenantInfo(ResultCallback<T> listener, Class<T> clazz) {
        TenantInfoRequest tenantInfoRequest = new TenantInfoRequest();
        tenantInfoRequest.fetch(getRequestQueue(),authToken, listener, clazz);
    }
}
