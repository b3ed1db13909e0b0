/*
 * Defines the compact, shift and expand steps the text shifts use. compact moves a char down to a
 * zero-based offset, the caller adds or subtracts a shift, and expand wraps the result back into
 * the same range modulo getModulus.
 */
package text.codepoint;

public abstract class CodePointRange
{

	public static final CodePointRange RANGE_7 = new Range7Compactor();
	public static final CodePointRange RANGE_11 = new Range11Compactor();
	public static final CodePointRange RANGE_16 = new Range16Compactor();


	public static final CodePointRange forCodePoint(int codePoint)
	{
		CodePointRange range;

		// Zero goes to RANGE_11 because RANGE_7 only covers 1 through 127.
		if (codePoint == 0)
		{
			range = RANGE_11;
		}
		else
		{
			// Example: 0x00E9 has no bits in 0xF800 but some in 0x0780, so it gets RANGE_11, while
			// 0x0041 clears both masks and gets RANGE_7.
			if ((codePoint & 0xF800) != 0) // 5 extra bits used
			{
				range = RANGE_16;
			}
			else
			{
				if ((codePoint & 0x0780) != 0) // 4 extra bits used
				{
					range = RANGE_11;
				}
				else
				{
					range = RANGE_7;
				}
			}
		}

		return range;
	}


	public abstract int getModulus();


	public abstract int expand(int codePoint);


	public abstract boolean inRange(int codePoint);


	public abstract int compact(int codePoint);


}
