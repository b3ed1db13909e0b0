/*
 * Builds a PlistDictionary tree from plist XML as a SAX handler. characters collects element text,
 * and startElement clears it at each new tag, opens dictionaries and stores booleans. endElement
 * turns the collected text into a value and stores it under the last key seen in the dictionary
 * being filled. For nested dicts, the enclosing dictionary and its pending key go onto two stacks
 * that grow and shrink together, and the child is attached to its parent when it closes. For
 * example, dict, key a, dict, key b, integer 1 ends with the outer dictionary holding a mapped to
 * a dictionary that holds b mapped to 1.
 */
package com.lanrilor.plist;

import android.util.Base64;

import com.lanrilor.core.BinaryData;
import com.lanrilor.util.AuditLog;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.Locale;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser class that parses Xml and adds data to PlistDictionary
 */
class PlistParser extends DefaultHandler
{
    /**
     * The dictionary currently receiving values; it is the outermost one again only after every
     * nested dict has closed.
     */
    private PlistDictionary root;
    /**
     * Parent dictionaries waiting for a nested dict to close; each push pairs with a push on
     * parentKeys.
     */
    private Stack<PlistDictionary> containerStack = new Stack<PlistDictionary>();
    // Keys under which the nested dictionaries are stored in their parents
    private final Stack<String> parentKeys = new Stack<String>();
    /**
     * Keeps the last key read until the next key element, so each value goes under the most recent
     * key.
     */
    private String currentKey = null;
    private String currentText = null;
    private final StringBuilder textBuffer = new StringBuilder();

    /**
     * Null if the document had no dict element.
     */
    public PlistDictionary getRoot()
    {
        return root;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        super.characters(ch, start, length);
        // Text for one element can arrive in several calls, so it is appended and read only at
        // endElement.
        textBuffer.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        super.endElement(uri, localName, qName);
        // An empty element gives empty text, not the previous element's.
        currentText = textBuffer.toString();
        textBuffer.delete(0, textBuffer.length());
        if (localName.equalsIgnoreCase(PlistDictionary.KEY_TAG))
        {
            currentKey = currentText;
        }
        else if (localName.equalsIgnoreCase(PlistDictionary.STRING_TAG))
        {
            root.put(currentKey, currentText);
        }
        else if (localName.equalsIgnoreCase(PlistDictionary.DATA_TAG))
        {
            byte[] resultData = null;
            try
            {
                // If decoding fails, a warning is logged and resultData stays null.
                resultData = Base64.decode(currentText, Base64.DEFAULT);
            }
            catch (IllegalArgumentException ex)
            {
                AuditLog.warn(String.format("Error while decoding a 'data' tag for key '%s' in the plist.", currentKey), ex);
            }
            root.put(currentKey, new BinaryData(resultData));
        }
        else if (localName.equalsIgnoreCase(PlistDictionary.REAL_TAG))
        {
            // The parse starts at index 0 and the position records where it stopped.
            ParsePosition position = new ParsePosition(0);
            // A plist real always uses a dot, whatever the device's locale. Parsing stops at the
            // first character it cannot use.
            final Number result = DecimalFormat.getInstance(Locale.US).parse(currentText, position);
            // Whole numbers such as "2" parse to a Long and "2.5" to a Double, and typing in
            // TypedValue2 files both as REAL because neither is an Integer.
            root.put(currentKey, result);
        }
        else if (localName.equalsIgnoreCase(PlistDictionary.INTEGER_TAG))
        {
            Integer resultNumber = null;
            try
            {
                // Out-of-range text such as "2147483648" throws here, leaving resultNumber null
                // after the warning.
                resultNumber = Integer.parseInt(currentText);
            }
            catch (NumberFormatException ex)
            {
                AuditLog.warn(String.format("Error while decoding an 'integer' tag for key '%s' in the plist.", currentKey), ex);
            }
            root.put(currentKey, resultNumber);
        }
        else if (localName.equalsIgnoreCase(PlistDictionary.DICT_TAG))
        {
            // The outermost dict finds the stack empty, so root stays on it for getRoot.
            if (!containerStack.empty())
            {
                PlistDictionary current = containerStack.pop();
                // Attaches the finished child under the key that was current when it opened, then
                // resumes filling the parent.
                current.put(parentKeys.pop(), root);
                root = current;
            }
        }
        else if (PlistDictionary.PLIST_TAG.equalsIgnoreCase(localName)
                || PlistDictionary.TRUE_TAG.equalsIgnoreCase(localName)
                || PlistDictionary.FALSE_TAG.equalsIgnoreCase(localName))
        {
            // The plist wrapper carries no value, and true and false were stored when they opened.
            return;
        }
        else
        {
            // Any other element is kept as plain string text under the current key.
            root.put(currentKey, currentText);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        // Whitespace between elements is not part of the next element's text.
        textBuffer.delete(0, textBuffer.length());
        // A dict inside another saves the parent and its key, so values go to the new child until
        // it closes.
        if (localName.equalsIgnoreCase(PlistDictionary.DICT_TAG))
        {
            if (root != null)
            {
                containerStack.push(root);
                parentKeys.push(currentKey);
                root = new PlistDictionary();
            }
            else
            {
                root = new PlistDictionary();
            }
        }
        else if (localName.equalsIgnoreCase(PlistDictionary.TRUE_TAG))
        {
            // true and false have no text, so they are stored when they open.
            root.put(currentKey, true);
        }
        else if (localName.equalsIgnoreCase(PlistDictionary.FALSE_TAG))
        {
            root.put(currentKey, false);
        }
    }
}
