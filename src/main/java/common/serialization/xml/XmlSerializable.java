package common.serialization.xml;

import java.io.IOException;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * An object that can be written to XML and read back from it.
 */
public interface XmlSerializable
{
    String toXmlString();

    void fromXmlString(String xmlString) throws SAXException;

    void writeTo(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException;
}
