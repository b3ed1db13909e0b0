/*
 * Logs each command it receives and then hands it to the base processor. That processor's chain
 * starts with an SdkMessageHandler whose next handler is a CommandRepository.
 */
package com.lanrilor.bizlib.command.sdk;

import android.content.Context;

import com.lanrilor.bizlib.command.CommandStatusType;
import com.lanrilor.bizlib.command.CommandType;
import com.lanrilor.util.AuditLog;

public class SdkCommandProcessor extends BaseCommandProcessor {

    private static final String logTag = "SdkCommandProcessor";

    public SdkCommandProcessor(Context context) {
        super(new SdkMessageHandler(new CommandRepository(context, null), context));
    }


    /**
     * Each call builds a new processor with a new handler chain and caches nothing, so
     * synchronized only serializes these constructions.
     */
    public synchronized static SdkCommandProcessor getInstance(Context context) {
        return new SdkCommandProcessor(context);
    }


    @Override
    public CommandStatusType processCommand(CommandType commandType, String payload) {
        AuditLog.info(logTag, "Command received: " + commandType.toString());
        return super.processCommand(commandType, payload);
    }

}
