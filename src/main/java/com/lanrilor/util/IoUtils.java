/*
 * Stream helpers built around a 4 KB buffer. copy and toByteArray both end in the three-argument
 * copyLarge, which reads until read returns EOF and writes each chunk as it arrives. The
 * closeQuietly overloads accept null, and the stream version swallows the IOException from close,
 * which suits finally blocks. None of the copy methods close the streams they are given.
 */
package com.lanrilor.util;

import android.database.Cursor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Helper functions for dealing with I/O tasks.
 *
 */
public final class IoUtils {
    public static final int EOF = -1;
    private static final int BUFFER_SIZE = 4 * 1024;

    private IoUtils() {

    }

    public static int copy(final InputStream in, final OutputStream out)
            throws IOException {
        final long count = copyLarge(in, out);
        // The total is counted as a long so that streams over 2 GB still count correctly. copy
        // reports such sizes as -1 instead of a wrapped negative int, although the data has
        // already been copied.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static long copyLarge(final InputStream in,
                                 final OutputStream out) throws IOException {

        return copyLarge(in, out, new byte[BUFFER_SIZE]);
    }

    public static long copyLarge(final InputStream in,
                                 final OutputStream out,
                                 final byte[] buffer) throws IOException {

        // The caller's buffer sets the chunk size, and its contents are overwritten. Only the n
        // bytes from each read are written, so a short read writes just what arrived.
        long count = 0;
        int n = 0;
        while (EOF != (n = in.read(buffer))) {
            out.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    public static void closeQuietly(final Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public static void closeQuietly(final Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }

    public static void copyToWriter(final InputStream in,
                                    final Writer out) throws IOException {

        final char[] buffer = new char[BUFFER_SIZE];
        // Decodes with the platform default charset rather than one the caller chooses. The
        // wrapping reader is not closed, so in stays open.
        Reader reader = new InputStreamReader(in, Charset.defaultCharset());
        int n;
        while (-1 != (n = reader.read(buffer))) {
            out.write(buffer, 0, n);
        }
    }

    public static byte[] toByteArray(final InputStream in) throws IOException {
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            // copy's -1 result for sizes over 2 GB is ignored here, and the full array is still
            // returned.
            copy(in, output);
            return output.toByteArray();
        } finally {
            closeQuietly(output);

        }
    }

}
