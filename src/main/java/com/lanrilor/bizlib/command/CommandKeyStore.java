package com.lanrilor.bizlib.command;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import org.koin.java.KoinJavaComponent;

/**
 * The key for command answers the console encrypts (x-aw-encrypt: HMACV1-AES256): the app's HMAC
 * token, which the SDK's data model keeps in its secure data.
 */
final class CommandKeyStore {

    private CommandKeyStore() {
    }

    static String getKey() {
        byte[] hmac = KoinJavaComponent.get(SDKDataModel.class).getSecureData();
        return hmac == null ? null : new String(hmac);
    }
}
