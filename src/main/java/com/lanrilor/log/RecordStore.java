package com.lanrilor.log;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Records are added as T and read back as X. query may return null, so callers must handle that as
 * well as an empty list.
 */
public interface RecordStore<T, X> {

    /**
     * Add a record to the store.
     */
    void add(T message);

    /**
     * Query a store and return the matching records.
     */
    @Nullable
    List<X> query(@NotNull Request request);

    /**
     * Whether this store is ready.
     */
    boolean isReady();

    /**
     * Flush pending work to the store.
     */
    void flush();

    /**
     * check if there are any records in the Store.
     *
     * @return True if no records saved in the Record store
     */
    boolean isEmpty();

    /**
     * check if the record is already present in the Store.
     *
     * @return True if the record is present in the Record store
     */
    boolean exists(@NotNull Request request);

    /**
     * Close the record store.
     **/
    void close();


}
