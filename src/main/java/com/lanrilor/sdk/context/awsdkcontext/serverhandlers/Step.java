/*
 * Callback a launched step invokes to resume its waiting handler.
 */
package com.lanrilor.sdk.context.awsdkcontext.serverhandlers;

public interface Step {
    void proceed();
}
