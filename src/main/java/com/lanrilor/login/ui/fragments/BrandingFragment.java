/*
 * Base fragment that brands a next-action view and a splash image. onViewCreated looks up both
 * views. Each onResume then asks the application context for a branding provider, and
 * onBrandingReady styles the action view and loads the splash bitmap into the image. The views
 * must therefore be set before resume, and no branding is applied when the application does not
 * implement BrandingHost.
 */
package com.lanrilor.login.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;

import com.lanrilor.core.R;
import com.lanrilor.login.branding.BrandingHost;
import com.lanrilor.login.branding.BrandingProvider;
import com.lanrilor.login.branding.BrandingProviderCallback;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;

public abstract class BrandingFragment extends Fragment implements BrandingProviderCallback {

    protected AWNextActionView actionView;
    protected ImageView splashImage;

    @Override
    public void onBrandingReady(BrandingProvider brandingProvider) {
        // Both calls assume onViewCreated has already assigned the views.
        brandingProvider.applyToNextAction(actionView);
        brandingProvider.loadInputScreen(bitmap -> splashImage.setImageBitmap(bitmap));
    }

    protected void loadBranding() {
        final Context applicationContext = getActivity().getApplicationContext();
        // An application that is not a BrandingHost leaves the layout's default look in place.
        if (applicationContext instanceof BrandingHost) {
            onBrandingReady(((BrandingHost) applicationContext).getBrandingProvider());
        }
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
        loadBranding();
    }

    @Override
    @CallSuper
    public void onViewCreated(View view, Bundle savedInstanceState) {
        actionView = view.findViewById(R.id.awsdk_action_view);
        splashImage = view.findViewById(R.id.awsdk_splash_img);
    }
}
