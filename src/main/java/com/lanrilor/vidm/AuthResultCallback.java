package com.lanrilor.vidm;

import net.openid.appauth.AuthState;

/**
 * Callback interface to receive authentication result
 */
public interface AuthResultCallback {
   /**
    * ex is null on success. authState is passed on failure too.
    */
   void onResult(AuthState authState,
                                Exception ex);
}
