package com.lanrilor.bizlib.command.sdk;

/**
 * Runs the commands the console sends through a chain of command handlers.
 */
public abstract class BaseCommandProcessor {
}
