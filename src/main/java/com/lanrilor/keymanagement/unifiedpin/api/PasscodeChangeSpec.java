/*
 * A P2PChannel that adds only one constant, the action name for a passcode change.
 */
package com.lanrilor.keymanagement.unifiedpin.api;

import com.lanrilor.sdk.p2p.P2PChannel;

public interface PasscodeChangeSpec extends P2PChannel {
    String CHANGE_PASSCODE_ACTION = "unifiedpin_change_passcode";
}
