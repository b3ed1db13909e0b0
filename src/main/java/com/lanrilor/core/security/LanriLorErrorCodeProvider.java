package com.lanrilor.core.security;

import com.lanrilor.core.LanriLorDevice;

import java.util.List;

/**
 * Supplies the root-check error codes reported by LanriLorDevice.
 */
class LanriLorErrorCodeProvider implements ErrorCodeProvider
{
    @Override
    public List<Integer> getErrorCodes()
    {
        return LanriLorDevice.rootCheckErrorCodes();
    }
}
