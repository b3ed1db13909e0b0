package com.lanrilor.plist;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * The plist reader: a real is read the same whatever the device's locale.
 */
public class PlistParserTest {

    @Test
    public void aRealReadsTheSameInACommaDecimalLocale() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            PlistParser parser = new PlistParser();
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new InputSource(new StringReader(
                    "<plist><dict><key>ratio</key><real>1.5</real></dict></plist>")), parser);
            assertEquals(1.5, parser.getRoot().<Number>get("ratio").doubleValue(), 0);
        } finally {
            Locale.setDefault(before);
        }
    }
}
