/*
 * Defines integer codes for a certificate's place in a chain (leaf 0, intermediate 1, root 2,
 * unknown 3), plus a runtime-retained Role annotation used to mark int values that hold these
 * codes.
 */
package com.lanrilor.revocationcheck;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CertificateRole {
    @Retention(RetentionPolicy.RUNTIME)
    @interface Role {
    }

    int ROLE_LEAF = 0;
    int ROLE_INTERMEDIATE = 1;
    int ROLE_ROOT = 2;
    int ROLE_UNKNOWN = 3;

    Values VALUES = Values.INSTANCE;

    /**
     * Repeats the same four values in a class with one privately constructed instance, reachable
     * through VALUES.
     */
    final class Values {
        static final Values INSTANCE = new Values();

        public static final int ROLE_LEAF = 0;
        public static final int ROLE_INTERMEDIATE = 1;
        public static final int ROLE_ROOT = 2;
        public static final int ROLE_UNKNOWN = 3;

        private Values() {
            // NOP
        }

    }
}
