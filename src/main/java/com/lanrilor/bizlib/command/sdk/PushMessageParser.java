/*
 * Pulls two values out of an XML push payload: the SAX callbacks copy the "value" attribute of any
 * appId or message element into fields. Element names are matched case-insensitively by local
 * name. The getters are meaningful only after parse() returns.
 */
package com.lanrilor.bizlib.command.sdk;

import android.util.Xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
  * Parses a push notification message
  */
public class PushMessageParser extends DefaultHandler{

    private final static String APP_ID_TAG = "appId";
    private final static String MESSAGE_TAG = "message";
    private final static String VALUE_ATTRIBUTE = "value";

    /**
     * appId starts as an empty string but message starts as null, so a payload with no message
     * element leaves getMessage() returning null.
     */
    private String appId = "";
    private String message;

    private final String xml;

    public PushMessageParser(String xml) {
        this.xml = xml;
    }

    public String getAppId() {
        return appId;
    }

    public String getMessage() {
        return message;
    }

    public void parse() throws SAXException, NullPointerException {
        if(xml == null) {
            throw new NullPointerException("The class xml is null.");
        }
        Xml.parse(xml, this);
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, name, attributes);

        // A repeated element overwrites the earlier value, so the last one wins. An element
        // without a value attribute sets the field to null, because Attributes.getValue returns
        // null for a missing attribute.
        if (localName.equalsIgnoreCase(APP_ID_TAG)) {
            appId = attributes.getValue(VALUE_ATTRIBUTE);
        }

        if (localName.equalsIgnoreCase(MESSAGE_TAG)) {
            message = attributes.getValue(VALUE_ATTRIBUTE);
        }
    }


}
