/*
 * Maps chars 0x800 through 0xFFFF onto offsets 0 through 0xF7FF. compact subtracts 0x800, and
 * expand adds it back after positiveMod wraps the shifted offset.
 */
package text.codepoint;

public final class Range16Compactor extends CodePointRange
{

	// Fields
	//--------------------------------------------------
	private static final int BASE_OFFSET = 0x0800;
	private static final int RANGE_END = 0x10000;
	private static final int MODULUS = 0x0F800;

	// Methods
	//--------------------------------------------------
	private static int positiveMod(int value, int max)
	{
		int mod = value % max;

		// Java's % keeps the dividend's sign, so -1 % 0xF800 is -1. Adding the modulus gives
		// 0xF7FF, which expands to 0xFFFF.
		if (mod < 0)
		{
			mod += max; // proper modulus range: 0 <= value < max
		}

		return mod;
	}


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
		return positiveMod(codePoint, MODULUS) + BASE_OFFSET;
	}


	@Override
	public final boolean inRange(int codePoint)
	{
		return (codePoint >= BASE_OFFSET) && (codePoint < RANGE_END);
	}


	@Override
	public final int compact(int codePoint)
	{
		return codePoint - BASE_OFFSET;
	}


}
