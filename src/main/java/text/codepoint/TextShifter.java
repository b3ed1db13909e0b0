package text.codepoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Class used to perform text shifting. A strategy is picked by index from a list of
 * single-key or two-key shifts whose order is shuffled with a seed.
 */
public class TextShifter {

	private static ArrayList<SingleKeyShift> singleKeyStrategies;
	private static ArrayList<KeyedShift> tripleKeyStrategies;
	/**
	 * Read only while the lists are built, so setShiftKey must run before the first shift call to
	 * change the order.
	 */
	private static int seed = 98;
	/**
	 * True means the lists are still to be built; initStrategies sets it false on first use and
	 * never back.
	 */
	private static boolean initialized = true;
    /** The name many callers use for {@link #shiftWith}. */
    public static String shift(String source, char aKey, char strategy) {
        return shiftWith(source, aKey, strategy);
    }

    /** The name many callers use for {@link #shiftWithTriple}. */
    public static String shift(String source, char k1, char k2, char strategy) {
        return shiftWithTriple(source, k1, k2, strategy);
    }

    /** The name many callers use for {@link #shiftWith}. */
    public static String decode(String source, char aKey, char strategy) {
        return shiftWith(source, aKey, strategy);
    }

    /** The name many callers use for {@link #shiftWithTriple}. */
    public static String decode(String source, char k1, char k2, char strategy) {
        return shiftWithTriple(source, k1, k2, strategy);
    }

    /**
     * Method used to shift a given source string using a key and a strategy index
     *
     * @param source   a valid string to be shifted
     * @param aKey     an already valid key
     * @param strategy index of the single-key strategy to be used
     * @return The shifted string; if anything goes wrong, return an empty string
     */
    public static String shiftWith(String source, char aKey, char strategy) {
        // Builds and shuffles the lists on the first call only.
        initStrategies();
        try {
            // The strategy char is used as a list index, valid 0..5. An index such as 6, or a null
            // source, throws inside the try and yields "".
            return singleKeyStrategies.get(strategy).apply(source, new Character(aKey));
        } catch (Exception e) {
            return new String("");
        }
    }

    /**
     * Method used to shift a given source string using two keys and a strategy index
     *
     * @param source   a valid string to be shifted
     * @param k1       an already valid key
     * @param k2       an already valid key
     * @param strategy index of the two-key strategy to be used
     * @return The shifted string; if anything goes wrong, return an empty string
     */
    public static String shiftWithTriple(String source, char k1, char k2, char strategy) {
        initStrategies();
        try {
            // Valid indices for the two-key list are 0..3.
            return tripleKeyStrategies.get(strategy).apply(source, new Character(k1), new Character(k2));
        } catch (Exception e) {
            return new String("");
        }
    }

    /**
     * Static helper method for initializing static members
     */
    private static synchronized void initStrategies() {
        // Runs under the class lock, so concurrent first calls build the lists only once.
        if (initialized) {
		    initialized = false;
        	
            // Defining the number of supported shifts
            //--------------------------------------------------
            final int rkeySupportedShiftNumber = 7;
            final int rkeySupportedTripleShiftNumber = 4;

            // Init
            singleKeyStrategies = new ArrayList<SingleKeyShift>(rkeySupportedShiftNumber);
            tripleKeyStrategies = new ArrayList<KeyedShift>(rkeySupportedTripleShiftNumber);

            // Following a specific order, add all existing shifts
            //--------------------------------------------------
            singleKeyStrategies.add(new IndexSubtractShift());
            singleKeyStrategies.add(new DoubleKeySubtractShift());
            singleKeyStrategies.add(new TripleKeySubtractShift());
            singleKeyStrategies.add(new KeyIndexShift());
            singleKeyStrategies.add(new DoubleKeyShift());
            singleKeyStrategies.add(new TripleKeyShift());
            tripleKeyStrategies.add(new SubtractAddShift());
            tripleKeyStrategies.add(new AddSubtractShift());
            tripleKeyStrategies.add(new PositionSubtractShift());
            tripleKeyStrategies.add(new PositionAddShift());

            // Shuffle the order using the seed
            Collections.shuffle(singleKeyStrategies, new Random(seed));
            Collections.shuffle(tripleKeyStrategies, new Random(seed));
        }
	}

