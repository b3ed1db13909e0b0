/*
 * Joins the managed-app context and chain-host context into one interface type.
 */
package com.lanrilor.sdk.context.awsdkcontext.unenroll;

import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;

public interface ChainHost extends ManagedAppChain.ManagedAppContext, AwSdkContext.ChainHostContext {
}
