package com.lanrilor.bizlib.command;

/**
 * Order in which received commands are processed.
 */
public enum CommandPriority {
    LOW
}
