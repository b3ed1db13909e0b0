package com.lanrilor.bizlib.command;

/**
 * The state the device reports to the console's command processor with each command request:
 * idle (asking for the next command), or the outcome of the last command.
 */
public enum CommandStatusType {
    IDLE(0), SUCCESS(1), FAILURE(2);

    public final int code;

    CommandStatusType(int code) {
        this.code = code;
    }
}
