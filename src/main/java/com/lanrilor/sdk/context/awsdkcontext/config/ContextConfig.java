package com.lanrilor.sdk.context.awsdkcontext.config;

/**
 * Configuration a data model carries for its chain (SDKDataModel.get/setContextConfig).
 */
public interface ContextConfig {
}
