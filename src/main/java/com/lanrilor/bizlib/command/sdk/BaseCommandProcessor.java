package com.lanrilor.bizlib.command.sdk;

import com.lanrilor.bizlib.command.CommandStatusType;
import com.lanrilor.bizlib.command.CommandType;

/**
 * Runs the commands the console sends through a chain of command handlers.
 */
public abstract class BaseCommandProcessor {

    private final CommandHandler handler;

    protected BaseCommandProcessor(CommandHandler handler) {
        this.handler = handler;
    }

    public CommandStatusType processCommand(CommandType commandType, String payload) {
        return handler.handleCommand(commandType, payload);
    }

    public CommandStatusType execute(CommandType commandType, String payload) {
        return processCommand(commandType, payload);
    }
}
