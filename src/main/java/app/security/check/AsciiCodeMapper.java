package app.security.check;

/**
 * A code point mapper that maps code points that are ASCII codepoints (n < 128),
 * and maps them to a new coding range within n <= 127; 
 * 
 */
public final class AsciiCodeMapper extends text.codepoint.CodePointRange {
	
	private static final int MIN_CODE_POINT = 1;
	private static final int ASCII_LIMIT = 128;
	private static final int ASCII_RANGE = ASCII_LIMIT - 1;

	@Override
	public int getModulus() {
		return ASCII_RANGE;
	}

	@Override
	public boolean inRange(int codePointValue) {
		if (codePointValue < MIN_CODE_POINT) {
			return false;
		}
		return codePointValue < ASCII_LIMIT;
	}

	/**
	 * @param codePointId
	 *            a valid code point representing an ASCII character
	 */
	@Override
	public int expand(int codePointId) {
		/*
		 * Reduce the value into the range 0..126.
		 */
		codePointId %= ASCII_RANGE;
		if (codePointId < 0) {
			codePointId += ASCII_RANGE;
		}
		/*
		 * Now we offset the code point to produce 1..127.
		 */
		codePointId++;
		assert codePointId > 0 : "An expanded codepoint is always expected to be > 0";
		return codePointId;
	}

	/**
	 * @param codePointId
	 *            a valid code point, not necessarily representing an ASCII
	 *            codepoint
	 */
	@Override
	public int compact(int codePointId) {
		/* Offset the code point down by one */
		codePointId--;
		return codePointId;
	}
}
