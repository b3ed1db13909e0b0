package com.lanrilor.login.biometrics;

/**
 * A callback with a boolean return value.
 * This can be used where a callback is expecting a return value to respond to the event.
 */
public interface BooleanCallback {
    /**
     * The return value tells the caller how to respond to the event.
     */
    boolean handle(boolean input);
}
