package com.lanrilor.util;

import android.content.Context;

/**
 * Tells phones from large tablets by the screen's smallest width.
 */
public final class DeviceUtil {

    private static final int LARGE_TABLET_MIN_WIDTH_DP = 720;

    public enum DeviceType {
        PHONE,
        TABLET9
    }

    private DeviceUtil() {
    }

    public static DeviceType getDeviceType(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= LARGE_TABLET_MIN_WIDTH_DP
                ? DeviceType.TABLET9 : DeviceType.PHONE;
    }
}
