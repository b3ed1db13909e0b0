package com.lanrilor.sdk.context.awsdkcontext.chain;

/**
 * Implemented by an application that tells the SDK how the user logged in (online or offline),
 * so compliance settings fetches can be scheduled for online logins only.
 */
public interface SDKLoginDataCollector {
    int getLoginMode();
}
