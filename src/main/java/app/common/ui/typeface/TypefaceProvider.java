/*
 * Hands out a process-wide cached medium sans-serif typeface and an uncached plain sans-serif one.
 * On Lollipop and later the medium face is built by family name; on older releases it is loaded
 * from a font asset whose file name comes from a string resource.
 */
package app.common.ui.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import androidx.annotation.NonNull;

import lib.ui.widget.res.R;

/**
 * Provides cached {@link Typeface} instances to speed the
 * instantiation of {@link Typeface} objects.
 */
public final class TypefaceProvider {

    /**
     * Shared cache that is set once per process; volatile, so a typeface published by one thread
     * is seen by others without locking on the read.
     */
    private static volatile Typeface sRobotoMediumTypeface;

    private TypefaceProvider() {
    }

    @NonNull
    public static Typeface getRobotoMedium(@NonNull final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (sRobotoMediumTypeface == null) {
                sRobotoMediumTypeface = Typeface.create(
                        "sans-serif-medium",
                        Typeface.NORMAL);
            }
        } else {
            if (sRobotoMediumTypeface == null) {
                synchronized (TypefaceProvider.class) {
                    // Get font file name
                    final String filename = context
                            .getResources()
                            .getString(R.string.roboto_medium_font_file);
                    // Instantiating the Typeface
                    sRobotoMediumTypeface = Typeface.createFromAsset(
                            context.getAssets(),
                            filename);
                }
            }
        }

        return sRobotoMediumTypeface;
    }

    @NonNull
    public static Typeface getSansSerif() {
        // A new lookup on each call; nothing is cached here.
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }
}
