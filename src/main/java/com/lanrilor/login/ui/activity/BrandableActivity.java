/*
 * Delivers branding on every resume, but only when the application object implements BrandingHost;
 * otherwise onBrandingReady is never called. Subclasses that override onResume must call super to
 * keep this behaviour.
 */
package com.lanrilor.login.ui.activity;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;

import com.lanrilor.login.branding.BrandingHost;
import com.lanrilor.login.branding.BrandingProviderCallback;

public abstract class BrandableActivity extends AppCompatActivity implements BrandingProviderCallback {
    protected void applyBranding() {
        if(getApplicationContext() instanceof BrandingHost) {
            onBrandingReady(((BrandingHost) this.getApplicationContext()).getBrandingProvider());
        }
    }

    @Override
    @CallSuper
    protected void onResume(){
        super.onResume();
        applyBranding();
    }
}
