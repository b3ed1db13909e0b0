/*
 * Turns a parsed command type, numeric target and raw server reply into a Command.
 */
package com.lanrilor.bizlib.command;

public interface CommandFactory {
    Command createCommand(CommandType type, int target, String response);
}
