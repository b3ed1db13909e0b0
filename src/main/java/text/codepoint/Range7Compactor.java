/*
 * Maps chars 1 through 127 onto offsets 0 through 126. compact subtracts 1, and expand takes the
 * offset modulo 127 and adds 1, so results stay within 1 through 127 and never produce 0.
 */
package text.codepoint;

public final class Range7Compactor extends CodePointRange
{

	// Fields
	//--------------------------------------------------
	private static final int MIN_VALUE = 1;
	private static final int RANGE_END = 0x80;
	private static final int MODULUS = 127;

	// Public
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
		int mod = codePoint % MODULUS;

		// Example: an offset of -1 leaves remainder -1, which becomes 126 here and expands to 127.
		if (mod < 0)
		{
			mod += MODULUS;
		}

		mod += 1;

		assert mod > 0 : "An expanded codepoint is always expected to be > 0";

		return mod;
	}


	@Override
	public final boolean inRange(int codePoint)
	{
		return (codePoint >= MIN_VALUE) && (codePoint < RANGE_END);
	}


	@Override
	public final int compact(int codePoint)
	{
		return codePoint - 1;
	}


}
