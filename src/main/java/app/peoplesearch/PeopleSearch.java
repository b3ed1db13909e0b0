/*
 * Entry point that must be set up through initialize before any networking. It stores the
 * application Context, readies the request queue factory and session preferences, and hands the
 * token to the search service singleton. getContext serves that stored Context to code such as
 * BaseRequester.sendJsonRequest, and isNetworkAvailable reports whether the active network is
 * connected.
 */
package app.peoplesearch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.network.api.SessionPreferences;
import app.peoplesearch.network.RequestQueueFactory;
import app.peoplesearch.network.SearchServiceImpl;

public class PeopleSearch {

    private static PeopleSearch instance;
    private static Context appContext;


    private PeopleSearch() {

    }

    public static void initialize(Context context,String authToken) {
        appContext = context;
        RequestQueueFactory.init(context);
        // getContext() returns the context stored just above, so this line has to come after that
        // assignment.
        SessionPreferences.init(getContext());
        // SearchServiceImpl.getInstance() throws ExceptionInInitializerError unless
        // SearchServiceImpl.init has already run.
        SearchServiceImpl.getInstance().setAuthToken(authToken);
    }

    public static PeopleSearch getInstance() {
        if (instance == null) {
            instance = new PeopleSearch();
        }
        return instance;
    }

    public static Context getContext() {
        return appContext;
    }

    public boolean isNetworkAvailable(ConnectivityManager connMgr) {
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        // When there is no active network, getActiveNetworkInfo gives null, which is treated as
        // unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
