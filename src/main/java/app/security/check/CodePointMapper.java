package app.security.check;

/**
 * A mapper utility that accepts incoming codepoints and yields
 * an outgoing code point that has been translated into a compact range.
 * 
 * This mapper accepts code point values from 2048 up to, but
 * not including, 65536.
 * 
 * The expanded range is values 2048 <= n < 65536.
 * 
 */
public final class CodePointMapper extends text.codepoint.CodePointRange {
	private static final int RANGE_LOW = 2048;
	private static final int RANGE_HIGH = 65536;
	private static final int MAX_OFFSET = RANGE_HIGH - RANGE_LOW;

	/**
	 * Returns the size of the compact range.
	 */
	@Override
	public int getModulus() {
		return MAX_OFFSET;
	}

	/**
	 * Returns true if the code point belongs to the secondary code point range,
	 * so, 2048 <= n < 65536
	 */
	@Override
	public boolean inRange(int codePoint) {
		/*
		 * Out of range, or isn't in a valid offset
		 */
		if (codePoint < RANGE_LOW)
			return false;
		return codePoint < RANGE_HIGH;
	}

	/**
	 * Translates a compact code point value into a code point in the range
	 * 2048 <= n < 65536.
	 */
	@Override
	public int expand(int codePoint) {
		codePoint = positiveModulo(codePoint, MAX_OFFSET);
		// Now correct the offset to be within range
		codePoint += RANGE_LOW;
		return codePoint;
	}

	/**
	 * Translates a code point in the range RANGE_LOW <= n < RANGE_HIGH
	 * into a compact code point offset from RANGE_LOW.
	 */
	@Override
	public int compact(int codePoint) {
		/*
		 * Shift the code point back to an offset from the low end of the range.
		 */
		codePoint -= RANGE_LOW;
		return codePoint;
	}

	/**
	 * Returns the remainder of the division, kept non-negative.
	 */
	private static int positiveModulo(int value, int modulus) {
		int remainder = value % modulus;
		if (remainder < 0)
			remainder += modulus;
		return remainder;
	}
}
