/*
 * Builds the XML body posted to the command endpoint and keeps the server's reply as trimmed text.
 * The caller sets the status and command id before each send. getPostData writes them, with the
 * device uid, into a cmd element, and onResponse stores the reply for getResponse. A null or blank
 * reply leaves the stored text unchanged, so clearResponse must run before each send to tell an
 * empty reply from a stale one.
 */
package com.lanrilor.bizlib.command;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.net.securechannel.Securable;
import com.lanrilor.util.AuditLog;

import app.debug.DebugMode;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class CommandMessage extends HttpPostMessage implements Securable {

  private static final String PROCESSOR_NAME = "commandProcessor";
  private CommandStatusType status;
  private String commandId;
  private final Context context;
  private final HttpRequestUrl endpoint;
  /**
   * Starts as "" and is never set to null, so getResponse returns "" when nothing usable arrived.
   */
  private String response = "";

  public CommandMessage(Context context, CommandStatusType status, String commandId, String userAgent, HttpRequestUrl endpoint)
  {
    super(userAgent);
    this.status = status;
    this.commandId = commandId;
    this.context = context;
    this.endpoint = endpoint;
  }

  public void clearResponse() {
    response = "";
  }

  public String getResponse() {
    return response;
  }

  public void setStatus(CommandStatusType status) {
    this.status = status;
  }

  /**
   * Lets subclasses add their own elements inside the cmd element.
   */
  protected void writeExtraTags(XmlSerializer s) throws IllegalArgumentException, IllegalStateException, IOException {

  }

  @Override
  public void onResponse(byte[] d) {

    if (d != null) {
      String result = new String(d).trim();
      if (!TextUtils.isEmpty(result)) {
        response = result;
      }
    }

  }

  @Override
  public String getSecureId() {

    return PROCESSOR_NAME;

  }

  public void setCommandId(String commandId) {
    this.commandId = commandId;
  }

  @Override
  protected int getConnectTimeoutMillis() {

    // Connect and read both time out after 60 seconds.
    return 60000;
  }

  @Override
  public String getContentType() {

    return "text/xml";
  }

  @Override
  public byte[] getPostData() {

    XmlSerializer serializer = Xml.newSerializer();
    StringWriter writer = new StringWriter();
    try {
      serializer.setOutput(writer);
      serializer.startDocument("UTF-8", true);
      serializer.startTag("", "cmd");
      serializer.startTag("", "uid");
      serializer.text(LanriLorDevice.getAwDeviceUid(context));
      serializer.endTag("", "uid");
      serializer.startTag("", "status");
      serializer.text(String.valueOf(status.code));
      serializer.endTag("", "status");

      // Left out when commandId is null or empty, as on a first poll made with an empty id.
      if (!TextUtils.isEmpty(commandId)) {
        serializer.startTag("", "cmdId");
        serializer.text(commandId);
        serializer.endTag("", "cmdId");
      }

      // Runs after cmdId and before the closing tag, so subclass elements become the last children
      // of cmd.
      writeExtraTags(serializer);

      serializer.endTag("", "cmd");
      serializer.endDocument();
      String stringWriter = writer.toString();

      if (DebugMode.isDebuggable()) {
        AuditLog.info("Command Message:" + stringWriter);
      }

      return stringWriter.getBytes();
    } catch (Exception e) {
      AuditLog.warn("Error in forming the Xml document to send to the command endpoint.", e);
    }

    // Reached only after a serializer or hook exception, so the body is then empty.
    return new byte[0];
  }

  @Override
  public HttpRequestUrl getServerAddress() {

    return endpoint;
  }

  @Override
  protected int getReadTimeoutMillis() {

    return 60000;
  }

}
