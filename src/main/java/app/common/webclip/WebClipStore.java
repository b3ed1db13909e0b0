/*
 * Gives access to the web clip profile and schedules its periodic fetching.
 */
package app.common.webclip;

public interface WebClipStore {
    WebClipProfile getProfile();
    void scheduleFetch(int milliseconds);
}
