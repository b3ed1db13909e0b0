/*
 * Shared constant tag strings that callers pass with log messages.
 */
package com.lanrilor.log;

/**
 * Tags used when logging.
 */
public interface LogTags {
    String PROXY_TAG = "Proxy";
    String CERT_PINNING_TAG = "CertPinning";
    String CHANNEL_TAG = "Channel";

    /**
     * These tags group messages by PBE subsystem, such as rotation and storage, or by SDK state.
     */
    String PBE_INIT_TAG = "PBEInit";
    String PBE_CHANNEL_TOKEN_TAG = "PBEChannelToken";
    String PBE_CHANNEL_CHANGE_TAG = "PBEChannelChange";
    String PBE_ROTATE_TAG = "PBERotate";
    String PBE_STORAGE_TAG = "PBEStorage";
    String PBE_NOTIFICATION_SYNC_TAG = "PBENotificationSync";
    String SDK_CLEAR_APP_TAG = "SDKClearApp";
    String SDK_STATE_TAG = "SDKState";

    String SITH_TAG = "SITH";
}
