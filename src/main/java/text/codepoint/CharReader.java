package text.codepoint;

/**
* A wrapper being used in order to read a string
* one UTF-16 char at a time.
*/
public final class CharReader
{

	// Fields
	//--------------------------------------------------
	public final String string;
	public final int    length;
	private int         index;

	public static final int HIGH_SURROGATE_MIN = 0xD800;
	public static final int LOW_SURROGATE_MIN = 0xDC00;
	public static final int LOW_SURROGATE_START = 0xDC00;
	public static final int SURROGATE_END = 0xE000;


	// Construction
	//--------------------------------------------------
	public CharReader(String theString)
	{
		// A null string throws NullPointerException at the length call below.
		string = theString;
		length = theString.length();
		index = 0;
	}


	// Methods
	//--------------------------------------------------
	public int nextChar()
	{
		// Returns one UTF-16 unit, so a surrogate pair takes two calls. Past the end it throws
		// StringIndexOutOfBoundsException; check hasNext first.
		int res = string.charAt(index++) & 0xffff;


		return res;
	}


	public boolean hasNext()
	{
		return index < length;
	}

}
