package com.bradaria.peoplesearch.appui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bradaria.peoplesearch.R;
import com.lanrilor.visionux.ui.components.snackbar.AccessibleSnackbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * S25: the SDK's accessible snackbar replaces the material content with its own layout, shows the
 * message there, padded on the sides only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccessibleSnackbarTest {

    @Test
    public void showsMessageInOwnLayoutWithMargins() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        AccessibleSnackbar snackbar = AccessibleSnackbar.make(new FrameLayout(context), "No internet connection",
                AccessibleSnackbar.LENGTH_SHORT);
        snackbar.show();
        shadowOf(Looper.getMainLooper()).idle();

        View bar = snackbar.getMaterialSnackbar().getView();
        assertEquals("No internet connection", ((TextView) bar.findViewById(R.id.snackbar_text)).getText().toString());
        int padding = context.getResources().getDimensionPixelSize(R.dimen.small_margin);
        assertEquals(padding, bar.getPaddingLeft());
        assertEquals(0, bar.getPaddingTop());
    }
}
