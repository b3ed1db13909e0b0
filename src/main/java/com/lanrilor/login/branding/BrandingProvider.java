/*
 * Contract for screen branding: colors applied to an activity and to login views, splash and input
 * images delivered asynchronously through BitmapCallback, and an optional packed ARGB primary
 * color.
 */
package com.lanrilor.login.branding;

import android.app.Activity;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.lanrilor.simplifiedenrollment.views.AWInputField;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;

public interface BrandingProvider {
    void applyToActivity(Activity activity);
    void loadSplashScreen(BitmapCallback callback);
    void loadInputScreen(BitmapCallback callback);
    void applyToInputField(AWInputField inputField);
    void applyToNextAction(AWNextActionView nextActionView);
    @ColorInt
    @Nullable
    Integer getPrimaryColor();
}
