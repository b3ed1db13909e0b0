/*
 * Builds a sampler for the current network and has it mark ACTIVE usage rows from an earlier day
 * as PENDING. Failures are logged instead of thrown out of run.
 */
package com.lanrilor.datasampling;

import android.content.Context;

import com.lanrilor.crypto.SecureStorage;
import com.lanrilor.util.AuditLog;

public class DataSamplingRunnable implements Runnable
{
    Context context;
    SecureStorage credentials;

    public DataSamplingRunnable(Context context, SecureStorage credentials)
    {
        this.context = context;
        this.credentials = credentials;
    }

    @Override
    public void run()
    {
        String errorMsg = "Exception in getting App Data Sampler";
        try
        {
            DataUsageSampler appUsageTracker = DataSamplerFactory.create(context, credentials);
            // Let the data sampler do some work.
            appUsageTracker.markStalePending(context);
            // Returning here skips the warning below, so the warning is logged only on failure.
            return;
        }
        catch (IllegalStateException e)
        {
            // The factory throws IllegalStateException for network mode 4. Any other exception
            // keeps the generic message.
            errorMsg = "Not a known network connection type";
        }
        catch (Exception e)
        {
        }
        AuditLog.warn(errorMsg);
    }
}
