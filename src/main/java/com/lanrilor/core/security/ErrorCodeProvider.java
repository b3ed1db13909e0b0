/*
 * Abstracts where a list of integer error codes comes from.
 */
package com.lanrilor.core.security;

import java.util.List;

public interface ErrorCodeProvider
{
    List<Integer> getErrorCodes();
}
