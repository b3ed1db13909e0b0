/*
 * Keeps a LinearLayout clear of Snackbars in a CoordinatorLayout. Every Snackbar layout is a
 * dependency, and each change to one lifts the child by the deepest overlap among overlapping
 * Snackbars. Removing a dependency drops the lift back to zero.
 */
package com.lanrilor.visionux.ui.fabar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class FABarSnackbarTranslateYBehavior extends CoordinatorLayout.Behavior<LinearLayout> {

    public FABarSnackbarTranslateYBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent,
                                   @NonNull LinearLayout child,
                                   @NonNull View dependency) {
        // Only Snackbar layouts trigger onDependentViewChanged and onDependentViewRemoved for this
        // child.
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent,
                                          @NonNull LinearLayout child,
                                          @NonNull View dependency) {
        float translationY = getTranslationOffset(parent, child);
        child.setTranslationY(translationY);
        return false;
    }

    @Override
    public void onDependentViewRemoved(@NonNull CoordinatorLayout parent,
                                       @NonNull LinearLayout child,
                                       @NonNull View dependency) {
        child.setTranslationY(0);
    }

    @VisibleForTesting
    float getTranslationOffset(CoordinatorLayout parent, View child) {
        // Starts at 0 and only decreases through Math.min, so the child is moved up or left in
        // place, never down. With no overlapping Snackbar the result stays 0.
        float translationY = 0;
        List<View> dependencies = parent.getDependencies(child);
        for (int index = 0; index < dependencies.size(); index++) {
            View view = dependencies.get(index);
            // Example: a 48px Snackbar resting at translationY 0 gives 0 - 48 = -48, and halfway
            // through sliding in at translationY 24 it gives -24. With two overlapping Snackbars
            // the more negative value wins.
            if (view instanceof Snackbar.SnackbarLayout && parent.doViewsOverlap(child, view))
                translationY = Math.min(translationY, view.getTranslationY() - view.getHeight());
        }
        return translationY;
    }
}
