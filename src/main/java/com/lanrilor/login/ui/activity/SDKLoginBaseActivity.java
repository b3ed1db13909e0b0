/*
 * Base class for the login screens. It sets up a transparent action bar with a back arrow and
 * restarts from the splash screen when the SDK is not ready. When branding arrives, it applies the
 * branding to the subclass's logo and action view.
 */
package com.lanrilor.login.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.lanrilor.core.R;
import com.lanrilor.login.branding.BitmapCallback;
import com.lanrilor.login.branding.BrandingProvider;
import com.lanrilor.login.session.SessionManager;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;

public abstract class SDKLoginBaseActivity extends SDKSplashBaseActivity
{
    /**
     * Both views are assigned by subclasses; onBrandingReady uses them when branding arrives.
     */
    protected ImageView logoImage;
    protected AWNextActionView actionView;

    @Override
    public void onBrandingReady(BrandingProvider brandingProvider)
    {
        brandingProvider.applyToNextAction(actionView);
        brandingProvider.loadInputScreen(new BitmapCallback()
        {
            @Override
            public void onBitmapLoaded(Bitmap bitmap)
            {
                logoImage.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public int getSplashTheme()
    {
        return R.style.SimplifiedEnrollmentLoginTheme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before content is added, so this call comes before
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        final ActionBar actionbar = getSupportActionBar();

        // to disable back button in case of passcode activity
        if (!(this instanceof SDKPasscodeActivity))
        {
            actionbar.setDisplayHomeAsUpEnabled(true);
            final Drawable up = ContextCompat.getDrawable(getApplicationContext(), R.drawable.awsdk_back_arrow_toolbar);
            getSupportActionBar().setHomeAsUpIndicator(up);
            actionbar.setHomeButtonEnabled(true);
        }

        actionbar.setTitle("");
        // Color 0 is fully transparent, and elevation 0 removes the shadow, which leaves the bar
        // invisible over the content.
        actionbar.setBackgroundDrawable(new ColorDrawable(0));
        actionbar.setElevation(0);

        // Restart from the splash screen when there is no active session.
        if (!isSdkReady())
        {
            // finish only schedules closing, so the subclass's onCreate code after super.onCreate
            // still runs.
            SessionManager.startSplashActivity(getApplicationContext());
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Up behaves like the back key.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
