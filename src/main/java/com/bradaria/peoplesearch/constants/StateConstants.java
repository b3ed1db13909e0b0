package com.bradaria.peoplesearch.constants;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This class in constants can be used where we we have different states for different operations and we want to define them in integer.
 * Using states here will have better readability and easy way to manage.
 */
public class StateConstants {
    /**
     * In ConnectivityHelper these hold the stored network status: ONE means verified online, TWO
     * means a check is pending, THREE means offline or the check failed.
     */
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_THREE, STATE_TWO, STATE_ONE, })
    public @interface StateDef {
    }
}
