package com.lanrilor.net;

/**
 * What the SDK keeps from earlier answers of the console (the ETags of ETagManager), cleared with
 * the SDK's configuration.
 */
public final class NetworkCache
{
    public static final NetworkCache instance = new NetworkCache();

    public void clear()
    {
        ETagManager.INSTANCE.clearEtags();
    }
}
