package com.lanrilor.login.ui.activity;

import com.lanrilor.sdk.LanriLorSDKException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *  Receives the results and errors encountered when running through the sdk flows
 */
public interface ResultListener {

    /**
     * Source-only marker for the state parameter. It is discarded after compilation and carries no
     * list of allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SourceRetention {}

    /**
     * Invoked when SDK process status changes.
     *
     *  @param state
     *          the new state
     */
    void onStateChanged(@SourceRetention int state);

    /**
     * Invoked when SDK process encounters an error.
     *
     * @param ex
     *         the {@link LanriLorSDKException} describing the error
     **/
    void onFailure(LanriLorSDKException ex);

    /**
     *  Invoked when SDK process completed.
     *
     *  @param success
     *          whether the process succeeded
     */
    void onCompleted(boolean success);
}
