/*
 * Decrypts a file while it is read: ciphertext is pulled from the file 512 bytes at a time and
 * passed through a native cipher context built from the key, and the plaintext chunk that comes
 * back is handed out one byte at a time. At end of file the context is finalized once and its last
 * output is served before -1. The bulk read overloads go through the single-byte read, and close
 * finalizes the context only if end of file has not already done so.
 */
package com.lanrilor.crypto.openssl;

import com.lanrilor.util.AuditLog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class EncryptedFileInputStream extends InputStream {
    private FileInputStream fileStream;
    private final int BUFFER_SIZE = 512;
    private byte[] readBuffer = new byte[BUFFER_SIZE];
    /**
     * Native context id from createCipherContext; every updateCipher and finalizeCipher call for
     * this stream uses it.
     */
    private long handle;
    /**
     * Latest plaintext from the cipher; chunkPos is the index of the next byte to return from it.
     */
    private byte[] chunk;
    private int chunkPos;
    /**
     * Set once finalizeCipher has run, from read or close, so the context is finalized just once.
     */
    private boolean eof = false;
    /**
     * Set only by the File constructor, which keeps an open failure here and rethrows it on the
     * first read instead of throwing.
     */
    private FileNotFoundException openError;

    public EncryptedFileInputStream(String file, byte[] key) throws FileNotFoundException {
        fileStream = new FileInputStream(file);
        handle = OpenSslCrypto.getInstance().createCipherContext(OpenSslCrypto.cipherMode, key);
    }

    public EncryptedFileInputStream(File file, byte[] key) {
        try {
            fileStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            AuditLog.warn("File not found", e);
            openError = e;
        }
        handle = OpenSslCrypto.getInstance().createCipherContext(OpenSslCrypto.cipherMode, key);
    }

    public EncryptedFileInputStream(FileDescriptor file, byte[] key) {
        fileStream = new FileInputStream(file);
        handle = OpenSslCrypto.getInstance().createCipherContext(OpenSslCrypto.cipherMode, key);
    }

    @Override
    public void close() throws IOException {
        super.close();
        if (fileStream != null) {
            fileStream.close();
        }
        // eof was called or this will clear the buffer
        if (!eof) {
            eof = true;
            // Closing before end of file still finalizes the context, but its output is discarded.
            OpenSslCrypto.getInstance().finalizeCipher(handle);
        }
    }

    @Override
    public int read() throws IOException {
        if (openError != null) {
            throw openError;
        }
        if (eof) {
            if (chunk == null || chunkPos == chunk.length) {
                return -1;
            } else {
                int ret = chunk[chunkPos];
                chunkPos++;
                // The mask maps the signed byte to 0..255, so a byte 0xFF is returned as 255 and
                // not as -1, which would read as end of stream.
                return ret & 0xFF;
            }
        }
        if (chunk != null && chunkPos < chunk.length) {
            int ret = chunk[chunkPos];
            chunkPos++;
            return ret & 0xFF;
        }
        chunk = null;
        chunkPos = 0;
        // A null chunk loops to read more input; a non-null one is served by the recursive read,
        // which also resets and reads again if it is empty.
        while(true) {
            if (chunk != null) {
                return read();
            }
            int l = fileStream.read(readBuffer);
            if (l == -1) {
                eof = true;
                chunk = OpenSslCrypto.getInstance().finalizeCipher(handle);
                if (chunk != null && chunk.length > 0) {
                    int ret = chunk[chunkPos];
                    chunkPos++;
                    return ret & 0xFF;
                }
                return -1;
            } else {
                // Only l bytes are passed because the last file read can fill the buffer partly.
                chunk = OpenSslCrypto.getInstance().updateCipher(handle, readBuffer, l);
            }
        }
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (b == null) {
            return -1;
        }
        int i = 0;
        while (i < len) {
            int r = read();
            // -1 only when nothing was copied; with 3 bytes left and len 10 this returns 3 and the
            // next call returns -1.
            if (r == -1 && i == 0) {
                return -1;
            } else if (r == -1) {
                return i;
            }
            b[off++] = (byte) r;
            i++;
        }
        return i;
    }
}
