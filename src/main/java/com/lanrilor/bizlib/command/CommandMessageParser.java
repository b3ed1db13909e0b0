/*
 * Reads the message id, command type and target out of a command XML reply. parse hands the stored
 * string to the platform SAX parser. characters gathers text into one buffer, and endElement reads
 * that buffer when an id, type or target element closes, then empties it. The results are left in
 * the public fields for the caller to read after parse returns.
 */
package com.lanrilor.bizlib.command;

import android.util.Xml;

import com.lanrilor.util.AuditLog;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CommandMessageParser extends DefaultHandler 
{
  public String messageId;
  /**
   * Stays null until a type element closes; any later type elements are ignored.
   */
  public CommandType type = null;
  /**
   * Stays 0 if no target element appears or its text is not an integer.
   */
  public int target = 0;

  private static final String TAG = "CommandMessageParser";
  private static final String ID_ELEMENT = "id";
  private static final String TYPE_ELEMENT = "type";
  private static final String TARGET_ELEMENT = "target";

  private final String xml;
  private final StringBuilder buffer = new StringBuilder();

  public CommandMessageParser(String xmlMessage) 
  {
    this.xml = xmlMessage;
  }

  private void setMessageId(String messageId) 
  {
    this.messageId = messageId.trim();
  }

  private void parseTarget(String targetStr)
  {
    try
    {
      this.target = Integer.parseInt(targetStr.trim());
    }
    catch(NumberFormatException ex)
    {
      AuditLog.warn(TAG,"Target sent in command is not a valid value!");
    }
  }

  private void parseType(String typeStr)
  {
    // Unlike a bad target, non-numeric type text throws NumberFormatException and aborts parse.
    this.type = CommandType.fromCode(Integer.parseInt(typeStr.trim()));
  }

  public void parse() throws SAXException 
  {
    if (this.xml == null)
      throw new NullPointerException("The class xml message is null.");

    Xml.parse(this.xml, this);
  }

  @Override
  public void characters(char[] chars, int start, int length) throws SAXException 
  {
    super.characters(chars, start, length);
    this.buffer.append(chars, start, length);
  }

  @Override
  public void endElement(String uri, String localName, String name)
      throws SAXException 
  {
    super.endElement(uri, localName, name);
    if (localName.equalsIgnoreCase(ID_ELEMENT)) 
    {
      setMessageId(this.buffer.toString());
    } 
    else if (localName.equalsIgnoreCase(TYPE_ELEMENT))
    {
      if (type == null)
      {
        parseType(this.buffer.toString());
      }
    }
    else if (localName.equalsIgnoreCase(TARGET_ELEMENT))
    {
      parseTarget(this.buffer.toString());
    }
    // Cleared at every closing tag, not only these three, so each read sees only text since the
    // previous end tag.
    this.buffer.setLength(0);
    this.buffer.trimToSize();
  }
}
