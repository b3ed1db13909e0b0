package com.lanrilor.plist;

import android.util.Base64;
import android.util.Xml;

import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.core.BinaryData;
import com.lanrilor.util.AuditLog;

import common.serialization.xml.XmlSerializable;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Class that contains key value pairs and defines methods
 * to convert to and from Plist format.
 * Attributes on tags are ignored.
 */
public class PlistDictionary implements XmlSerializable
{
    static final String PLIST_TAG = "plist";
    static final String KEY_TAG = "key";
    static final String DATA_TAG = "data";
    static final String DICT_TAG = "dict";
    static final String REAL_TAG = "real";
    static final String INTEGER_TAG = "integer";
    static final String STRING_TAG = "string";
    static final String TRUE_TAG = "true";
    static final String FALSE_TAG = "false";

    /**
     * Each value is stored with its type so writeTo can pick the tag. As a HashMap, entries are
     * written in no fixed order.
     */
    private final Map<String, TypedValue2<?>> entries = new HashMap<String, TypedValue2<?>>();

    /**
     * Writes key to Xml
     *
     * @param serializer serializer to use to serialize the key
     * @param key key to write
     */
    private void writeKey(XmlSerializer serializer, String key) throws IllegalArgumentException, IllegalStateException,
            IOException
    {
        serializer.startTag("", KEY_TAG);
        serializer.text(key);
        serializer.endTag("", KEY_TAG);
    }

    /**
     * Checks if the key is present in the dictionary. If it is not throw an exception.
     * @param key key to check
     * @throws PlistException if the key does not exist
     */
    private void checkKeyExists(String key) throws PlistException
    {
        // A missing key is an error here, so get never returns null for an absent key.
        if (!entries.containsKey(key))
        {
            throw new PlistException("Key does not exist");
        }
    }

    @Override
    public String toXmlString()
    {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        // Serialization failures are logged, not thrown. The caller then gets whatever reached the
        // writer before the failure, which may be an empty string.
        try
        {
            serializer.setOutput(writer);
            writeTo(serializer);
            serializer.flush();
        }
        catch (IllegalArgumentException ex)
        {
            AuditLog.warn("Error in serializing to XML.", ex);
        }
        catch (IllegalStateException ex)
        {
            AuditLog.warn("Error in serializing to XML.", ex);
        }
        catch (IOException ex)
        {
            AuditLog.warn("Error in serializing to XML.", ex);
        }
        return writer.toString();
    }

    @Override
    public void fromXmlString(String xmlString) throws SAXException
    {
        // Parsing finishes before the current entries are touched, so a SAXException from
        // Xml.parse leaves this dictionary unchanged.
        PlistParser parser = new PlistParser();
        Xml.parse(xmlString, parser);
        entries.clear();
        entries.putAll(parser.getRoot().entries);
    }

    /**
     * Add a key value pair to the dictionary
     *
     * @param key   key to store the value under
     * @param value value to store
     */
    public <T> void put(String key, T value)
    {

        // Putting an existing key replaces its value. TypedValue2 rejects a null value.
        ArgumentChecks.requireNonEmpty(key);
        entries.put(key, new TypedValue2<T>(value));
    }

    /**
     * Serializes the Plist into XML format
     *
     * @param serializer serializer to write to
     */
    @Override
    public void writeTo(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException
    {
        ArgumentChecks.requireNonNull(serializer);

        serializer.startTag("", DICT_TAG);
        for (Map.Entry<String, TypedValue2<?>> entry : entries.entrySet())
        {
            String typeString = null;
            // Values of unknown type are skipped entirely: neither the key nor a value element is
            // written.
            if (entry.getValue().getType() == null || entry.getValue().getType() == TypedValue2.ValueType.UNKNOWN)
            {
                continue;
            }
            writeKey(serializer, entry.getKey());
            switch (entry.getValue().getType())
            {
                case BOOLEAN:
                    // Booleans become empty true or false elements; the tag itself carries the
                    // value.
                    boolean value = (Boolean) entry.getValue().value;
                    typeString = value ? TRUE_TAG : FALSE_TAG;
                    serializer.startTag("", typeString);
                    break;
                case DATA:
                    typeString = DATA_TAG;
                    serializer.startTag("", typeString);
                    // NO_WRAP keeps the Base64 text on one line inside the data element.
                    String dataString = Base64.encodeToString(((BinaryData) entry.getValue().value).getBytes(), Base64.NO_WRAP);
                    serializer.text(dataString);
                    break;
                case DICT:
                    // The nested writeTo opens and closes its own dict element, so continue skips
                    // the shared endTag below.
                    ((PlistDictionary) entry.getValue().value).writeTo(serializer);
                    continue;
                case INTEGER:
                    typeString = INTEGER_TAG;
                    serializer.startTag("", typeString);
                    Integer integerValue = (Integer) entry.getValue().value;
                    serializer.text(String.valueOf(integerValue));
                    break;
                case REAL:
                    typeString = REAL_TAG;
                    serializer.startTag("", typeString);
                    // Any Number that is not an Integer lands here, so a Long or Double such as
                    // 2.5 is written as real text "2.5".
                    Number realValue = (Number) entry.getValue().value;
                    serializer.text(String.valueOf(realValue));
                    break;
                // Only STRING reaches this branch, since null and UNKNOWN types were skipped
                // above.
                default:
                    typeString = STRING_TAG;
                    serializer.startTag("", typeString);
                    String stringValue = (String) entry.getValue().value;
                    serializer.text(stringValue);
                    break;
            }
            // Closes the tag opened in the switch, using the same typeString.
            serializer.endTag("", typeString);
        }
        serializer.endTag("", DICT_TAG);
        serializer.flush();
    }

    /*
     * Return an object of type T associated with the key
     * @param key         Name of the key used for storing the payload
     * @return            Payload stored for the key
     * @exception         PlistException is thrown if the key does not exist or the object cannot be cast properly
     */
    public <T> T get(String key) throws PlistException
    {
        ArgumentChecks.requireNonEmpty(key);
        checkKeyExists(key);
        TypedValue2<T> typedValue;
        try
        {
            typedValue = (TypedValue2<T>) entries.get(key);
        }
        catch (ClassCastException ex)
        {
            throw new PlistException("Object for key could not be cast.");
        }
        return typedValue.value;
    }
}
