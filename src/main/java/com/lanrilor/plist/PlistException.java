package com.lanrilor.plist;

/**
 * Thrown when a plist dictionary has no value for a key or the value has another type.
 */
public class PlistException extends Exception
{
    public PlistException(String message)
    {
        super(message);
    }
}
