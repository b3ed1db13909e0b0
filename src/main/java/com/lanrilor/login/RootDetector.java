package com.lanrilor.login;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;

/**
 * Thin wrapper over LanriLorDevice.isRooted for the given context.
 */
public class RootDetector
{
    private Context context;

    public RootDetector(Context context)
    {
        this.context = context;
    }

    public boolean isDeviceRooted()
    {
        return LanriLorDevice.isRooted(context);
    }
}
