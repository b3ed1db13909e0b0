package com.lanrilor.plist;

import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.core.BinaryData;

/**
 * This class is used as a container in the PlistDictionary to maintain type
 * information on the object. This is required for serialization as the types
 * of the keys with values that can be of only a few types.
 */
class TypedValue2<T>
{
    enum ValueType
    {
        DATA, DICT, REAL, INTEGER, STRING, BOOLEAN, UNKNOWN
    }

    T value;
    ValueType type;

    TypedValue2(T value)
    {
       // The type is inferred from the runtime class of the value.
       this(value, typeOf(value));
    }

    /**
     * Constructor for Wrapper class
     *
     * @param value     Object that needs to be added to the Plist
     * @param type      Type of object that is being stored
     */
    TypedValue2(T value, ValueType type)
    {
        // A null value is rejected, so value is never null after construction.
        ArgumentChecks.requireNonNull(value);
        this.value = value;
        this.type = type;
    }

    private static ValueType typeOf(Object value)
    {
        ValueType type = ValueType.UNKNOWN;
        // Integer must be tested before the general Number case, otherwise 5 would be tagged REAL.
        // Long, Double and other Numbers become REAL.
        if (value instanceof Boolean)
        {
            type = ValueType.BOOLEAN;
        }
        else if (value instanceof Integer)
        {
            type = ValueType.INTEGER;
        }
        else if (value instanceof Number)
        {
            type = ValueType.REAL;
        }
        else if (value instanceof BinaryData)
        {
            type = ValueType.DATA;
        }
        else if (value instanceof String)
        {
            type = ValueType.STRING;
        }
        else if (value instanceof PlistDictionary)
        {
            type = ValueType.DICT;
        }
        // Any other class stays UNKNOWN, and writeTo then skips the entry.
        return type;
    }

    public ValueType getType()
    {
        // A null type is reported as UNKNOWN, so callers need only check one value.
        return type == null ? ValueType.UNKNOWN : type;
    }
}
