/*
 * Encrypts data as it is written: each write runs plaintext through a native cipher context and
 * writes whatever ciphertext comes back straight to the file. On close the cipher is finalized and
 * its last block written, then the file is closed. With a positive expectedLength that final block
 * is written only if the count of plaintext bytes written equals it; zero or less always
 * finalizes.
 */
package com.lanrilor.crypto.openssl;

import androidx.annotation.NonNull;

import com.lanrilor.util.AuditLog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EncryptedFileOutputStream extends OutputStream {
    private FileOutputStream fileStream;
    private long handle;
    private long expectedLength = 0;
    /**
     * Counts plaintext bytes handed to write, not ciphertext bytes written; close compares it with
     * expectedLength.
     */
    private long bytesWritten = 0;

    public EncryptedFileOutputStream(File file, byte[] key) throws FileNotFoundException {
        this(file, false, key, 0);
    }

    public EncryptedFileOutputStream(File file, boolean append, byte[] key, long expectedLength) throws FileNotFoundException {
        try {
            fileStream = new FileOutputStream(file, append);
        } catch (FileNotFoundException e) {
            AuditLog.warn("File not found", e);
            // Rethrown after logging, so no cipher context is made for a file that could not be
            // opened.
            throw e;
        }
        // The mode argument here is OpenSslCrypto.initialized, not the cipherMode field the
        // decrypting stream passes.
        handle = OpenSslCrypto.getInstance().createCipherContext(OpenSslCrypto.initialized, key);
        this.expectedLength = expectedLength;
    }

   public EncryptedFileOutputStream(FileDescriptor file, byte[] key) {
        fileStream = new FileOutputStream(file);
        handle = OpenSslCrypto.getInstance().createCipherContext(OpenSslCrypto.initialized, key);
        this.expectedLength = 0;
    }

    /**
     * Writes the final cipher block when the expected length was reached or none was given,
     * then closes the file. After this is called this object can no longer be used.
     * @throws IOException if writing or closing fails
     */
    @Override
    public void close() throws IOException {
        try {
            if (bytesWritten == expectedLength || expectedLength <= 0) {
                byte[] finalBlock = OpenSslCrypto.getInstance().finalizeCipher(handle);
                fileStream.write(finalBlock);
            }
        } finally {
            // In finally, so the file is closed even when finalizing or writing the final block
            // throws.
            super.close();
            fileStream.close();
        }
    }

    @Override
    public void write(int i) throws IOException {
        byte[] d = new byte[1];
        d[0] = (byte) (i & 0xFF);
        byte[] e = OpenSslCrypto.getInstance().updateCipher(handle, d, 1);
        fileStream.write(e);
        bytesWritten++;
    }

    @Override
    public void write(@NonNull byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public void write(@NonNull byte[] b, int off, int len) throws IOException {
        // Empty input or an off plus len past the array end is ignored without error and leaves
        // bytesWritten unchanged.
        if (b == null || b.length == 0 || off + len > b.length) {
            return;
        }
        // The slice is copied so updateCipher gets an array that starts at index 0 and holds
        // exactly len bytes.
        byte[] data = new byte[len];
        System.arraycopy(b, off, data, 0, len);
        bytesWritten += len;
        byte[] e = OpenSslCrypto.getInstance().updateCipher(handle, data, data.length);
        fileStream.write(e);
    }
}
