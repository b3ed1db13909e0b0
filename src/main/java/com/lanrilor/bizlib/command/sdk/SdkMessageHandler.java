/*
 * Handles SEND_MESSAGE_TO_DEVICE in a chain of command handlers and passes every other command
 * type to the next handler. For that type, PushMessageParser reads the payload as XML, and the
 * message value it extracts goes to onPushMessageReceived on the application context.
 */
package com.lanrilor.bizlib.command.sdk;

import android.content.Context;

import com.lanrilor.bizlib.command.CommandStatusType;
import com.lanrilor.bizlib.command.CommandType;
import com.lanrilor.util.AuditLog;

import notification.ServiceCallbacks;

import org.xml.sax.SAXException;

public class SdkMessageHandler extends CommandHandler {

    private static final String logTag = "SdkMessageHandler";

    private Context appContext;

    public SdkMessageHandler(CommandHandler next, Context context) {
        super(next);
        // The application context is kept, and the ServiceCallbacks check below runs against it,
        // so the Application class itself must implement that interface.
        appContext = context.getApplicationContext();
    }

    @Override
    public CommandStatusType handleCommand(CommandType commandType, String payload) {
        CommandStatusType status;

        // SUCCESS is returned even when delivery is only logged because the context lacks
        // ServiceCallbacks. Only a SAXException gives FAILURE, and a null payload's
        // NullPointerException leaves this method.
        if (commandType == CommandType.SEND_MESSAGE_TO_DEVICE) {
            try {
                deliverPushMessage(payload);
                status = CommandStatusType.SUCCESS;
            } catch (SAXException e) {
                AuditLog.warn(logTag, "sax error", e);
                status = CommandStatusType.FAILURE;
            }
        } else {
            status = passToNextHandler(commandType, payload);
        }

        return status;
    }

    private void deliverPushMessage(String payload) throws SAXException {

        PushMessageParser pushMessageParser = new PushMessageParser(payload);
        pushMessageParser.parse();

        // This is null when the payload had no message element, and it is passed on as is.
        String message = pushMessageParser.getMessage();
        if (appContext instanceof ServiceCallbacks) {
            ((ServiceCallbacks) appContext).onPushMessageReceived(message);
        } else {
            AuditLog.warn(logTag, "Application class must implement PushNotificationContext to receive push notifications");
        }
    }
}
