package com.lanrilor.net.securechannel;

/**
 * The enum SecurityLevel.
 *
 * Its used to represent the type of security implemented.
 */
public enum SecurityLevel
{
    /**
     * value equals the number toValue returns and fromValue accepts.
     */
    UNKNOWN(0),

    NONE(1),

    SIGN_AND_ENCRYPT(2);



    /** The value. */
    public int value;

    /**
     * The Constructor.
     *
     * @param x the x
     */
    private SecurityLevel(int x)
    {
        this.value = x;
    }

    /**
     * Returns the value object based upon level.
     *
     * @param level the level
     * @return the value
     */
    public static int toValue(SecurityLevel level)
    {

        int returnValue = -1;
        if (level == NONE)
        {
            returnValue = 1;
        }
        else if (level == SIGN_AND_ENCRYPT)
        {
            returnValue = 2;
        }
        else
        {
            // UNKNOWN and a null level both map to 0.
            returnValue = 0;
        }
        return returnValue;
    }

    /**
     * Returns the security level from its integer value.
     *
     * @param number the number
     * @return the security level
     */
    public static SecurityLevel fromValue(int number)
    {
        switch (number)
        {
            case 1:
                return NONE;

            case 2:
                return SIGN_AND_ENCRYPT;

            // Any number other than 1 or 2, including negatives, gives UNKNOWN.
            default:
                return UNKNOWN;
        }
    }

    /**
     * Returns the security level from the string value.
     *
     * @param value the value
     * @return the security level
     */
    public static SecurityLevel fromString(String value)
    {
        // value must not be null. Matching ignores case, and "signEncrypt" is accepted as a second
        // spelling of SIGN_AND_ENCRYPT.
        if (value.equalsIgnoreCase(NONE.toString()))
        {
            return NONE;
        }
        else if (value.equalsIgnoreCase(SIGN_AND_ENCRYPT.toString())|| "signEncrypt".equalsIgnoreCase(value))
        {
            return SIGN_AND_ENCRYPT;
        }

        return UNKNOWN;
    }
}
