package com.lanrilor.bizlib.command;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrilor.crypto.SecureStorage;
import com.lanrilor.net.securechannel.SecureChannelSettings;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.DeviceServiceUriBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

import text.codepoint.TextShifter;

/**
 * The SDK version of the Command Send Thread
 */
public class SdkCommandSendThread extends CommandSendThread {
    private static final String LOG_TAG = "SdkCommandSendThread";
    public static final String QUEUE_NAME = "CommandProcessorQueue";

    public SdkCommandSendThread(Context context, CommandSyncContext syncCommandContext) {
        super(context, new DeviceServiceUriBuilder().createSecureChannel(context), syncCommandContext.getCommandHandler(),
                syncCommandContext.getCommandFactory(), new SdkCommandMessage(context, syncCommandContext.getRequestor()));
    }

    @Override
    protected synchronized List<Command> checkForCommands() throws SAXException, MalformedURLException {
        return super.checkForCommands();
    }

    /**
     * Handler for http synchronization failure e.g. upon receipt of a 403 Forbidden error response
     * @param statusCode the http return code from the server
     */
    @Override
    protected synchronized void handleFailure(int statusCode) {
        super.handleFailure(statusCode);
        switch(statusCode) {
        case 403:
            AuditLog.info("handleFailure: 403");
            AuditLog.error("Received 403 response from server. Displaying the toast message to check the date/time settings.");
            break;
        case 412:
            // Rebuilds the secure channel
            SecureChannelSettings channel = null;
            DeviceServiceUriBuilder uriBuilder = new DeviceServiceUriBuilder();
            uriBuilder.reset();
            channel = uriBuilder.createSecureChannel(context);
            if (!channel.isConfigured())
                AuditLog.warn("Error setting up secure channel");
            break;
        default:
            break;

        }
    }

    /**
     * Gets triggered as soon as a command is received
     * @param type the type of the received command
     */
    @Override
    public synchronized void changeState(CommandType type) {
        super.changeState(type);
    }

    /**
     * Persists the command so that state can be maintained if an event occurs which causes the process to be killed.
     * This way, upon reboot or some other event, the process can continue processing previously received commands
     * @param command the incoming Command object
     */
    @Override
    protected synchronized void persistCommand(Command command) {
        try {
            if (null == command) {
                AuditLog.info(LOG_TAG, "command is null");
                return;
            }

            SharedPreferences preferences = SDKContextManager.getInstance().getPreferences();
            SecureStorage secureStorage = SDKContextManager.getInstance().getSecureStorage();
            Method method = SharedPreferences.class
                    .getMethod(TextShifter.decode("*'5\u001330&*\"", '=', '\u0005'), String.class, String.class);
            Object[] args = {"pending_commands_key", ""};
            Object stored;
            try {
                stored = method.invoke(preferences, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            byte[] decrypted = secureStorage.decryptString((String) stored);

            String jsonCommand = new String(decrypted);
            List<Command> commands = null;
            Gson gson = new Gson();


            AuditLog.info(LOG_TAG, "persistCommand --- jsonCommand " + jsonCommand);

            if (TextUtils.isEmpty(jsonCommand)) {
                commands = new ArrayList<>(1);
            } else {
                Type t = new TypeToken<List<Command>>() {
                }.getType();
                commands = gson.fromJson(jsonCommand, t);
            }

            if (commands.contains(command)) {
                return;
            }

            AuditLog.info(LOG_TAG, "persistCommand --- adding command " + command.type);
            commands.add(command);
            Method editMethod = SharedPreferences.class
                    .getMethod(TextShifter.decode("SQU_", '\u00d3', '\u00bc', '\u0001'));
            Object[] editArgs = new Object[0];
            Object editor;
            try {
                editor = editMethod.invoke(preferences, editArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) editor).putString("pending_commands_key", SDKContextManager.getInstance().getSecureStorage()
                    .encryptString(gson.toJson(commands))).apply();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    protected synchronized void processCommands(List<Command> commands) throws SAXException {
        super.processCommands(commands);
    }

    @Override
    public synchronized void setSyncInProgress(boolean isSyncInProgress) {
        super.setSyncInProgress(isSyncInProgress);
    }

    @Override
    protected synchronized void onCommandsProcessed() {
        super.onCommandsProcessed();

    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
