package com.lanrilor.sdk.appinfo;

import android.os.Bundle;

/**
 * Tells the client whether the action it asked for through ClientAppInfo succeeded; both calls
 * get the result bundle the SDK sent back.
 */
public interface ActionStatusListener {

    void onActionSuccess(Bundle resultData);

    void onActionFailure(Bundle resultData);
}
