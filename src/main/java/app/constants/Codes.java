/*
 * Nests four int constants, 0 through 3, with a source-retained annotation type that is discarded
 * at compile time.
 */
package app.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Codes {

    interface Level2 {
        int levelNone = 0;
        int levelLow = 1;
        int levelMid = 2;
        int levelHigh = 3;

        @Retention(RetentionPolicy.SOURCE)
        @interface Tag {
        }
    }
}
