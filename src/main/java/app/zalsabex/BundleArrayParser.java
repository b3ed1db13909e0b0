package app.zalsabex;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Reads a bundle array: each {@code <bundle>} element's value is a document of entries, parsed
 * into one bundle. At the end of the document the array goes into the bundle under the key.
 */
class BundleArrayParser extends DefaultHandler {
    private static final String TAG = "BundleArrayParser";
    private static final String BUNDLE_TAG = "bundle";

    private final String key;
    private final Bundle bundle;
    private final ComplianceLogger complianceLogger;
    private final ArrayList<Parcelable> bundleArray = new ArrayList<>();
    private String currentText;

    BundleArrayParser(String key, Bundle bundle, ComplianceLogger complianceLogger) {
        this.key = key;
        this.bundle = bundle;
        this.complianceLogger = complianceLogger;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        currentText = null;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        String text = new String(ch, start, length);
        currentText = currentText == null ? text : currentText + text;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String tagName = localName == null || localName.isEmpty() ? qName : localName;
        if (BUNDLE_TAG.equalsIgnoreCase(tagName) && currentText != null) {
            Xml.parse(currentText, new ZalsaBexParser(key, bundleArray, complianceLogger));
        } else if (complianceLogger != null && currentText != null) {
            complianceLogger.warn(TAG, "Skipped <" + tagName + "> in bundle array " + key);
        }
        currentText = null;
    }

    @Override
    public void endDocument() {
        bundle.putParcelableArray(key, bundleArray.toArray(new Parcelable[0]));
    }
}
