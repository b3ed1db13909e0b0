/*
 * Builds a plain Command, so init does no response parsing.
 */
package com.lanrilor.bizlib.command;

public class DefaultCommandFactory implements CommandFactory {
    @Override
    public Command createCommand(CommandType type, int target, String response) {
        return new Command(type, target, response);
    }
}
