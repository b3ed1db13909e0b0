package app.peoplesearch.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue of the app, made on the application context at first use.
 */
public class RequestQueueFactory {

    private static RequestQueue requestQueue;

    public static void init(Context context) {
        getRequestQueue(context);
    }

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
