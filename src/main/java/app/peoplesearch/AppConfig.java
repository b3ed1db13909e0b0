/*
 * Build constants and the server-relative API paths that the request classes join to a base URL.
 * The search and users-summary paths end in "?" so query parameters follow directly, while the
 * hierarchy and users paths end in "/" so an id is appended straight after.
 */
package app.peoplesearch;

public final class AppConfig {

    public static final String APP_ID = "com.example.peoplesearch";
    public static final String BUILD_TYPE = "release" ;
    public static final String FLAVOR = "" ;
    public static final int VERSION_CODE = 1 ;
    public static final String VERSION_NAME = "1.0" ;

    //end points
    public static final String PEOPLE_SEARCH_PATH = "/SAAS/jersey/manager/api/tenants/tenant/peoplesearch?";
    public static final String USER_HIERARCHY_PATH = "/SAAS/jersey/manager/api/scim/UserHierarchy/";
    public static final String USERS_SUMMARY_PATH = "/SAAS/jersey/manager/api/scim/UsersSummary?";
    public static final String TENANT_INFO_PATH = "/SAAS/jersey/manager/api/tenants/tenant/info";
    public static final String USERS_PATH = "/SAAS/jersey/manager/api/scim/Users/";

    public static final boolean DEBUG = false;
}
