/*
 * Maps code points 0x10000 through 0x10FFFF onto offsets 0 through 0xFFFFF. compact subtracts
 * 0x10000, and expand wraps the shifted offset modulo 0x100000 before adding 0x10000 back.
 */
package text.codepoint;

public final class Range20Compactor extends CodePointRange
{

	// Fields
	//--------------------------------------------------
	private static final int BASE_OFFSET = 0x00010000;
	private static final int RANGE_END = 0x110000;
	private static final int MODULUS = 0x00100000;

	// Methods
	//--------------------------------------------------
	@Override
	public final int getModulus()
	{
		return MODULUS;
	}


	// Overriding
	//--------------------------------------------------
	@Override
	public final int expand(int codePoint)
	{
		int modCodePoint = codePoint % MODULUS;

		// Example: a remainder of -5 becomes 0xFFFFB, which gives 0x10FFFB once the base is added,
		// still below RANGE_END.
		if (modCodePoint < 0)
		{
			modCodePoint += MODULUS;
		}

		return modCodePoint + BASE_OFFSET;
	}


	@Override
	public final boolean inRange(int codePoint)
	{
		return (codePoint >= BASE_OFFSET) && (codePoint < RANGE_END);
	}


	@Override
	public final int compact(int codePoint)
	{
		assert (codePoint >=
				BASE_OFFSET) :
				"A pre-compacted codepoint should be greater than " + BASE_OFFSET;

		return codePoint - BASE_OFFSET;
	}


}
