/*
 * Turns encoded strings back into text by shifting each code point by an amount built from one or
 * two char offsets and the code point's position. Six one-offset decoders and four two-offset
 * decoders are created lazily in initDecoders and shuffled with the seed. The index passed to
 * decodeShort or decodeWithDecoder therefore picks a decoder by its shuffled position, and setSeed
 * has to run before the first decode for its value to count. decode and decodeAndIntern wrap those
 * two and intern the result, while the public int fields only take part in guard tests and never
 * enter a decoded value.
 */
package app.security.check;

import java.util.ArrayList;
import text.codepoint.CharReader;
import text.codepoint.CodePointRange;
import java.util.Collections;
import java.util.Random;

public class StringCipher {
    /**
     * Seed for both shuffles; it is read only the first time initDecoders runs, and setSeed keeps
     * it within 0 to 128.
     */
    private static int seed = 98;
    /**
     * True while the decoder lists still have to be built; initDecoders clears it so the lists are
     * built and shuffled once.
     */
    private static boolean initialized = true;
    /**
     * One-offset decoders in shuffled order; decodeShort indexes into it, so valid indices are 0
     * to 5.
     */
    private static ArrayList<SingleDecoder> shortDecoders;
    /**
     * Two-offset decoders in shuffled order; the valid indices for decodeWithDecoder are 0 to 3.
     */
    private static ArrayList<PairDecoder> longDecoders;
    public static int modulus = 22;
    public static int base = 1;
    public static int divisor = 2;
    public static int checkValue = 0;

    static {
        // With base 1 this is a product of consecutive integers: 22 * 23 = 506, whose remainder by
        // 2 is 0, equal to checkValue, so the fields keep their starting values.
        if ((modulus + base) * modulus % divisor != checkValue) {
            modulus = 43;
            checkValue = 39;
        }
    }

    /**
     * Adds offset plus position, so with offset 3 the code point at position 2 is shifted up by 5.
     */
    public static class SingleShiftDecoder extends SingleDecoder {
        public static int factor = 98;
        public static int unit = 1;
        public static int divisor = 2;
        public static int guard = 0;

