/*
 * Maps 0 and chars 0x80 through 0x7FF onto a cycle of 0x781 values. compact subtracts 0x7F,
 * leaving 0 as 0. expand reduces modulo 0x781, lifts negatives, and adds 0x7F back, except that a
 * zero remainder becomes 0.
 */
package text.codepoint;

public final class Range11Compactor extends CodePointRange
{

	// Fields
	//--------------------------------------------------
	private static final int BASE_OFFSET = 0x7F;
	private static final int RANGE_END = 0x800;
	private static final int MODULUS = 0x781;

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
		int codePoint11;

		// Example: a shifted offset of 0x781 leaves remainder 0 and comes back as char 0,
		// remainder 1 becomes 0x80, and remainder 0x780 becomes 0x7FF.
		if (modCodePoint == 0) // Special case for 0.
		{
			codePoint11 = 0;
		}
		else
		{
			if (modCodePoint >= 0)
			{
				codePoint11 = modCodePoint;
			}
			else
			{
				codePoint11 = modCodePoint + MODULUS;
			}
			// Add the base
			codePoint11 += BASE_OFFSET;

			assert (codePoint11 >=
					BASE_OFFSET) :
					"An expanded 11-bit code point should be greater than " + BASE_OFFSET;
		}

		return codePoint11;
	}


	@Override
	public final boolean inRange(int codePoint)
	{
		// Accepts 0 or 128 through 0x7FF, because 1 through 127 belong to the 7-bit range.
		return ((codePoint >= 0) && ((codePoint <= 0) || (codePoint >= 128))) &&
			   (codePoint < RANGE_END);
	}


	@Override
	public final int compact(int codePoint)
	{
		int compactedCodePoint;

		if (codePoint != 0)
		{
			assert ((codePoint - BASE_OFFSET) >
					0) : "A compacted codepoint is always expected to be > 0";
			compactedCodePoint = codePoint - BASE_OFFSET;
		}
		else
		{
			compactedCodePoint = 0;
		}

		return compactedCodePoint;
	}


}
