package app.zalsabex;

import android.os.Bundle;
import android.os.Parcelable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Reads the entries of one XML document ({@code <type name="...">value</type>}) into a new
 * {@link Bundle}, which at the end of the document goes into the parent bundle under the key, or
 * is added to the parent bundle array.
 */
abstract class BaseBundleParser extends DefaultHandler {
    private static final String NAME_ATTRIBUTE = "name";

    private final String key;
    private final Bundle parentBundle;
    private final ArrayList<Parcelable> parentBundleArray;

    protected final Bundle bundle = new Bundle();
    protected final ComplianceLogger complianceLogger;
    protected String currentName;
    protected String currentText;

    BaseBundleParser(String key, Bundle bundle, ComplianceLogger complianceLogger) {
        this.key = key;
        this.parentBundle = bundle;
        this.parentBundleArray = null;
        this.complianceLogger = complianceLogger;
    }

    BaseBundleParser(String key, ArrayList<Parcelable> bundleArray, ComplianceLogger complianceLogger) {
        this.key = key;
        this.parentBundle = null;
        this.parentBundleArray = bundleArray;
        this.complianceLogger = complianceLogger;
    }

    /** Stores one entry of the document in {@link #bundle}. */
    public abstract void parseEntry(String name, String value, String tagName) throws SAXException;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        currentName = attributes.getValue(NAME_ATTRIBUTE);
        currentText = null;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        String text = new String(ch, start, length);
        currentText = currentText == null ? text : currentText + text;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (currentName != null) {
            parseEntry(currentName, currentText, localName == null || localName.isEmpty() ? qName : localName);
        }
    }

    @Override
    public void endDocument() {
        if (parentBundle != null) {
            parentBundle.putBundle(key, bundle);
        } else if (parentBundleArray != null) {
            parentBundleArray.add(bundle);
        }
    }
}
