/*
 * Holds shared constants for network calls: a 30000 ms timeout with one retry, a no-connection
 * message, server path fragments for user, tenant and search requests, and a base URL read once
 * from SearchServiceImpl's singleton when the class loads. parseJson turns a JSON string into an
 * instance of the given class with a new Gson each call.
 */
package app.network.api;

import app.peoplesearch.network.SearchServiceImpl;
import com.google.gson.Gson;

/**
 * Class to hold all the APIs supported by the app
 */
public class ApiConfig {

	public static final String CLASS_NAME = "e.e.a.a.f.a";

	public static final int TIMEOUT_MS = 30000;
	public static final int RETRY_COUNT = 1;
	public static final float DEFAULT_SCALE = 1.0f;
	public static final String NO_CONNECTION_MESSAGE = "Please check your internet connection.";

	public static final String EMPTY = "";
	public static final String SPACE = " ";

	/**
	 * Ends with '?' so a query string can be appended directly, while USER_PATH and
	 * USER_HIERARCHY_PATH end with '/'.
	 */
	public static final String USERS_SUMMARY_PATH = "/SAAS/jersey/manager/api/scim/UsersSummary?";

	public static final String USER_PATH = "/SAAS/jersey/manager/api/scim/Users/";

	public static final String TENANT_INFO_PATH = "/SAAS/jersey/manager/api/tenants/tenant/info";
	public static final String USER_HIERARCHY_PATH = "/SAAS/jersey/manager/api/scim/UserHierarchy/";

	public static final String PEOPLE_SEARCH_PATH = "/SAAS/jersey/manager/api/tenants/tenant/peoplesearch?";

    public static final String BASE_URL = SearchServiceImpl.getInstance().getAuthToken();

	public static <T> T parseJson(String data, Class<T> classTag) {
		return  new Gson().fromJson(data, classTag);
	}
}