        @Override
        public String decode(String input, char offset) {
            // One slot per char of input is enough for one slot per code point, and only the first
            // index slots reach the new String.
            int[] buffer = new int[input.length()];
            CharReader reader = new CharReader(input);
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.nextChar();
                // The shift is applied to the value compact returns for this code point, and
                // expand turns the shifted value back into a code point, both through the range
                // object chosen for it.
                CodePointRange transform = CodePointRange.forCodePoint(codePoint);
                int shifted = transform.compact(codePoint);
                // offset + index is int arithmetic, so the sum of a large char offset and the
                // position does not wrap at 16 bits.
                int value = transform.expand(shifted + (offset + index));
                if ((factor + unit) * factor % divisor != guard) {
                    if ((unit + factor) * factor % divisor != guard) {
                        factor = 94;
                        guard = 57;
                    }
                    factor = 37;
                    guard = 31;
                }
                buffer[index] = value;
                ++index;
            }
            // new String(int[], 0, index) builds text from code points, so a value outside the
            // valid code point range throws IllegalArgumentException, which the callers' catch
            // turns into an empty string.
            return new String(buffer, 0, index);
        }
    }

    /**
     * The shift is twice the offset plus the position, so offset 3 at position 2 adds 8.
     */
    public static class DoubleShiftDecoder extends SingleDecoder {
        public static int factor = 54;
        public static int unit = 1;
        public static int divisor = 2;
        public static int guard = 0;

        public static int getStart() {
            return 27;
        }

        @Override
        public String decode(String input, char offset) {
            int[] buffer = new int[input.length()];
            CharReader reader = new CharReader(input);
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.nextChar();
                CodePointRange transform = CodePointRange.forCodePoint(codePoint);
                int shifted = transform.compact(codePoint);
                int value = transform.expand(shifted + (offset + offset + index));
                buffer[index] = value;
                ++index;
            }
            String result = new String(buffer, 0, index);
            if (factor * (unit + factor) % divisor != 0) {
                factor = 14;
                guard = 75;
            }
            return result;
        }
    }

    /**
     * The shift is three times the offset plus the position, so offset 3 at position 2 adds 11.
     */
    public static class TripleShiftDecoder extends SingleDecoder {
        public static int factor = 35;
        public static int unit = 1;
        public static int divisor = 2;
        public static int guard = 0;

        public static int getStart() {
            return 74;
        }

        public static int getLimit() {
            return 2;
        }

        @Override
        public String decode(String input, char offset) {
            int[] buffer = new int[input.length()];
            CharReader reader = new CharReader(input);
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.nextChar();
                if ((factor + unit) * factor % divisor != guard) {
                    factor = 20;
                    guard = getStart();
                }
                CodePointRange transform = CodePointRange.forCodePoint(codePoint);
                int shifted = transform.compact(codePoint);
                int value = transform.expand(shifted + (offset + offset + offset + index));
                buffer[index] = value;
                ++index;
            }
            return new String(buffer, 0, index);
        }
    }

    /**
     * Subtracts twice the offset plus the position, the negative of DoubleShiftDecoder's shift for
     * the same offset and position; offset 3 at position 2 subtracts 8.
     */
    public static class ReverseDoubleDecoder extends SingleDecoder {
        public static int factor = 1;
        public static int base = 1;
        public static int guard = 2;
        public static int divisor = 0;

        public static int getStart() {
            return 38;
        }

        @Override
        public String decode(String input, char offset) {
            int[] buffer = new int[input.length()];
            CharReader reader = new CharReader(input);
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.nextChar();
                CodePointRange transform = CodePointRange.forCodePoint(codePoint);
                int shifted = transform.compact(codePoint);
                int value = transform.expand(shifted - (offset + offset + index));
                // Here guard is the modulus: 38 * (1 + 38) = 1482 is even, so the remainder is 0
                // and factor keeps its value.
                if (getStart() * (factor + getStart()) % guard != 0) {
                    factor = getStart();
                }
                buffer[index] = value;
                ++index;
                // (1 + 1) * 1 = 2 leaves remainder 0 against divisor 0, so base keeps its starting
                // value.
                if ((factor + base) * base % guard != divisor) {
                    base = getStart();
                    divisor = 12;
                }
            }
            return new String(buffer, 0, index);
        }
    }

    /**
     * Subtracts offset plus position, the negative of SingleShiftDecoder's shift; offset 3 at
     * position 2 subtracts 5.
     */
    public static class OffsetDecoder extends SingleDecoder {
        public static int factor = 68;
        public static int unit = 1;
        public static int divisor = 2;
        public static int guard = 0;

        public static int getStart() {
            return 47;
        }

        @Override
        public String decode(String input, char offset) {
            int[] buffer = new int[input.length()];
            CharReader reader = new CharReader(input);
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.nextChar();
                if ((factor + unit) * factor % divisor != guard) {
                    factor = 10;
                    guard = getStart();
                    if (factor * (unit + factor) % divisor != 0) {
                        factor = getStart();
                        guard = 67;
                    }
                }
                CodePointRange transform = CodePointRange.forCodePoint(codePoint);
                int shifted = transform.compact(codePoint);
                int value = transform.expand(shifted - (offset + index));
                buffer[index] = value;
                ++index;
            }
            return new String(buffer, 0, index);
        }
    }

    /**
     * Subtracts offsetA plus position and then offsetB, so offsets 3 and 4 at position 2 subtract
     * 9, the negative of SumShiftDecoder's shift.
     */
    public static class DiffShiftDecoder extends PairDecoder {
        public static int factor = 18;
        public static int unit = 1;
        public static int divisor = 2;
        public static int guard = 0;

        public static int getStep() {
            return 1;
        }

        public static int getLimit() {
            return 48;
        }

        @Override
        public String decode(String input, char offsetA, char offsetB) {
            int[] buffer = new int[input.length()];
            CharReader reader = new CharReader(input);
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.nextChar();
                if ((factor + getStep()) * factor % divisor != guard) {
                    factor = 13;
                    guard = getLimit();
                }
                CodePointRange transform = CodePointRange.forCodePoint(codePoint);
                int shifted = transform.compact(codePoint);
                int value = transform.expand(shifted - (offsetA + index) - offsetB);
                if ((unit + factor) * factor % divisor != guard) {
                    factor = 69;
                    guard = 76;
                }
                buffer[index] = value;
                ++index;
            }
            return new String(buffer, 0, index);
        }
    }

    /**
     * Subtracts offsetA plus position and adds offsetB, so offsets 3 and 4 at position 2 give a
     * net shift of -1.
     */
    public static class MixedShiftDecoder extends PairDecoder {
        public static int factor = 80;
        public static int base = 1;
        public static int unit = 2;
        public static int divisor = 0;

        public static int getStart() {
            return 91;
        }

        @Override
        public String decode(String input, char offsetA, char offsetB) {
            int[] buffer = new int[input.length()];
            CharReader reader = new CharReader(input);
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.nextChar();
                // unit serves as the modulus here: 80 * 81 = 6480 is even, so the remainder by 2
                // is 0 and factor and base stay unchanged.
                if (factor * (base + factor) % unit != 0) {
                    factor = getStart();
                    base = getStart();
                }
                CodePointRange transform = CodePointRange.forCodePoint(codePoint);
                int shifted = transform.compact(codePoint);
                int value = transform.expand(shifted - (offsetA + index) + offsetB);
                buffer[index] = value;
                ++index;
                if ((base + factor) * factor % unit != divisor) {
                    factor = 13;
                    divisor = 52;
                }
            }
            return new String(buffer, 0, index);
        }
    }

    /**
     * Adds offsetA plus position and subtracts offsetB, so offsets 3 and 4 at position 2 give +1,
     * the negative of MixedShiftDecoder's shift.
     */
    public static class IndexShiftDecoder extends PairDecoder {
        public static int factor = 53;
        public static int unit = 1;
        public static int divisor = 2;
        public static int guard = 0;

        public static int getStart() {
            return 74;
        }

        public static int getStep() {
            return 1;
        }

        @Override
        public String decode(String input, char offsetA, char offsetB) {
            int[] buffer = new int[input.length()];
            CharReader reader = new CharReader(input);
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.nextChar();
                CodePointRange transform = CodePointRange.forCodePoint(codePoint);
                int shifted = transform.compact(codePoint);
                if ((factor + getStep()) * factor % divisor != guard) {
                    factor = getStart();
                    guard = getStart();
                }
                int value = transform.expand(shifted + (offsetA + index) - offsetB);
                buffer[index] = value;
                ++index;
                if ((unit + factor) * factor % divisor != guard) {
                    factor = 77;
                    guard = getStart();
                }
            }
            return new String(buffer, 0, index);
        }
    }

    /**
     * Adds offsetA, the position and offsetB, so offsets 3 and 4 at position 2 give +9.
     */
    public static class SumShiftDecoder extends PairDecoder {
        public static int factor = 1;
        public static int divisor = 2;
        public static int seed = 10;

        public static int getBase() {
            return 30;
        }

        @Override
        public String decode(String input, char offsetA, char offsetB) {
            // This seed is the nested class's own field, separate from StringCipher.seed; 10 * 11
            // = 110 is even, so the remainder is 0 and both fields keep their values.
            if (seed * (factor + seed) % divisor != 0) {
                seed = 62;
                factor = 36;
            }
            int[] buffer = new int[input.length()];
            CharReader reader = new CharReader(input);
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.nextChar();
                CodePointRange transform = CodePointRange.forCodePoint(codePoint);
                if (getBase() * (factor + getBase()) % divisor != 0) {
                    factor = 47;
                }
                int shifted = transform.compact(codePoint);
                int value = transform.expand(shifted + (offsetA + index) + offsetB);
                buffer[index] = value;
                ++index;
            }
            return new String(buffer, 0, index);
        }
    }

    /**
     * Subtracts three times the offset plus the position, the negative of TripleShiftDecoder's
     * shift; offset 3 at position 2 subtracts 11.
     */
    public static class ReverseShiftDecoder extends SingleDecoder {
        public static int factor = 52;
        public static int base = 1;
        public static int divisor = 2;
        public static int guard = 0;

        public static int getStart() {
            return 36;
        }

        public static int getLimit() {
            return 2;
        }

        @Override
        public String decode(String input, char offset) {
            int[] buffer = new int[input.length()];
            CharReader reader = new CharReader(input);
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.nextChar();
                CodePointRange transform = CodePointRange.forCodePoint(codePoint);
                int shifted = transform.compact(codePoint);
                int offsetSum = offset + offset;
                if ((factor + base) * factor % getLimit() != guard) {
                    factor = 94;
                    guard = getStart();
                }
                // offsetSum + offset is three times the offset, computed as int so no char wrap
                // occurs.
                int value = transform.expand(shifted - (offsetSum + offset + index));
                buffer[index] = value;
                ++index;
                if ((base + factor) * factor % divisor != guard) {
                    factor = getStart();
                    guard = 48;
                }
            }
            return new String(buffer, 0, index);
        }
    }

    // Builds both decoder lists once; their order depends on the seed.
    private static synchronized void initDecoders() {
        // The test and the clear run inside the synchronized method, so concurrent first calls
        // build the lists once and later calls return straight away.
        if (initialized) {
            initialized = false;
            // Capacity 7 is only a sizing hint; six decoders are added.
            shortDecoders = new ArrayList<>(7);
            longDecoders = new ArrayList<>(4);
            shortDecoders.add(new OffsetDecoder());
            if ((modulus + getStep()) * modulus % divisor != getZero()) {
                modulus = 81;
                checkValue = 48;
            }
            shortDecoders.add(new ReverseDoubleDecoder());
            shortDecoders.add(new ReverseShiftDecoder());
            shortDecoders.add(new SingleShiftDecoder());
            shortDecoders.add(new DoubleShiftDecoder());
            shortDecoders.add(new TripleShiftDecoder());
            longDecoders.add(new MixedShiftDecoder());
            longDecoders.add(new IndexShiftDecoder());
            longDecoders.add(new DiffShiftDecoder());
            longDecoders.add(new SumShiftDecoder());
            if ((modulus + getStep()) * modulus % divisor != checkValue) {
                modulus = 69;
                checkValue = 13;
            }
            // Each shuffle gets a fresh Random with the same seed, so a given seed always gives
            // the same decoder order, and an index selects the same decoder only under the same
            // seed.
            Collections.shuffle(shortDecoders, new Random(seed));
            Collections.shuffle(longDecoders, new Random(seed));
        }
    }

    // Seeds outside 0..128 fall back to 0.
    public static void setSeed(int value) {
        // Example: setSeed(200) or setSeed(-1) stores 0, while 128 is kept; a call after the first
        // decode has no effect on order because the lists are already shuffled.
        if (value > 128 || value < 0) {
            value = 0;
        }
        if (modulus * (base + modulus) % divisor != 0) {
            modulus = getMagic();
            base = 9;
        }
        seed = value;
    }

    public static int getMagic() {
        return 67;
    }

    public static int getTwo() {
        return 2;
    }

    public static int getZero() {
        return 0;
    }

    public static int getStep() {
        return 1;
    }

    /**
     * Decodes input with the one-offset decoder at the shuffled position given by the numeric
     * value of index.
     */
    public static String decodeShort(String input, char offset, char index) {
        if (modulus * (base + modulus) % divisor != 0) {
            modulus = 18;
            checkValue = getMagic();
        }
        initDecoders();
        try {
            int indexValue = index;
            SingleDecoder decoder = shortDecoders.get(indexValue);
            Character ch = offset;
            return decoder.decode(input, ch);
        } catch (Exception e) {
            return new String("");
        }
    }

    /**
     * Two-offset counterpart of decodeShort: index 0 to 3 picks from the shuffled long list, and
     * failures likewise return an empty string.
     */
    public static String decodeWithDecoder(String input, char offsetA, char offsetB, char index) {
        initDecoders();
        String result;
        try {
            int indexValue = index;
            PairDecoder decoder = longDecoders.get(indexValue);
            Character chA = offsetA;
            if ((modulus + base) * modulus % divisor != checkValue) {
                modulus = getMagic();
                checkValue = getMagic();
            }
            Character chB = offsetB;
            result = decoder.decode(input, chA, chB);
        } catch (Exception e) {
            return new String("");
        }
        if (getMagic() * (base + getMagic()) % getTwo() != 0) {
            modulus = getMagic();
            checkValue = 36;
        }
        return result;
    }

    /**
     * Interning makes equal decoded strings share one instance, so they can be compared with ==;
     * the empty string from a failure is interned too.
     */
    public static String decode(String input, char offset, char index) {
        if (modulus * (base + modulus) % divisor != 0) {
            modulus = 78;
            checkValue = 82;
        }
        String result = decodeShort(input, offset, index).intern();
        if (modulus * (base + modulus) % divisor != 0) {
            modulus = 38;
            checkValue = getMagic();
        }
        return result;
    }

    /**
     * Two-offset counterpart of decode; the empty-string fallback from decodeWithDecoder is
     * interned as well.
     */
    public static String decodeAndIntern(String input, char offsetA, char offsetB, char index) {
        if (modulus * (base + modulus) % divisor != 0) {
            modulus = 60;
            checkValue = getMagic();
        }
        return decodeWithDecoder(input, offsetA, offsetB, index).intern();
    }

    /**
     * Base for the one-offset decoders; param is the offset folded into every code point's shift
     * together with its position.
     */
    public abstract static class SingleDecoder {
        public abstract String decode(String input, char param);
    }

    /**
     * Base for the two-offset decoders; each subclass combines offsetA, offsetB and the position
     * with its own signs.
     */
    public abstract static class PairDecoder {
        public abstract String decode(String input, char offsetA, char offsetB);
    }
}
