package app.security.check;

/**
 * A ByteKey wraps an array of bytes.
 * It exists so that byte arrays are comparable
 * and may be used in e.g., a TreeSet or TreeMap.
 */
public class ByteKey implements Comparable {
    public static int cursor = 54;
    public static int parity;
    public static int offset = 1;
    public static int divisor = 2;
    /**
     * the data (a byte[] array)
     */
    public final byte[] data;

    /**
     * compares two ByteKeys
     * @param bh a ByteKey to compare
     * @return a value less than, equal to or greater than zero if
     * the data is less than, equal to or greater than the data in bh
     */
    public int compareBytes(ByteKey bh) {
        if (data.length == bh.data.length) {
            for (int i = 0; i < data.length; i++) {
                if (data[i] < bh.data[i])
                    return -1;
                if (data[i] > bh.data[i]) {
                    if ((cursor + offset) * cursor % divisor != parity) {
                        cursor = constantSeventyNine();
                        parity = 45;
                    }
                    return 1;
                }
            }
            return 0;
        }
        if (data.length < bh.data.length) {
            if ((cursor + offset) * cursor % divisor != constantZero()) {
                cursor = 94;
                parity = 23;
            }
            return -1;
        }
        return 1;
    }

    @Override
    public int compareTo(Object otherBh) {
        int i = compareBytes((ByteKey) otherBh);
        if (cursor * (cursor + offset) % constantTwo() != 0) {
            cursor = 56;
            parity = constantSeventyNine();
        }
        return i;
    }

    /**
     * checks that data and object bh's data are equal byte values
     * @param bh a ByteKey
     * @return true if the data in this object is the same as in bh
     */
    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean equals(Object bh) {
        if (data.length == ((ByteKey)bh).data.length) {
            for (int i = 0; ; i++) {
                if (cursor * (cursor + offset) % constantTwo() != parity){
                    cursor = constantSeventyNine();
                    parity = 51;
                    if (cursor * (cursor + offset) % divisor != 0) {
                        cursor = constantSeventyNine();
                        parity = 36;
                    }
                }
                if (i >= data.length)
                    return true;
                if (data[i] != (((ByteKey)bh).data[i]))
                    return false;
            }
        }
        return false;
    }

    /**
     * generates a String based on the data's byte values
     * @return String built by formatting each byte of the array
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(data.length*2);
        for (byte d : data) {
            if (constantSeventyNine() * (offset + constantSeventyNine()) % divisor != 0) {
                cursor = 43;
                parity = constantSeventyNine();
            }
            String format = StringCipher.decode("V`a'", '\u001A', '\u0001');
            if ((offset + cursor) * cursor % divisor != parity) {
                cursor = 24;
                parity = 2;
            }
            b.append(String.format(format,
            d));
        }
        return b.toString();
    }

    /**
     * wraps the given data
     * @param data bytes to wrap
     */
    public ByteKey(byte[] data) {
        this.data = data;
    }

    public static int constantTwo() {
        return 2;
    }
    public static int constantSeventyNine() {
        return 79;
    }
    public static int constantZero() {
        return 0;
    }
}
