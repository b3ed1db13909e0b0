package com.lanrilor.util;

import android.content.Context;
import android.os.Build;

/**
 * The Android API level the SDK runs on.
 */
public final class AndroidVersion {

    private AndroidVersion() {
    }

    public static int getSdkInt(Context context) {
        return Build.VERSION.SDK_INT;
    }
}
