/*
 * Notifies a caller once a BrandingProvider is ready to use.
 */
package com.lanrilor.login.branding;

public interface BrandingProviderCallback {
    void onBrandingReady(BrandingProvider brandingProvider);
}
