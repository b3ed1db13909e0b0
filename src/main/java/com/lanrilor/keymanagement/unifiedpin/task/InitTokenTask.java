package com.lanrilor.keymanagement.unifiedpin.task;

import android.content.Context;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinDependencies;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenStorage;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.UnifiedPinToken;
import com.lanrilor.util.AuditLog;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Brings the unified PIN token in and opens it with the application's token crypto: the token is
 * read from the token storage (first re-read from its store when retrieve is set), waiting up to
 * the timeout, tried 1 + retryCount times. True when a token was found and decrypted.
 */
public class InitTokenTask implements Callable<Boolean> {

    private static final String TAG = "InitTokenTask";

    private final Context context;
    private final int timeout;
    private final TimeUnit timeUnit;
    private final int retryCount;
    private final boolean retrieve;
    private final boolean pinExists;

    public InitTokenTask(Context context, int timeout, TimeUnit timeUnit, int retryCount,
                         boolean retrieve, boolean pinExists) {
        this.context = context.getApplicationContext();
        this.timeout = timeout;
        this.timeUnit = timeUnit;
        this.retryCount = retryCount;
        this.retrieve = retrieve;
        this.pinExists = pinExists;
    }

    @Override
    public Boolean call() throws Exception {
        if (!(context instanceof UnifiedPinDependencies)) {
            AuditLog.warn(TAG, "application does not provide unified PIN dependencies");
            return false;
        }
        UnifiedPinDependencies dependencies = (UnifiedPinDependencies) context;
        TokenStorage storage = dependencies.getHelper();
        for (int attempt = 0; attempt <= retryCount; attempt++) {
            if (retrieve) {
                storage.retrieveToken();
            }
            UnifiedPinToken token = storage.getToken(timeout, timeUnit);
            if (token != null) {
                return token.decryptWith(dependencies.getReceiver(), pinExists);
            }
            AuditLog.info(TAG, "no token yet, attempt " + (attempt + 1) + " of " + (retryCount + 1));
        }
        return false;
    }
}
