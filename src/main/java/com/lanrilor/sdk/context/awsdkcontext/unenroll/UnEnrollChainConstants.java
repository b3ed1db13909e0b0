/*
 * Declares only a private log tag string and no other members.
 */
package com.lanrilor.sdk.context.awsdkcontext.unenroll;

public final class UnEnrollChainConstants {
    private static final String TAG = "UnEnrollChain";
}
