/*
 * Base splash screen whose subclasses supply a theme resource. onCreate uses a default theme when
 * that resource is 0, shows the splash layout, locks non-tablets to portrait and tints the
 * progress bar with the branding color.
 */
package com.lanrilor.visionux.ui.activities

import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.widget.ProgressBar
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.databinding.R

abstract class BaseSplashActivity : AppCompatActivity() {
    abstract fun getSplashTheme(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView, so the layout inflates with it.
        setTheme(if (getSplashTheme() != 0) getSplashTheme() else R.style.VisionTheme_Splash_Default)
        setContentView(R.layout.vx_splash_screen)
        if (!resources.getBoolean(R.bool.isTablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setProgressColor()
    }

    @VisibleForTesting
    fun setProgressColor() {
        //Get custom color from theme if set
        val attrs = obtainStyledAttributes(R.styleable.AppBranding)
        // If the theme has no appColor attribute, the default progress bar color resource is used.
        val appColor = ContextCompat.getColor(applicationContext, attrs.getResourceId(R.styleable.AppBranding_appColor, R.color.default_progress_bar_color))
        attrs.recycle()
        val mProgress = findViewById<ProgressBar>(R.id.splash_progress)
        // progressTintList exists only from Lollipop, so older versions use a color filter on the
        // drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mProgress.progressDrawable.setColorFilter(appColor, PorterDuff.Mode.SRC_IN)
        } else {
            mProgress.progressTintList = ColorStateList.valueOf(appColor)
        }
    }
}
