package com.lanrilor.bizlib.command.sdk;

import com.lanrilor.bizlib.command.CommandStatusType;
import com.lanrilor.bizlib.command.CommandType;

/**
 * One link of the command handler chain: handles its command types and passes the others on.
 */
public abstract class CommandHandler {

    private final CommandHandler next;

    protected CommandHandler(CommandHandler next) {
        this.next = next;
    }

    public abstract CommandStatusType handleCommand(CommandType commandType, String payload);

    protected CommandStatusType passToNextHandler(CommandType commandType, String payload) {
        if (next == null) {
            return CommandStatusType.FAILURE;
        }
        return next.handleCommand(commandType, payload);
    }
}
