/*
 * Reports whether branding is on and supplies a non-null BrandingProvider.
 */
package com.lanrilor.login.branding;

import androidx.annotation.NonNull;

public interface BrandingHost {
    boolean isBrandingEnabled();
    @NonNull
    BrandingProvider getBrandingProvider();
}
