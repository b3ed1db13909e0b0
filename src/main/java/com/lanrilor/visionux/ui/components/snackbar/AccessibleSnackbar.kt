package com.lanrilor.visionux.ui.components.snackbar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.Button
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import app.databinding.R
import com.google.android.material.snackbar.Snackbar
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * This class exists to make a more accessible Snackbar using the Material Snackbar.
 * The material snackbar is locally defined as "materialSnackbar".
 * To make both the text part of snackbar and action part of snackbar work together for accessibility,
 * we make the parent view not important for accessibility and announce the text and the action together.
 * We create a custom snackbar layout holding the text, and send an announcement with the text and the action
 * when the snackbar is shown.
 */

class AccessibleSnackbar {
    /*
     * materialSnackbar is the Snackbar being used to create both the text for the Snackbar and the action for the Snackbar
     * The text for the Snackbar is the material:snackbar_text, and the action is the material:snackbar_action.
     * Its view is filled with a custom layout, "component_snackbar", and is made not important for accessibility
     * when an action is present, so that a single announcement reads both the text and the action.
     */

    lateinit var materialSnackbar: Snackbar

    companion object {
        @SnackbarDuration
        const val LENGTH_SHORT = Snackbar.LENGTH_SHORT

        @SnackbarDuration
        const val LENGTH_LONG = Snackbar.LENGTH_LONG

        @SnackbarDuration
        const val LENGTH_INDEFINITE = Snackbar.LENGTH_INDEFINITE

        @JvmStatic
        fun make(view: View, text: Int, @SnackbarDuration duration: Int): AccessibleSnackbar {
            // The string id is resolved right away through the view's context. An unknown id
            // throws Resources.NotFoundException here.
            val textString: String = view.context.getString(text)
            return make(view, textString, duration)
        }

        @JvmStatic
        fun make(parent: View, text: String, @SnackbarDuration duration: Int): AccessibleSnackbar {
            val accessibleSnackbar = AccessibleSnackbar()
            // This sets the lateinit materialSnackbar. Any other member called on an unconfigured
            // instance throws UninitializedPropertyAccessException.
            accessibleSnackbar.configureMaterialSnackbar(parent, text, duration)
            return accessibleSnackbar
        }

        /**
         * SOURCE retention makes this a marker only. Any Int passes at runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class SnackbarDuration
    }

    fun dismiss(){
        materialSnackbar.dismiss()
    }

    @VisibleForTesting
    internal fun getAccessibilityManager(): AccessibilityManager {
        return materialSnackbar.context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    }

    /**
     * Sends the accessibility announcement for the text and action, then shows the Snackbar.
     */

    fun show(){
        // Runs before show() so the announcement reflects the action already set. Actions added
        // after show() are not announced.
        announceAccessibility()
        materialSnackbar.show()
    }

    /**
     * Configures the Snackbar by creating a custom Snackbar Layout, adding it to a parent Snackbar view,
     * and customizing the new Snackbar.
     *
     * @param view a View from whose location the Snackbar should attempt to position its view as well as attempt to find a parent in
     *             order to provide the SnackbarLayout with a window to display in
     * @param text the text to show.
     * @param duration how long to display the message. Either [Snackbar.LENGTH_SHORT],
     *     [Snackbar.LENGTH_LONG], or [Snackbar.LENGTH_INDEFINITE].
     *
     */

    @VisibleForTesting
    internal fun configureMaterialSnackbar(view: View, text: String, duration: Int) {
        materialSnackbar = Snackbar.make(view, text, duration)
        // This cast holds because the view comes from Material's Snackbar.make.
        val snackbarLayout = materialSnackbar.view as Snackbar.SnackbarLayout
        // Drops Material's default content so the custom layout below is the only child.
        snackbarLayout.removeAllViewsInLayout()
        snackbarLayout.addView(inflateCustomSnackbar(snackbarLayout, text))
        customizeSnackbar(snackbarLayout)
    }

    /**
     * Creates an updated Snackbar with the given action text and listener.
     *
     * @param resId Resource ID of the text to display for the action
     * @param listener Listener to handle clicks on the action
     * @return This instance
     */

    @NonNull
    fun setAction(@StringRes resId: Int, @Nullable listener: View.OnClickListener): AccessibleSnackbar {
        // The field is reassigned to the Snackbar returned by setAction, and this wrapper is
        // returned so calls can chain.
        materialSnackbar = materialSnackbar.setAction(resId, listener)
        return this
    }

    /**
     * Updates Snackbar with the given action text and listener.
     *
     * @param text Text to display for the action
     * @param listener Listener to handle clicks on the action
     * @return This instance
     */

    @NonNull
    fun setAction(text: CharSequence, @Nullable listener: View.OnClickListener): AccessibleSnackbar {
        materialSnackbar = materialSnackbar.setAction(text, listener)
        return this
    }

    /**
     * Updates Snackbar with the given action text and anonymous listener.
     *
     * @param resId Resource ID of the text to display for the action
     * @param function Function to run on clicks on the action
     * @return This instance
     */

    @NonNull
    fun setAction(@StringRes resId: Int, function: () -> Unit): AccessibleSnackbar {
        // The lambda becomes a click listener that ignores the clicked view.
        materialSnackbar = materialSnackbar.setAction(resId) { function() }
        return this
    }

    /**
     * Updates Snackbar with the given action text and anonymous listener.
     *
     * @param text Text to display for the action
     * @param function Function to run on clicks on the action
     * @return This instance
     */

    @NonNull
    fun setAction(text: CharSequence, function: () -> Unit): AccessibleSnackbar {
        materialSnackbar = materialSnackbar.setAction(text) { function() }
        return this
    }

    /** When a visible action is present, turns the parent view off for the screen reader, Talkback, and provides talkback
     * with a formatted accessibility event that reads the text and action to the user.
     */

    @VisibleForTesting
    internal fun announceAccessibility() {
        // Both lookups need component_snackbar to contain views with these ids. A missing one
        // fails on assignment to the non-null type.
        val snackBarActionText: Button = materialSnackbar.view.findViewById(R.id.snackbar_action)
        val snackBarText: TextView = materialSnackbar.view.findViewById(R.id.snackbar_text)
        // Announce only when the action has non-empty text and is visible. Otherwise the view
        // keeps its default accessibility and TalkBack reads the snackbar as usual.
        if(snackBarActionText.text.isNullOrEmpty() || snackBarActionText.visibility != View.VISIBLE){
            return
        }
        // The parent stops being read on its own, so TalkBack does not say the text and the action
        // separately. The joined announcement below replaces that.
        materialSnackbar.view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        materialSnackbar.view.contentDescription = ""
        val accessibilityManager = getAccessibilityManager()
        // With accessibility off, no event is sent, but the parent stays not important for
        // accessibility.
        if (accessibilityManager.isEnabled) {
            // Announce the message text and the action text together in one event.
            val e: AccessibilityEvent = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
            // Copies the source details from the text view into the event. The spoken content
            // comes only from the text added next.
            snackBarText.onInitializeAccessibilityEvent(e)
            e.text.add(materialSnackbar.context.getString(R.string.snackbar_accessibility_action, snackBarText.text, snackBarActionText.text))
            // Cleared so that only the joined text and action string is spoken.
            e.contentDescription = null
            accessibilityManager.sendAccessibilityEvent(e)
        }
    }

    /**
     * Customizes the inflated SnackbarLayout, adding margins and changing the background
     *
     * @param layout the snackbarLayout that is then changed with margins and the background resource
     */

    @VisibleForTesting
    internal fun customizeSnackbar(layout: Snackbar.SnackbarLayout) {
        // The cast needs the snackbar's parent to supply margin params. The same margin is then
        // set on all four sides.
        val params = layout.layoutParams as ViewGroup.MarginLayoutParams
        val margin = layout.context.resources.getDimensionPixelSize(R.dimen.snackbar_margin)
        val smallMargin = layout.context.resources.getDimensionPixelSize(R.dimen.small_margin)
        params.setMargins(margin, margin, margin, margin)
        layout.background = ContextCompat.getDrawable(layout.context, R.drawable.snackbar_background)
        // Only horizontal padding, using small_margin. Vertical padding is zero.
        layout.setPadding(smallMargin, 0, smallMargin, 0)
    }

    /**
     * Inflates the custom snackbar as a view (stored locally as "customView")
     *
     * @param layout the snackbarLayout
     * @param text the text to be displayed
     *
     * @return a view for displaying the text part of the snackbar
     */


    @VisibleForTesting
    internal fun inflateCustomSnackbar(layout: Snackbar.SnackbarLayout, text: String): View {
        val layoutInflater = LayoutInflater.from(layout.context)
        // Inflated with no root, so the layout params on the XML root are dropped. addView then
        // gives it default params.
        val customView: View = layoutInflater.inflate(R.layout.component_snackbar, null)
        val snackBarText: TextView = customView.findViewById(R.id.snackbar_text)
        snackBarText.text = text
        return customView
    }
}
