package com.lanrilor.io;

import android.content.Context;
import android.os.Environment;

import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.util.IoUtils;
import com.lanrilor.util.AuditLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A helper class for accessing a file made available to external storage.
 */
public class ExternalStorageFile {
    
    private File file;
    private String state;
    private String subDirectory;
    private String fileName;
    private Context context;
    
    /**
     * Constructs an instance of the helper class for the given file name.
     * @param context - The context used to locate the application's external storage.
     * @param fileName - The name of the file to access.
     * @param subDirectory - The sub-directory of the application's external storage to use. The {@code null} value can be supplied to use the storage directly for the application. 
     */
    public ExternalStorageFile(Context context, String fileName, String subDirectory) {
        ArgumentChecks.requireNonNull(context);
        ArgumentChecks.requireNonEmpty(fileName);
        this.context = context;
        this.fileName = fileName;
        this.subDirectory = subDirectory;
    }
    
    /**
     * Deletes the file represented by this instance.
     * @return true if the file is deleted or it does not exists to begin with.
     * This will be true when the operation is deemed successful. Note that this
     * does not prevent another file or directory from being created in the same
     * place thereby rendering the return value of no use; however, a return
     * value of false <em>always</em> means that the file could not be removed.
     */
    public boolean delete() {
        boolean wasDeletedIfAble = true;
        if (isMounted()) {
            File toDelete = getFile();
            if (toDelete.exists()) {
                wasDeletedIfAble = toDelete.delete();
            }
        } else {
            wasDeletedIfAble = false;
        }
        return wasDeletedIfAble;
    }
    
    /**
     * Writes the given data to the file.
     * @return true if the file was successfully written. The return value 
     * indicates whether this operation completed successfully; however, it is 
     * possible that while the return value is true, the actual file does not 
     * exist at the time specified by {@link #getPath()} or {@link #getFile()}.
     *         Such a case is possible if the state of the external storage 
     *         changes prior the execution of this method.
     */
    public boolean write(byte[] data, int length, boolean append) {
        ArgumentChecks.requireNonNull(data);
        boolean success = false;
        if (isMounted()) {
            File target = getFile();
            FileOutputStream os = null;
            try {
                AuditLog.debug(String.format("Attempting to write to file %s.", target.getAbsoluteFile()));
                os = new FileOutputStream(target, append);
                os.write(data, 0, length);
                os.flush();
                success = true;
            } catch (FileNotFoundException e) {
                AuditLog.warn(String.format("The file at %s could not be found.", target.getAbsoluteFile()), e);
            } catch (IOException e) {
                AuditLog.warn(String.format("Error in writing file at %s", target.getAbsoluteFile()), e);
            } finally {
                IoUtils.closeQuietly(os);
            }
        } else {
            AuditLog.error("Attempted to write to the external media, but it is unavailable");
        }
        return success;
    }
    
    /**
     * Determines whether the external media for this file is readable and said file exists.
     * @return {@code true} if the file exists and the media is readable.
     */
    public boolean exists2() {
        boolean canRead = isMediaReadable();
        return canRead && getFile().exists();
    }
    
    /**
     * Obtains the absolute path of this file.
     * @return The path of this file.
     */
    public String getPath() {
        return getFile().getAbsolutePath();
    }
    
    /**
     * Obtains a {@code File} instance for this object.
     * @return A file for the file represented by this object.
     */
    public File getFile() {
        if (file == null) {
            file = new File(this.context.getExternalFilesDir(subDirectory), fileName);
        }
        return file;
    }
    
    /**
     * Gets a string representation of the state of the external media.
     * @return A string representation of the external media's state.
     */
    public String getState() {
        if (state == null) {
            state = Environment.getExternalStorageState();
        }
        return state;
    }
    
    /**
     * Obtains the name of the file represented by this instance.
     * @return The name of the file.
     */
    public String getFileName() {
        return fileName;
    }
    
    /**
     * Provides a value indicating whether the external storage is readable.
     * @return {@code true} if the storage is readable.
     */
    public boolean isMediaReadable() {
        String state = getState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
    
    /**
     * Determines whether the external storage of the device is mounted.
     * @return {@code true} if the storage is mounted.
     */
    public boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(getState());
    }
    
}
