/*
 * A final class that holds only a log tag constant.
 */
package com.lanrilor.keymanagement.unifiedpin.hwtoken;

public final class HwBackedTokenStorage {

    private static final String LOG_TAG = "HWBackedTokenStorage";
}
