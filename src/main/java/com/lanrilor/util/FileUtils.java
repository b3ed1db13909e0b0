package com.lanrilor.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Overwrites the first {@code length} bytes of the file with zeros; the file is kept.
     */
    public static void zeroizeFile(String path, long length) {
        File file = new File(path);
        if (!file.isFile()) {
            return;
        }
        byte[] zeros = new byte[4096];
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            for (long left = length; left > 0; left -= zeros.length) {
                out.write(zeros, 0, (int) Math.min(left, zeros.length));
            }
            out.getFD().sync();
        } catch (IOException e) {
            AuditLog.warn(TAG, "could not zeroize " + path, e);
        }
    }
}
