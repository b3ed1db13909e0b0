/*
 * Turns one parsed XML entry into a Bundle value chosen by its tag name, matched without regard to
 * case. Nested bundle and bundle_array entries are parsed again from their text by new parsers
 * that share this parser's bundle and logger.
 */
package app.zalsabex;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Xml;

import java.util.ArrayList;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse the provided xml into @{@link Bundle}s.
 */
class ZalsaBexParser extends BaseBundleParser {
    private static final String EMPTY_VALUE = "";

    public ZalsaBexParser(String key, Bundle bundle, ComplianceLogger complianceLogger) {
        super(key, bundle, complianceLogger);
    }

    public ZalsaBexParser(String key, ArrayList<Parcelable> bundleArray, ComplianceLogger complianceLogger) {
        super(key, bundleArray, complianceLogger);
    }

    @Override
    public void parseEntry(String name, String value, String tagName) throws SAXException {
        DefaultHandler parser;
        if ("string".equalsIgnoreCase(tagName)) {
            // A missing string value is stored as an empty string, not skipped.
            bundle.putString(name, value == null ? EMPTY_VALUE : value);
        } else if ("boolean".equalsIgnoreCase(tagName)) {
            // parseBoolean yields true only for "true" in any letter case; null or any other text
            // stores false.
            bundle.putBoolean(name, Boolean.parseBoolean(value));
        } else if ("integer".equalsIgnoreCase(tagName)) {
            int parsed = -1;
            try {
                // For example, "42" stores 42, while "4x" or a null value throws
                // NumberFormatException and stores -1.
                parsed = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // an empty or malformed value keeps -1
            }
            bundle.putInt(name, parsed);
        } else {
            if ("bundle".equalsIgnoreCase(tagName)) {
                parser = new ZalsaBexParser(name, bundle, complianceLogger);
                Xml.parse(value, parser);
            } else if ("bundle_array".equalsIgnoreCase(tagName)) {
                parser = new BundleArrayParser(name, bundle, complianceLogger);
                Xml.parse(value, (DefaultHandler) parser);
            } else {
                // Unknown tags are stored as strings only when both the name and the value are
                // present.
                if (name != null && value != null) {
                    bundle.putString(name, value);
                }
            }
        }

        // Clears the collected name and text so the next entry starts fresh.
        currentName = null;
        currentText = null;
    }
}
