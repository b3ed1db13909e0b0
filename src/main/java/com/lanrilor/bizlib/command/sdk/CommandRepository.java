package com.lanrilor.bizlib.command.sdk;

import android.content.Context;

import com.lanrilor.bizlib.command.CommandStatusType;
import com.lanrilor.bizlib.command.CommandType;
import com.lanrilor.util.AuditLog;

/**
 * The chain's handler for the command types no earlier handler takes: the SDK has no handling of
 * its own for them, so it logs the command and passes it on (failure at the end of the chain).
 */
public class CommandRepository extends CommandHandler {

    private static final String logTag = "CommandRepository";

    public CommandRepository(Context context, CommandHandler next) {
        super(next);
    }

    @Override
    public CommandStatusType handleCommand(CommandType commandType, String payload) {
        AuditLog.warn(logTag, "No handler for command: " + commandType);
        return passToNextHandler(commandType, payload);
    }
}
