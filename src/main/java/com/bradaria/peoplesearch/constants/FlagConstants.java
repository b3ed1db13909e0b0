package com.bradaria.peoplesearch.constants;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This class in constants can be used where we we have flags which can assume two states.
 */
public class FlagConstants
{
    /**
     * Values for two-state flags. Annotate int fields or parameters with FlagDef so lint rejects
     * any other value.
     */
    public static final int FLAG_ONE = 1;
    public static final int FLAG_ZERO = 0;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FLAG_ZERO, FLAG_ONE})
    public @interface FlagDef
    {
    }
}
