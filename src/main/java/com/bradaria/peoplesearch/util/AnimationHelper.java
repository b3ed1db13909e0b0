package com.bradaria.peoplesearch.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

public final class AnimationHelper {

    private static final int ROTATE_DURATION_MS = 100;
    private static final int EXPAND_DURATION_MS = 500;
    private static final int COLLAPSE_DURATION_MS = 300;
    private static final int PIVOT_MODE = Animation.RELATIVE_TO_SELF;
    private static final int HALF_DIVISOR = 2;
    private static final float PIVOT_CENTER = 0.5f;
    private static final float HALF_TURN_DEGREES = 180f;
    private static final float NO_ROTATION = 0f;

    private AnimationHelper() {
    }

    /**
     * Rotates a view about its center from the source to the destination degree
     *
     * @param view   view to rotate
     * @param source starting degree
     * @param dest   destination degree
     */
    public static void rotateView(final View view, final float source, final float dest) {
        // Pivot at 0.5 of the view's own width and height, so it rotates about its centre.
        RotateAnimation anim = new RotateAnimation(source, dest, PIVOT_MODE, PIVOT_CENTER, PIVOT_MODE, PIVOT_CENTER);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(ROTATE_DURATION_MS);
        view.setAnimation(anim);
        view.startAnimation(anim);
        // Keeps the view at dest after the 100 ms rotation ends instead of snapping back to
        // source.
        anim.setFillAfter(true);
    }

    /**
     * Performs an expansion  animation
     *
     * @param view to change visibility on
     */
    public static void expandView(final View view) {
        // The full height is taken before shrinking the view, because the animation grows toward
        // it.
        final int parentWidth = ((View) view.getParent()).getWidth();
        view.measure(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int measuredHeight = view.getMeasuredHeight();

        // Starts from 1 pixel, then becomes visible, so the view appears collapsed before the
        // first frame.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
                // Example: with measuredHeight 400, the height is 200 at time 0.5. At 1 it
                // switches to WRAP_CONTENT so the view can follow later content changes.
                view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (measuredHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Declares that the view's bounds change, so the layout is redrawn on each frame.
                return true;
            }
        };

        animation.setDuration(EXPAND_DURATION_MS);
        view.startAnimation(animation);

    }

    /**
     * This function takes two arguments the first argument passed is
     * boolean isExpand, if it is true then it will perform expansion
     * animation and change its visibility to Visible otherwise it will
     * perform collapse animation and change its visibility to Gone.
     */
    public static void animateExpandCollapse(boolean isExpand, View v) {
        if (isExpand)
            AnimationHelper.expandView(v);
        else
            AnimationHelper.collapseView(v);
    }

    /**
     * Performs a collapsing animation
     *
     * @param view to change visibility on
     */
    public static void collapseView(final View view) {
        // Uses the last measured height. A view that has never been measured collapses from 0.
        final int initialHeight = view.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
                if (interpolatedTime == 1) {
                    // At the end the view becomes GONE but its height stays at the last frame's
                    // value. A later expandView resets it.
                    view.setVisibility(View.GONE);
                } else {
                    // Example: with initialHeight 300, at time 0.25 the height is 300 - 75 = 225.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(COLLAPSE_DURATION_MS);
        view.startAnimation(animation);

    }

    public static void startResourceAnimation(View view, int animationId) {
        // A null view is ignored and no animation resource is loaded.
        if (view == null)
            return;
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), animationId);
        view.startAnimation(animation);
    }
}
