package com.lanrilor.bizlib.command;

import android.content.Context;

import com.lanrilor.bizlib.command.sdk.BaseCommandProcessor;
import com.lanrilor.net.BaseMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.net.securechannel.SecureChannelSettings;
import com.lanrilor.net.securechannel.SecureMessage;
import com.lanrilor.sdk.configuration.StatusEndpointChecker;
import com.lanrilor.util.AuditLog;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.xml.sax.SAXException;

/**
 * A class which executes tasks defined by a concrete implementation
 * Defines actions upon the receipt of commands
 * Subclasses should implement the onXXX messages if executing some handling upon receipt of a command is required
 */
public class CommandSendThread implements Runnable {
    protected static final Lock LOCK = new ReentrantLock();
    protected final Context context;
    protected final SecureChannelSettings secureChannel;
    protected final CommandMessage message;
    private final BaseCommandProcessor executor;
    private final CommandFactory commandFactory;

    /**
     *
     * @param context the application context
     * @param secureChannel the destination server
     * @param executor the receiver of commands resulting
     * @param commandFactory the command factory that transforms incoming commands to the actual command
     * @param message The message which is sent requesting commands
     */
    public CommandSendThread(Context context, SecureChannelSettings secureChannel,
                             BaseCommandProcessor executor, CommandFactory commandFactory,
                             CommandMessage message) {
        this.context = context;
        this.secureChannel = secureChannel;
        this.executor = executor;
        this.commandFactory = commandFactory;
        this.message = message;
    }

    public CommandSendThread(Context context, SecureChannelSettings secureChannel, BaseCommandProcessor executor,
                             CommandFactory commandFactory, HttpRequestUrl endpoint) {
        this.context = context;
        this.secureChannel = secureChannel;
        this.executor = executor;
        this.commandFactory = commandFactory;
        this.message = new CommandMessage(context, CommandStatusType.IDLE, "",
                secureChannel.getServerUrl(), endpoint);
    }

    /**
     * Executes an app command through the command processor
     * @param type the type of command
     * @param response the response from the server
     * @return -1 if the command is not an app command, otherwise 0 on failure or 1 on success
     * @throws SAXException
     * @throws MalformedURLException
     */
    private int executeCommand(CommandType type, String response) throws SAXException, MalformedURLException {
        int ret = -1;

        if (isAppCommand(type)) {
            CommandStatusType statusType = executor.execute(type, response);

            if (statusType == CommandStatusType.FAILURE) {
                ret = 0;
                AuditLog.warn("CommandSendThread : Failed to execute command of type " + type);
            } else {
                ret = 1;
            }
        }

        return ret;
    }

    /**
     * Tells whether the command installs or updates an application
     * @param type the target
     * @return true if the command is an app install or update command
     */
    private boolean isAppCommand(CommandType type) {
        return type == CommandType.UPDATE_APPLICATION || type == CommandType.INSTALL_APPLICATION;
    }

    /**
     * check if there are commands pending on server. If yes, get through all of them
     * @return a list of pending commands on the server
     * @throws SAXException
     * @throws MalformedURLException
     */
    protected List<Command> checkForCommands() throws SAXException, MalformedURLException {
        AuditLog.error("Checking for commands");
        Command command;
        boolean bErrorOccured = false;
        String commandId = "";
        CommandStatusType status = CommandStatusType.IDLE;
        List<Command> commands = new ArrayList<>();
        String xml = null;

        do {
            // Send an empty or previous msgID request to Server
            this.message.setStatus(status);
            this.message.setCommandId(commandId);
            this.message.clearResponse(); // clear response text before each call

            if (!sendCommandMessage(message)) {
                break;
            }

            xml = this.message.getResponse();

            if (xml == null) {
                AuditLog.warn("checkForCommands: null response; exit");
                bErrorOccured = true;
                break;
            }

            if (xml.length() > 0) {
                setSyncInProgress(true);
                CommandMessageParser parser = new CommandMessageParser(xml);
                parser.parse();
                command = commandFactory.createCommand(parser.type, parser.target, xml);
                AuditLog.error("checkForCommands: Command received from console = "+command.type);

                String incomingMessageId =  parser.messageId;
                if (!commandId.contentEquals(incomingMessageId)) {
                    commands.add(command);
                    status = CommandStatusType.SUCCESS;
                }
                changeState(command.type);
                // Process the command
                int success = executeCommand(command.type, command.response);
                switch(success) {
                    case 0 : bErrorOccured = true;
                        break;
                    case 1 : status = CommandStatusType.SUCCESS;
                        break;
                    default: persistCommand(command);
                        break;
                }
                commandId = incomingMessageId;
            }
        } while (!bErrorOccured && xml.length() > 0);

        setSyncInProgress(false);
        return commands;
    }

