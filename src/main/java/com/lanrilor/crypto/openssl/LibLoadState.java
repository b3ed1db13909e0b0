package com.lanrilor.crypto.openssl;

/**
 * Why loading the native crypto library failed.
 */
public enum LibLoadState {
    LIB_LOAD_EXCEPTION
}
