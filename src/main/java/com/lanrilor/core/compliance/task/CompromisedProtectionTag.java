/*
 * Final class whose only member is a private log tag string.
 */
package com.lanrilor.core.compliance.task;

public final class CompromisedProtectionTag {
    private static final String logTag = "CompromisedProtection";
}