	/**
	 * Set a new shift key (shuffle seed); values above 128 or below 0 reset it to 0
	 *
	 * @param newShiftKey
	 */
	public static void setShiftKey(int newShiftKey) {
		// 0..128 inclusive is kept as given; for example, 129 or -1 becomes 0.
		if (newShiftKey > 128 || newShiftKey < 0)
			seed = 0;
		else
			seed = newShiftKey;
	}


	/**
	 * Utility wrapper used to force interning
	 *
	 * @param sourceString
	 * @param aKeyToBeUsed
	 * @param aStrategyToBeUsed
	 * @return
	 */
	public static String shiftIntern(String sourceString, char aKeyToBeUsed, char aStrategyToBeUsed) {
		// Empty input and failed shifts both return "", so callers cannot tell the two apart from
		// the result.
		return shiftWith(sourceString, aKeyToBeUsed, aStrategyToBeUsed).intern();
	}

	/**
	 * Utility wrapper used to force interning. Here we take into account TWO keys...
	 *
	 * @param sourceString
	 * @param a1stKeyToBeUsed
	 * @param a2ndKeyToBeUsed
	 * @param aStrategyToBeUsed
	 * @return
	 */
	public static String shiftInternTriple(String sourceString, char a1stKeyToBeUsed, char a2ndKeyToBeUsed,
										   char aStrategyToBeUsed) {
		return shiftWithTriple(sourceString, a1stKeyToBeUsed, a2ndKeyToBeUsed, aStrategyToBeUsed).intern();
	}

	/**
	 * A shift adding both keys and the current position in the string
	 */
	public static class PositionAddShift extends KeyedShift {

		/**
		 * Inverse of PositionSubtractShift for the same keys. Each char stays in its range, and
		 * compact(expand(x)) equals x modulo that range's modulus.
		 */
		@Override
		public String apply(String st, char k1, char k2) {
			CodePointRange range;
			// Extract all code-points
			int[] codePoints = new int[st.length()];
			// Serves as both output slot and added position. It counts UTF-16 units, so a
			// surrogate pair is shifted as two chars at two positions.
			int i = 0;
			{

				// Using characters as a data source
				CharReader reader = new CharReader(st);
				while (reader.hasNext()) {
					// Get code point
					int currCharInt = reader.nextChar();
					// Find appropriate mapping
					range = CodePointRange.forCodePoint(currCharInt);
					// Modulo compact the code point of the char
					currCharInt = range.compact(currCharInt);
					// Modulo shifting, adding position as well
					currCharInt += (k1 + i + k2);
					// Expand and store
					codePoints[i++] = range.expand(currCharInt);
				}
			} // End of code points extraction
			// One entry per char, so i equals st.length() here; empty input gives "".
			return new String(codePoints, 0, i);
		}

	}

	/**
	 * A shift subtracting both keys and the current position in the string
	 */
	public static class PositionSubtractShift extends KeyedShift {

		/**
		 * Intermediate values may go negative; each range's expand folds them back into the range.
		 */
		@Override
		public String apply(String st, char k1, char k2) {
			CodePointRange range;
			// Extract all code-points
			int[] codePoints = new int[st.length()];
			int i = 0;
			{

				// Using characters as a data source
				CharReader reader = new CharReader(st);
				while (reader.hasNext()) {
					// Get code point
					int currCharInt = reader.nextChar();
					// Find appropriate mapping
					range = CodePointRange.forCodePoint(currCharInt);
					// Modulo compact the code point of the char
					currCharInt = range.compact(currCharInt);
					// Modulo shifting, but taking off position as well
					currCharInt -= (k1 + i + k2);
					// Expand and store
					codePoints[i++] = range.expand(currCharInt);
				}
			} // End of code points extraction
			return new String(codePoints, 0, i);
		}

	}

	/**
	 * A shift that adds the first key and position, then subtracts the second key
	 */
	public static class AddSubtractShift extends KeyedShift {

