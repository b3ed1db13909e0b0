package com.lanrilor.core;

import android.text.TextUtils;
import android.util.Pair;
import android.util.Xml;

import com.lanrilor.util.AuditLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse the MDM configuration file for transport and capability
 *
 */
public class MdmNetworkConfigParser extends DefaultHandler
{
    private String xmlContent;
    
    /**
     * Name of the most recently started element; it is not cleared at end tags, so later non-blank
     * text is credited to it.
     */
    private String currentElement = null;
    
    private String version;
    private String transportString;
    private String capabilityString;
    
    private static final String ATTR_VERSION = "version";

    private static final String TAG_MDM = "MDM";
    private static final String TAG_NETWORK_CAPABILITY = "networkCapability";
    private static final String TAG_TRANSPORT = "transport";
    private static final String TAG_CAPABILITY = "capability";
    
    
    public MdmNetworkConfigParser(String configContent)
    {
        xmlContent = configContent;
    }

    /**
     * Gets whatever version is set in the configuration file.
     * @return version as string if exists.
     */
    public String getVersion()
    {
        //If the version is not found, return empty string instead of a null pointer.
        return  (TextUtils.isEmpty(version))  ? "" : version;
    }
    
    /**
     * Gets the transport and capability as a calculated pair.
     * @return Pair [transportString, capabilityString]
     */
    public Pair<String, String> getTransportAndCapability()
    {
        //If the transport or capability is not found, return empty string instead of a null pointer.
        return new Pair<>
        (
            TextUtils.isEmpty(transportString) ? "" : transportString,
            TextUtils.isEmpty(capabilityString) ? "" : capabilityString
        );
    }

    /**
     * Parses the config file string for the transport and capability.
     * @throws SAXException
     */
    public void parse() throws SAXException {
        // Empty content and every parse failure, including SAXException from Xml.parse, are caught
        // and logged here, so callers get empty values instead of an exception.
        StringReader reader = null;
        try
        {
            if (!TextUtils.isEmpty(xmlContent))
            {
                reader = new StringReader(xmlContent);
                Xml.parse(reader, MdmNetworkConfigParser.this);
            }
            else
            {
                // Thrown only to reach the FileNotFoundException catch below.
                throw new FileNotFoundException("The config xml file is null " +
                        "or does not exist.");
            }
        }
        catch(FileNotFoundException ffe)
        {
            AuditLog.warn("FileNotFoundException occurred when parsing xml", ffe);
        }
        catch(IOException e)
        {
            AuditLog.warn("IOException occurred when parsing xml", e);
        }
        catch(Exception ex)
        {
            AuditLog.warn(String.format("Exception (%s) occurred when parsing xml", ex.getClass().getName()), ex);
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (Exception e)
                {
                    AuditLog.warn("Exception occurred when closing config string reader", e);
                }
            }
        }

    }
    
     @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);

        currentElement = localName;
        if (localName.equalsIgnoreCase(TAG_NETWORK_CAPABILITY))
        {
            // Null when the attribute is absent; with several networkCapability elements, the last
            // one wins.
            version = attributes.getValue(ATTR_VERSION);
        }
    }
     
    @Override 
    public void characters (char ch[], int start, int length) throws SAXException 
    { 
        super.characters(ch, start, length);
        // Whitespace-only chunks are skipped, and the stored value is trimmed. Text split across
        // several calls keeps only the last non-blank chunk.
        String textString = new String(ch, start, length).trim();
        if (!TextUtils.isEmpty(textString)) {
            if (currentElement.equalsIgnoreCase(TAG_CAPABILITY)) {
                capabilityString = textString;
            } else {
                if (currentElement.equalsIgnoreCase(TAG_TRANSPORT))
                {
                    transportString = textString;
                }
            }
        }
    }
}
