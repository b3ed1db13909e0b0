package com.vmware.awapteligentbridge;

import com.lanrilor.sdk.LanriLorSDKException;

/**
 * Bridge interface that the SDK's analytics bridge service implements for the callers bound to it:
 * whether the SDK is ready, fetching the analytics credentials token, and encrypting and
 * decrypting that token with the SDK's data key.
 */
public interface IAWApteligentService {

    boolean isSDKReady();

    void fetchLanrilorCredentialsToken() throws LanriLorSDKException;

    byte[] encryptToken(String token);

    String decryptToken(byte[] encryptedToken);
}
