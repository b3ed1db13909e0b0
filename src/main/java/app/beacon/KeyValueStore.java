/*
 * Contract combining key lookup and deletion, a settable path, boolean status queries, string
 * accessors, and file move and rename operations by source and target.
 */
package app.beacon;

public interface KeyValueStore {
    boolean isEmpty();

    boolean contains(String key);

    boolean delete(String key);

    boolean exists(String key);

    String getPath();

    void setPath(String path);

    boolean isReady();

    boolean isLoaded();

    String getValue();

    boolean isOpen();

    String getLabel();

    boolean moveFile(String source, String target);

    String getName();

    boolean renameFile(String source, String target);

    String getKey();
}
