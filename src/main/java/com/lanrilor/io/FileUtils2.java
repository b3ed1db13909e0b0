package com.lanrilor.io;

import android.content.Context;

import com.lanrilor.util.AuditLog;

import text.codepoint.TextShifter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class FileUtils2 {

    /**
     * Method to rename the given file to the given name.
     *
     * @param oldFile - IN: the file to be renamed
     * @param newName - IN: the new file name
     * @return the file with the new name, or the original file if it does not exist or renaming fails.
     */
    public static File renameFile(File oldFile, String newName) {

        if (oldFile.exists()) {
            try {
                File newFile = new File(oldFile.getParent(), newName);
                return oldFile.renameTo(newFile) ? newFile : oldFile;
            }
            catch (Exception e) {
                AuditLog.warn("Rename Error: " + e, e);
                return oldFile;
            }
        }
        else {
            return oldFile;
        }
    }

    /**
     * Method to generate UUID.
     * @return - UUID in String format.
     */
    public static String generateUuid() {
        try {
            Method method = UUID.class.getMethod(TextShifter.shift("", '\u0013', '\u00f6', '\0'));
            Object[] params = new Object[]{};
            Object result;
            try {
                result = method.invoke(null, params);
            } catch (InvocationTargetException ite) {
                Throwable cause = ite.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
            String Uuid = "";
            Uuid = ((UUID) result).toString();
            return Uuid;
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Clears the app data, leaving the lib directory in place.
     * @param context - An instance of {@link Context}; {@code null} clears nothing.
     * @return {@code true} if data is cleared. {@code false} otherwise.
     */
    public static boolean clearAppData(Context context) {
        if (context == null) {
            return false;
        }
        //Figure out where we are saving our data.
        //The parent of the cache directory is the root directory of this app's specific directories
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return false;
        }
        final File appDir = new File(cacheDir.getParent());
        String[] children = appDir.list();
        boolean isExcluded = false;
        boolean deleted = true;
        for (String file : children) {
            isExcluded = "lib".equals(file);
            if (!isExcluded) {
                // stops deleting once one entry has failed
                if (deleted && deleteRecursively(new File(appDir, file))) {
                    deleted = true;
                }
                else {
                    deleted = false;
                }
            }
        }
        return deleted;
    }

    /**
     * Deletes the given path.
     * @param dir - A {@link File} instance to be deleted.
     * @return {@code true} if operation is successful. {@code false} otherwise.
     */
    public static boolean deleteRecursively(File dir) {
        try {
            if (dir.exists()) {
                Method method = null;
                Object[] params = null;
                method = File.class.getMethod(TextShifter.shiftWith("", '\u0004', '\u0004'));
                params = new Object[]{};
                Object methodResult;
                try {
                    methodResult = method.invoke(dir, params);
                } catch (InvocationTargetException ite) {
                    Throwable cause = ite.getCause();
                    if (cause instanceof Exception) {
                        throw (Exception)cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error)cause;
                    }
                    throw new RuntimeException(cause);
                }
                boolean recurse = (Boolean) methodResult;
                if (recurse) {
                    return deleteDirectory(dir);
                }
            }
            return dir.delete();
        }
        catch (Exception e) {
            //Any exception means the delete failed.
            return false;
        }
    }

    /**
     * Checks whether the file at the given path can be written.
     * @param path - The file system path to check.
     * @return {@code true} if the file is writable. {@code false} otherwise or on any error.
     */
    public static boolean canWrite(String path) {
        try {
            return new File(path).canWrite();
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks whether a file corresponding to any of the path passed in exists
     * on the file system.
     * @param paths - An array of paths to check for existence on the underlying file system.
     * @return {@code true} if one or more files exist at one or more of the paths. {@code false} otherwise.
     */
    public static boolean anyExists(String[] paths) {
        for (String path : paths) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    return true;
                }
            }
            catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Deletes the given path and, where applicable, its contents.
     * @param path - A {@link File} instance to be deleted.
     * @return {@code true} if the path is deleted.
     */
    private static boolean deleteDirectory(File path) {
        Method method = null;
        Object[] params = null;
        try {
            method = File.class.getMethod(TextShifter.shift("", '\u0012', 's', '\u0002'));
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
        params = new Object[]{};
        Object methodResult;
        try {
            try {
                methodResult = method.invoke(path, params);
            } catch (InvocationTargetException ite) {
                Throwable cause = ite.getCause();
                if (cause instanceof Exception) {
                    throw (Exception)cause;
                }
                if (cause instanceof Error) {
                    throw (Error)cause;
                }
                throw new RuntimeException(cause);
            }
        } catch (Exception e) {
            AuditLog.warn("error removing file", e);
            return false;
        }
        boolean recurse = (Boolean) methodResult;
        try {
            boolean result = true;
            if (recurse) {
                File[] files = path.listFiles();
                for (int i = 0; i < files.length; i++) {
                    boolean toBeAnded = result && deleteDirectory(files[i]);
                    if (toBeAnded) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            }
            return result && path.delete();
        }
        catch (Exception e) {
            AuditLog.warn("error removing file", e);
            return false;
        }
    }

    /**
     * @param path - The file system path of a file or a directory to delete.
     * @return {@code true} if the file or directory is deleted.
     */
    public static boolean deletePath(String path) {
        if (path == null) {
            return false;
        }
        return deleteRecursively(new File(path));
    }
    
    /**
     * Reads the first line from a file.
     * @param filename The path of the file to open.
     * @return The first line read.
     * @throws IOException When there is an error reading the file.
     */
    public static String readFirstLine(String filename) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(filename));
        try {
            return reader.readLine();
        } finally {
            reader.close();
        }
    }

}
