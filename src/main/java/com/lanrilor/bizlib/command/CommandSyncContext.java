/*
 * Supplies what a command sync needs: the send thread, requestor name, command factory and the
 * processor that runs commands; none may be null.
 */
package com.lanrilor.bizlib.command;

import androidx.annotation.NonNull;

import com.lanrilor.bizlib.command.sdk.BaseCommandProcessor;

public interface CommandSyncContext {
    @NonNull
    CommandSendThread getSendThread();

    @NonNull
    String getRequestor();

    @NonNull
    CommandFactory getCommandFactory();

    @NonNull
    BaseCommandProcessor getCommandHandler();
}
