/*
 * Builds an AppCompatButton with a preset look and a fixed height. The constructors read the
 * height code, activation message and style from XML, then customizeButton applies a default tint
 * and text colour when no style was found and installs an accessibility delegate. The factory
 * methods create themed variants. onMeasure turns the height code into a dimension; short buttons
 * lose vertical padding and get a forced height unless the system font scale is above 1.
 */
package com.lanrilor.visionux.ui.components

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import androidx.annotation.IntDef
import androidx.annotation.StyleRes
import androidx.annotation.VisibleForTesting
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.lanrilor.visionux.R

/**
 * Vision button
 *
 */

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class Button : AppCompatButton {

    companion object {
        /**
         * Allowed values of buttonHeight. onMeasure maps each one to a dimen resource, and any
         * other value falls back to medium.
         */
        const val SIZE_TALL = 48
        const val SIZE_MEDIUM = 36
        const val SIZE_SHORT = 24

        @JvmStatic
        fun createButton(context: Context): Button {
            val themeWrapper = ContextThemeWrapper(context, R.style.Vision_Button)
            // attrs is null, so resolveAttributes does nothing and the three-argument constructor
            // stores this positive id in style. customizeButton then skips the default block, and
            // the tint set in apply runs after construction.
            return Button(themeWrapper, null, R.style.Vision_Button).apply {
                backgroundTintList = ContextCompat.getColorStateList(context, R.color.button_background_tint)
            }
        }

        @JvmStatic
        fun createOutlineButton(context: Context): Button {
            val themeWrapper = ContextThemeWrapper(context, R.style.Vision_Button_Outline)
            return Button(themeWrapper, null, R.style.Vision_Button_Outline).apply {
                // A transparent tint hides the background for the outline and text variants.
                backgroundTintList= ContextCompat.getColorStateList(context, android.R.color.transparent)
            }
        }

        @JvmStatic
        fun createTextButton(context: Context): Button {
            val themeWrapper = ContextThemeWrapper(context, R.style.Vision_Button_Text)
            return Button(themeWrapper, null, R.style.Vision_Button_Text).apply {
                backgroundTintList = ContextCompat.getColorStateList(context, android.R.color.transparent)
            }
        }

        /**
         * Source retention only, so this limits annotated ints at compile time and adds no runtime
         * check.
         */
        @IntDef(Button.SIZE_SHORT, Button.SIZE_MEDIUM, Button.SIZE_TALL)
        @Retention(AnnotationRetention.SOURCE)
        annotation class ButtonHeight
    }

    /**
     * Read each time node info is built, so a later change takes effect without reinstalling the
     * delegate.
     */
    var activationMessage: String? = null
    @VisibleForTesting
    @StyleRes
    internal var style: Int = 0
    @VisibleForTesting
    internal var buttonHeight = Button.SIZE_MEDIUM

    constructor(context: Context) : super(context) {
        customizeButton()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        resolveAttributes(attrs)
        customizeButton()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        resolveAttributes(attrs)
        // A style given in XML wins; defStyle is used only when attrs supplied none.
        if (this.style == 0 && defStyle > 0) this.style = defStyle
        customizeButton()
    }

    @VisibleForTesting
    internal fun resolveAttributes(attrs: AttributeSet?) {
        attrs?.apply {
            // styleAttribute is the style= value from XML, or 0 if it is absent.
            style = styleAttribute
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.Button)
            // Falls back to SIZE_MEDIUM when the attribute is missing; the TypedArray must be
            // recycled once read.
            this@Button.buttonHeight = typedArray.getInt(R.styleable.Button_button_height, SIZE_MEDIUM)
            this@Button.activationMessage = typedArray.getString(R.styleable.Button_activation_message)
            typedArray.recycle()
        }
    }

    @VisibleForTesting
    internal fun customizeButton() {
        // If no style is provided everything is default
        if (style == 0) {
            backgroundTintList = ContextCompat.getColorStateList(context, R.color.button_background_tint)
            setTextColor(ContextCompat.getColor(context, R.color.white))
        }
        modifyAccessibilityMessage()
    }

    @VisibleForTesting
    internal fun modifyAccessibilityMessage() {
        ViewCompat.setAccessibilityDelegate(this, object: AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfoCompat?) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // Adding ACTION_CLICK with a label gives the click action that label for screen
                // readers; a null message leaves the node unchanged.
                activationMessage?.apply {
                    info?.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            AccessibilityNodeInfoCompat.ACTION_CLICK,
                            this
                    ))
                }
            }
        })
    }

    @VisibleForTesting
    internal fun getFontScale(): Float {
        // Falls back to 1 when the setting cannot be read.
        return Settings.System.getFloat(context.contentResolver, Settings.System.FONT_SCALE, 1f)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, 24 maps to button_height_short, 48 to tall, and 36 or any unlisted value to
        // medium.
        val viewHeight = when(buttonHeight) {
            Button.SIZE_SHORT -> context.resources.getDimension(R.dimen.button_height_short).toInt()
            Button.SIZE_TALL -> context.resources.getDimension(R.dimen.button_height_tall).toInt()
            else -> context.resources.getDimension(R.dimen.button_height_medium).toInt()
        }

        // Medium and tall only set a minimum height, so the content can still grow taller.
        if (buttonHeight != Button.SIZE_SHORT) {
            setMinHeight(viewHeight)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            if (getFontScale() > 1f) {
                // If systemFont set to larger scale, will not reduce the height
                setMinHeight(viewHeight)
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            } else {
                // Zeroes the vertical padding, then overrides the measured height. resolveSize
                // returns the spec size under EXACTLY, the smaller of the two under AT_MOST
                // (viewHeight 60 with AT_MOST 40 gives 40), and viewHeight when UNSPECIFIED.
                setPadding(paddingStart, 0, paddingEnd, 0)
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                setMeasuredDimension(measuredWidth, View.resolveSize(viewHeight, heightMeasureSpec))
            }
        }
    }
}
