package com.lanrilor.keymanagement.unifiedpin;

import android.content.Context;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinDependencies;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenStorage;

/**
 * Data the unified PIN flow keeps for the signed-in user across apps.
 */
public final class MobileFlowUtils {

    private MobileFlowUtils() {
    }

    /**
     * Forgets the unified PIN token of the user who is leaving (shared device check-out): the copy
     * cached in memory and the stored one.
     */
    public static void clearData(Context context) {
        if (context instanceof UnifiedPinDependencies) {
            TokenStorage storage = ((UnifiedPinDependencies) context).getHelper();
            storage.resetCachedToken();
            storage.clearToken();
        }
    }
}