    /**
     * handles the failure response from the server
     * @param statusCode the http return code from the server
     */
    protected void handleFailure(int statusCode) {
        AuditLog.error("Command server returned failure. Check server logs. Response code: " + statusCode);
    }

    public void changeState(CommandType type) {
        AuditLog.info("CommandSendThread : OG ChangeState " + type);
    }

    /**
     * called to persist a command that is not executed while checking for commands
     * @param command the incoming Command object
     */
    protected void persistCommand(Command command) {
    }

    /**
     * called after the initial checkForCommands
     * processes the commands based on priority, executes them and notifies the responses to the server
     * @param commands the commands retrieved by the device
     * @throws SAXException
     */
    protected void processCommands(List<Command> commands) throws SAXException {
        if (null == commands || commands.size() == 0) {
            onNoCommands();
            return;
        }

        Collections.sort(commands, new CommandPriorityComparator());

        Iterator<Command> iterator = commands.iterator();
        while (iterator.hasNext()) {
            Command command = iterator.next();

            if (isAppCommand(command.type)) {
                continue;
            }
            this.onCommandExecuted(command);
            executor.execute(command.type, command.response);
        }
        onNoCommands();
        onCommandsProcessed();
    }

    public void setSyncInProgress(boolean b) {
        AuditLog.info("CommandSendThread : sync in progress State " + b);
    }

    /**
     * checks with the status endpoint whether an unauthorized response from the command endpoint is valid
     * @param message the message that is authenticated
     */
    protected boolean isUnauthorized(CommandMessage message) {
        boolean shouldRemove = false;
        AuditLog.debug("SDKClearApp", "checking command endpoint 401 response with status end point");
        shouldRemove = !StatusEndpointChecker.isAuthorized(secureChannel.getServerUrl(), message.getServerAddress().toString(), context);
        return shouldRemove;
    }

    /**
     * helper function to break down app state and prevent users from gaining access
     */
    protected void breakMdm() {
        AuditLog.info("Received 401: performing Break MDM!!");
        executor.execute(CommandType.BREAK_MDM, "");
    }

    /*
     * checks for commands on the server and processes them
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {

        try {
            LOCK.lock();
            List<Command> commands = checkForCommands();
            processCommands(commands);
        } catch (Exception e) {
            AuditLog.warn("An error occurred while checking for commands.", e);
        } finally {
            LOCK.unlock();
        }
    }

    protected void onNoCommands() {

    }

    protected void onCommandsProcessed() {

    }

    protected void onCommandExecuted(Command command) {

    }

    /**
     * @param message the message containing the command's endpoint and payload information
     * @return true if the command message was sent successfully, false if the request failed
     * @throws MalformedURLException if the underlying secure channel is misconfigured
     */
    protected boolean sendCommandMessage(CommandMessage message) throws MalformedURLException {
        boolean sendWasSuccessful = true;
        final BaseMessage request = new SecureMessage(secureChannel, message);
        request.send();
        final int statusCode = request.getResponseStatusCode();
        if (statusCode != 200) {
            sendWasSuccessful = false;
        }
        if (statusCode == 401 && isUnauthorized(message)) { //break MDM
            breakMdm();
        }
        // Error sending to server.
        if (!sendWasSuccessful) {
            handleFailure(statusCode);
        }
        return sendWasSuccessful;
    }

    private class CommandPriorityComparator implements Comparator<Command> {
        @Override
        public int compare(Command c1, Command c2) {
            return c1.getPriority().compareTo(c2.getPriority());
        }
    }
}
