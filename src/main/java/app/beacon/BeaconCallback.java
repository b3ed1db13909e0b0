/*
 * Callback contract: initialization with an Android Context, a time setter, hooks for a response
 * status and a server URL change, and an HttpRequestUrl accessor.
 */
package app.beacon;

import android.content.Context;

import com.lanrilor.bizlib.beacon.BeaconResponseStatusCode;
import com.lanrilor.net.HttpRequestUrl;

public interface BeaconCallback {
    void initialize(Context context);

    void setBeaconTime(long time);

    void onBeaconResponse(BeaconResponseStatusCode statusCode);

    void onServerUrlChanged(String serverUrl);

    HttpRequestUrl getSession();
}
