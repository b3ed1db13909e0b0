/*
 * Contract of two methods, each taking a string key and a string value.
 */
package app.beacon;

public interface ValueWriter {
    void putEntry(String key, String value);

    void putValue(String key, String value);
}
