/*
 * Reads lines lazily from a reader, wrapping it in a BufferedReader unless it already is one.
 * hasNext reads ahead to the next line that accept lets through and caches it. nextLine hands out
 * the cached line and clears it, so repeated hasNext calls never skip lines. Reaching end of input
 * or calling close sets finished, after which hasNext returns false.
 */
package com.lanrilor.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class LineIterator implements Iterator<String>, Closeable {

    private final BufferedReader reader;
    private String cachedLine;
    private boolean finished = false;


    public LineIterator(Reader reader) throws IllegalArgumentException {
        if (reader == null) {
            throw new IllegalArgumentException("Reader must not be null");
        }
        if (reader instanceof BufferedReader) {
            this.reader = (BufferedReader) reader;
        } else {
            this.reader = new BufferedReader(reader);
        }
    }

    /**
     * Subclasses can override this to filter lines; hasNext reads rejected lines and discards
     * them.
     */
    protected boolean accept(final String line) {
        return true;
    }


    @Override
    public void close() throws IOException {
        finished = true;
        cachedLine = null;

        if (reader != null) {
            reader.close();
        }
    }

    @Override
    public boolean hasNext() {
        if (cachedLine != null) {
            return true;
        } else if (finished) {
            return false;
        } else {
            try {
                while (true) {
                    final String line = reader.readLine();
                    if (line == null) {
                        finished = true;
                        return false;
                    } else if (accept(line)) {
                        cachedLine = line;
                        return true;
                    }
                }
            } catch (final IOException e) {
                // A read failure closes the iterator and its reader. It then surfaces as an
                // unchecked exception, because hasNext cannot declare IOException.
                IoUtils.closeQuietly(this);
                throw new IllegalStateException(e);
            }
        }
    }


    @Override
    public String next() {
        return nextLine();
    }

    public String nextLine() {
        if (!hasNext()) {
            throw new NoSuchElementException("No more lines");
        }
        final String currentLine = cachedLine;
        cachedLine = null;
        return currentLine;
    }
}
