package com.lanrilor.util.escape;

import java.io.IOException;
import java.io.Writer;

/**
 * <p>Translate {@link CharSequence}s to another {@link CharSequence}.</p>
 *
 */
abstract class CharSequenceTranslator {

    /**
     * Translate a set of codepoints, represented by an int index into a CharSequence,
     * into another set of codepoints. The number of codepoints consumed must be returned,
     * and the only IOExceptions thrown must be from interacting with the Writer so that
     * the top level API may reliably ignore StringWriter IOExceptions.
     *
     * @param input CharSequence that is being translated
     * @param index int representing the current point of translation
     * @param out Writer to receive the translator output
     * @return int count of codepoints consumed
     * @throws IOException if and only if the Writer produces an IOException
     */
    abstract int translate(final CharSequence input, final int index, final Writer out) throws IOException;

}
