/*
 * Stores one Serializable object per cache name as a file in the app's private internal storage
 * and reads it back with Java serialization. Every method is static and synchronized on the class,
 * so a save, load or delete cannot interleave within the process. saveCache removes any existing
 * file before writing, and loadCache returns null when the file is missing or cannot be read.
 */
package com.lanrilor.io;

import android.content.Context;

import com.lanrilor.util.IoUtils;
import com.lanrilor.util.AuditLog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PersistentCache {

    public static synchronized void deleteCacheFile(String cacheName, Context context) {
        // delete persistent file
        if (context.getFileStreamPath(cacheName).exists()) {
            // A failed delete is only logged, so callers get no signal.
            boolean deleted = context.deleteFile(cacheName);
            if (!deleted)
                AuditLog.info(String.format("File %s couldnt be deleted", context.getFileStreamPath(cacheName)));
        }
    }

    /**
     * Any exception is caught and logged, so callers cannot tell whether the object was written.
     */
    public static synchronized void saveCache(String cacheName, Serializable data, Context context) {
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        try {
            // delete old file; to make sure only latest is saved
            deleteCacheFile(cacheName, context);

            fos = context.openFileOutput(cacheName, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(data);
            oos.flush();
        } catch (Exception e) {
            AuditLog.warn("Exception while persisting call capture cache", e);
        } finally {
            // Closing the object stream also closes the file stream beneath it, so the second
            // close acts on an already closed stream.
            try {
                if (oos != null)
                    oos.close();
                if (fos != null)
                    fos.close();
            } catch (Exception ex) {
                AuditLog.warn("Exception while persisting cache - stream closures", ex);
            }
            AuditLog.info(String.format("cache is saved to file store: %s", cacheName));
        }
    }
    /**
     * Returns null if the file is absent or deserialization fails; callers cast the result to the
     * type they saved.
     */
    public static synchronized Serializable loadCache(String cacheName, Context context) {

        Serializable result = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;

        try {
            if (!context.getFileStreamPath(cacheName).exists()) {
                AuditLog.info(String.format("File not found; %s ",
                        context.getFileStreamPath(cacheName)));
                return result;
            }

            fis = context.openFileInput(cacheName);
            if (fis == null) {
                return result;
            }
            ois = new ObjectInputStream(fis);
            // Reads the single object that saveCache wrote with writeObject.
            result = (Serializable) ois.readObject();

        } catch (Exception e) {
            AuditLog.warn("Exception while persisting call capture cache", e);
        } finally {
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(ois);
            AuditLog.info(String.format("cache is live from file store: %s",
                    cacheName));
        }
        return result;
    }
}
