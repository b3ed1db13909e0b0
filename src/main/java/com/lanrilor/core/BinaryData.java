package com.lanrilor.core;

/**
 * Raw bytes held as a value of its own, so a plist can tell data apart from other values and
 * write it as a Base64 'data' element.
 */
public class BinaryData
{
    private final byte[] bytes;

    public BinaryData(byte[] bytes)
    {
        this.bytes = bytes;
    }

    public byte[] getBytes()
    {
        return bytes;
    }
}
