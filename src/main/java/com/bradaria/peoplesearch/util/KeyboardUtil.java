package com.bradaria.peoplesearch.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Utility class for working with the on-screen keyboard
 */
public final class KeyboardUtil {
    private static final int DEFAULT_DELAY_MS = 100; // .1 seconds

    private KeyboardUtil() {
        // Prevent instantiation
    }

    /**
     * Hide the on-screen keyboard.
     *
     * @param context - {@link Context} to access system services.
     * @param view - the view whose window holds the keyboard.
     */
    public static boolean hideKeyboard(final Context context, View view) {
        // Context and view must be non-null. Returns the input method manager's result; a view not
        // attached to a window passes a null token.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        android.os.IBinder token = view.getWindowToken();
        return imm.hideSoftInputFromWindow(token, 0);
    }

    /**
     * Show the on-screen keyboard using the default delay.
     *
     * @param context - {@link Context} to access system services.
     * @param view - the view causing the keyboard to appear.
     * @see KeyboardUtil#showKeyboardDelayed(Context, View, int)
     */
    public static void showKeyboard(final Context context, final View view) {
        showKeyboardDelayed(context, view, DEFAULT_DELAY_MS);
    }

    /**
     * Show the on-screen keyboard with the specified delay.
     *
     * @param context - {@link Context} to access the system services.
     * @param view - the view causing the keyboard to appear.
     * @param delay - the time to wait (in milliseconds) before showing the keyboard.
     */
    public static void showKeyboardDelayed(final Context context,
                                           final View view,
                                           int delay) {

        // Only the view is checked. Context is first used when the runnable runs, so a null
        // context fails then, not here.
        if (view == null) {
            return;
        }

        // Posting to the main looper lets this be called from any thread. The show call always
        // runs on the UI thread, after the delay.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        };

        handler.postDelayed(runnable, delay);
    }
}