		/**
		 * Inverse of SubtractAddShift: this adds k1 + i - k2, and that one subtracts the same
		 * amount.
		 */
		@Override
		public String apply(String st, char k1, char k2) {
			CodePointRange range;
			// Extract all code-points
			int[] codePoints = new int[st.length()];
			int i = 0;
			{

				// Using characters as a data source
				CharReader reader = new CharReader(st);
				while (reader.hasNext()) {
					// Get code point
					int currCharInt = reader.nextChar();
					// Find appropriate mapping
					range = CodePointRange.forCodePoint(currCharInt);
					// Modulo compact the code point of the char
					currCharInt = range.compact(currCharInt);
					// Modulo shifting
					currCharInt += (k1 + i - k2);
					// Expand and store
					codePoints[i++] = range.expand(currCharInt);
				}
			} // End of code points extraction
			return new String(codePoints, 0, i);

		}

	}

	/**
	 * A shift that subtracts the first key and position, then adds the second key
	 */
	public static class SubtractAddShift extends KeyedShift {

		/**
		 * The parentheses matter: k1 + i is subtracted and k2 added, which exactly undoes
		 * AddSubtractShift.
		 */
		@Override
		public String apply(String st, char k1, char k2) {
			CodePointRange range;
			// Extract all code-points
			int[] codePoints = new int[st.length()];
			int i = 0;
			{

				// Using characters as a data source
				CharReader reader = new CharReader(st);
				while (reader.hasNext()) {
					// Get code point
					int currCharInt = reader.nextChar();
					// Find appropriate mapping
					range = CodePointRange.forCodePoint(currCharInt);
					// Modulo compact the code point of the char
					currCharInt = range.compact(currCharInt);
					// Modulo shifting
					currCharInt -= (k1 + i) - k2;
					// Expand and store
					codePoints[i++] = range.expand(currCharInt);
				}
			} // End of code points extraction
			return new String(codePoints, 0, i);

		}

	}

	/**
	 * Class representing a type of shift that considers TWO keys, not only a single one.
	 * These keys are assumed as been char
	 */
	public static abstract class KeyedShift {

		/**
		 * Method used to apply shift on specified text.
		 *
		 * @param st
		 * @param k1
		 * @param k2
		 * @return
		 */
		public abstract String apply(String st, char k1, char k2);

	}

	/**
	 * A shift adding the key and the index
	 */
	public static class KeyIndexShift extends SingleKeyShift {

		/**
		 * Inverse of IndexSubtractShift. Past a range end the result wraps: 0x7F at position 0
		 * with key 5 gives 126 + 5 = 131, then 131 % 127 + 1 = 5.
		 */
		@Override
		public String apply(String st, char key) {
			CodePointRange range;
			// Extract all code-points
			int[] codePoints = new int[st.length()];
			int i = 0;
			{

				// Using characters as a data source
				CharReader reader = new CharReader(st);
				// Example with key 3: 'A' (0x41) compacts to 0x40, adding 3 + 0 gives 67, and
				// expand returns 68, 'D'.
				while (reader.hasNext()) {
					// Get code point
					int currCharInt = reader.nextChar();
					// Find appropriate mapping
					range = CodePointRange.forCodePoint(currCharInt);
					// Modulo compact the code point of the char
					currCharInt = range.compact(currCharInt);
					// Modulo shifting
					currCharInt += (key + i);
					// Expand and store
					codePoints[i++] = range.expand(currCharInt);
				}
			} // End of code points extraction
			return new String(codePoints, 0, i);
		}
	}

	/**
	 * A class representing a function applicable to a text source
	 */
	public static abstract class SingleKeyShift {

		/**
		 * Method used to apply shift on specified text.
		 *
		 * @param st
		 * @param key
		 * @return
		 */
		public abstract String apply(String st, char key);

	}

	/**
	 * A shift entailing double key subtraction
	 */
	public static class DoubleKeySubtractShift extends SingleKeyShift {

		/**
		 * Inverse of DoubleKeyShift: the same 2 * key + i is subtracted instead of added.
		 */
		@Override
		public String apply(String st, char key) {
			CodePointRange range;
			// Extract all code-points
			int[] codePoints = new int[st.length()];
			int i = 0;
			{

				// Using characters as a data source
				CharReader reader = new CharReader(st);
				while (reader.hasNext()) {
					// Get code point
					int currCharInt = reader.nextChar();
					// Find appropriate mapping
					range = CodePointRange.forCodePoint(currCharInt);
					// Modulo compact the code point of the char
					currCharInt = range.compact(currCharInt);
					// Modulo shifting
					currCharInt -= (key + key) + i;
					// Expand and store
					codePoints[i++] = range.expand(currCharInt);
				}
			} // End of code points extraction
			return new String(codePoints, 0, i);
		}
	}

