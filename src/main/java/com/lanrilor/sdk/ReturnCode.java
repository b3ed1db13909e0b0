/*
 * Source-only annotation type holding three int return-code constants.
 */
package com.lanrilor.sdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ReturnCode {

    int CODE_NONE = 0;
    int CODE_ONE = 1;
    int CODE_TWO = 2;

}
