package com.lanrilor.sdk.p2p;

import android.content.ComponentName;
import android.os.Bundle;

/**
 * Receives data responses from peers of a channel.
 *
 */
public interface ResponseListener {

  void onDataResponse(ComponentName from, P2PChannel channel, Bundle data, int target);
}
