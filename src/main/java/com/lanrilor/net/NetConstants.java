/*
 * Shared network constants, here the content type for version-2 JSON payloads.
 */
package com.lanrilor.net;

public final class NetConstants {
    private final static String TAG = "AppStatusMessage";
    public static final @org.jetbrains.annotations.NotNull
    String JSON_V2_CONTENT_TYPE = "application/json;version=2";
}