	/**
	 * A shift entailing double key addition
	 */
	public static class DoubleKeyShift extends SingleKeyShift {

		/**
		 * Example with key 1 at position 2: the compacted value grows by 1 + 1 + 2 = 4 before
		 * wrapping.
		 */
		@Override
		public String apply(String st, char key) {
			CodePointRange range;
			// Extract all code-points
			int[] codePoints = new int[st.length()];
			int i = 0;
			{

				// Using characters as a data source
				CharReader reader = new CharReader(st);
				while (reader.hasNext()) {
					// Get code point
					int currCharInt = reader.nextChar();
					// Find appropriate mapping
					range = CodePointRange.forCodePoint(currCharInt);
					// Modulo compact the code point of the char
					currCharInt = range.compact(currCharInt);
					// Modulo shifting
					currCharInt += (key + key) + i;
					// Expand and store
					codePoints[i++] = range.expand(currCharInt);
				}
			} // End of code points extraction
			return new String(codePoints, 0, i);
		}
	}

	/**
	 * A shift entailing triple key subtraction
	 */
	public static class TripleKeySubtractShift extends SingleKeyShift {

		/**
		 * Inverse of TripleKeyShift with the same key.
		 */
		@Override
		public String apply(String st, char key) {
			CodePointRange range;
			// Extract all code-points
			int[] codePoints = new int[st.length()];
			int i = 0;
			{

				// Using characters as a data source
				CharReader reader = new CharReader(st);
				while (reader.hasNext()) {
					// Get code point
					int currCharInt = reader.nextChar();
					// Find appropriate mapping
					range = CodePointRange.forCodePoint(currCharInt);
					// Modulo compact the code point of the char
					currCharInt = range.compact(currCharInt);
					// Modulo shifting
					currCharInt -= (key + key + key) + i;
					// Expand and store
					codePoints[i++] = range.expand(currCharInt);
				}
			} // End of code points extraction
			return new String(codePoints, 0, i);
		}
	}

	/**
	 * A shift entailing triple key addition
	 */
	public static class TripleKeyShift extends SingleKeyShift {

		/**
		 * The added amount stays well inside int range, at most 3 * 0xFFFF plus the index.
		 */
		@Override
		public String apply(String st, char key) {
			CodePointRange range;
			// Extract all code-points
			int[] codePoints = new int[st.length()];
			int i = 0;
			{

				// Using characters as a data source
				CharReader reader = new CharReader(st);
				while (reader.hasNext()) {
					// Get code point
					int currCharInt = reader.nextChar();
					// Find appropriate mapping
					range = CodePointRange.forCodePoint(currCharInt);
					// Modulo compact the code point of the char
					currCharInt = range.compact(currCharInt);
					// Modulo shifting
					currCharInt += (key + key + key + i);
					// Expand and store
					codePoints[i++] = range.expand(currCharInt);
				}
			} // End of code points extraction
			return new String(codePoints, 0, i);
		}
	}


	/**
	 * A shift subtracting the key and the index
	 */
	public static class IndexSubtractShift extends SingleKeyShift {

		/**
		 * Inverse of KeyIndexShift. Example with key 3: 'D' compacts to 67, minus 3 gives 64, and
		 * expand returns 'A'.
		 */
		@Override
		public String apply(String st, char key) {
			CodePointRange range;
			// Extract all code-points
			int[] codePoints = new int[st.length()];
			int i = 0;
			{

				// Using characters as a data source
				CharReader reader = new CharReader(st);
				while (reader.hasNext()) {
					// Get code point
					int currCharInt = reader.nextChar();
					// Find appropriate mapping
					range = CodePointRange.forCodePoint(currCharInt);
					// Modulo compact the code point of the char
					currCharInt = range.compact(currCharInt);
					// Modulo shifting
					currCharInt -= (key + i);
					// Expand and store
					codePoints[i++] = range.expand(currCharInt);
				}
			} // End of code points extraction
			return new String(codePoints, 0, i);
		}
	}

}
