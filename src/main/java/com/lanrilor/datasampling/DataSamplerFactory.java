/*
 * Initialises the SDK context, then reads the stored network mode or detects it. It returns the
 * sampler that credits usage to that network's column: 1 gives Wi-Fi, 2 cellular and 3 roaming.
 */
package com.lanrilor.datasampling;

import android.content.Context;

import com.lanrilor.crypto.SecureStorage;
import com.lanrilor.sdk.context.SDKContextManager;

/**
 * Factory that creates instances of the DataSampler depending on the current 
 * network type.
 * 
 *
 */
public class DataSamplerFactory
{
    public static DataUsageSampler create(Context context, SecureStorage secureStorageImpl) throws IllegalAccessException, NoSuchMethodException
    {
        SDKContextManager.getInstance().initialize(context, secureStorageImpl);
        DataSamplingPreferences sampleState = new DataSamplingPreferences(context);
        int networkMode = sampleState.getOrDetectNetworkMode(context);
        // getOrDetectNetworkMode already saves a freshly detected mode when the stored one is 0.
        // It can therefore still return 0 only if detection itself reported 0, and this retry
        // detects again.
        if (networkMode == 0)
        {
            networkMode = sampleState.getOrDetectNetworkMode(context);
        }
        else if (networkMode == 4)
        {
            // Mode 4 is saved before throwing, so later calls read 4 without detecting again until
            // finishSampling resets the mode to 0.
            sampleState.saveNetworkMode(context);
            throw new IllegalStateException("No internet connectiion to sample usage");
        }
        DataUsageSampler sampler = null;
        // Creates a different sampler depending on network connection. 
        if (networkMode == 1)
        {
            sampler = new WifiDataSampler(context);
        }
        else if (networkMode == 2)
        {
            sampler = new CellularDataSampler(context);
        }
        else if (networkMode == 3)
        {
            sampler = new RoamingDataSampler(context);
        }
        // Any mode other than 1, 2 or 3 reaches here with the sampler still null.
        return sampler;
    }
}
