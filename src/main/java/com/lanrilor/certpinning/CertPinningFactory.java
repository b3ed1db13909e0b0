package com.lanrilor.certpinning;

import android.content.Context;

import androidx.annotation.RestrictTo;

/**
 * Instantiate one of the cert pinning classes
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CertPinningFactory {
    public static PinningStatusStore create(Context context) {
        return new PinningManager((SSLPinningContext) context, context);
    }
}
