/*
 * Holds a web clip profile string with a change listener, persisting it and taking updated or
 * fetched values.
 */
package app.common.webclip;

import com.lanrilor.sdk.configuration.KeySetListener;

public interface WebClipProfile {
    void clearConfiguration();
    void setConfiguration(KeySetListener configuration);
    void persist(String profile);
    void update(String profile);
    void onFetched(String profile);
}
