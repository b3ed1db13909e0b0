/*
 * A horizontal bar of action children that fades in and out on show and hide and reports taps by
 * child index. initialize sets a duration and default fade animations. setupAnimationListeners
 * applies that duration to both animations and wires them so that show makes the bar VISIBLE when
 * its animation starts and hide makes it GONE when its animation ends. The listeners are cleared
 * on detach and reinstalled on attach. show and hide are ignored while either animation runs or
 * when the bar is already in the target state.
 */
package com.lanrilor.visionux.ui.fabar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

public class FloatingActionsBar extends LinearLayout
{
    @VisibleForTesting
    int animationDuration;
    @VisibleForTesting
    Animation showAnimation;
    @VisibleForTesting
    Animation hideAnimation;
    @VisibleForTesting
    OnItemClickListener itemClickListener;

    public FloatingActionsBar(Context context)
    {
        super(context);
        initialize();
    }

    public FloatingActionsBar(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initialize();
    }

    public FloatingActionsBar(Context context, @Nullable AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize()
    {
        // The duration must be read before setAnimations, because setupAnimationListeners applies
        // animationDuration to both animations.
        animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        setOrientation(HORIZONTAL);
        Animation showAnim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        Animation hideAnim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        setAnimations(showAnim, hideAnim);
    }

    private void setupAnimationListeners()
    {
        // Overrides any duration the passed animations carried, so a custom animation always runs
        // for animationDuration.
        showAnimation.setDuration(animationDuration);
        showAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        hideAnimation.setDuration(animationDuration);
        hideAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }

    private boolean isAnimating()
    {
        // An animation that has never been started reports hasStarted as false, so a bar that has
        // not animated yet counts as idle.
        return (showAnimation.hasStarted() && !showAnimation.hasEnded()) || (hideAnimation.hasStarted() && !hideAnimation.hasEnded());
    }

    public void show()
    {
        // A bar that starts VISIBLE ignores show until hide has finished and set it GONE.
        if (!isAnimating() && getVisibility() != VISIBLE)
            startAnimation(showAnimation);
    }

    public void hide()
    {
        if (!isAnimating() && getVisibility() == VISIBLE)
            startAnimation(hideAnimation);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        showAnimation.setAnimationListener(null);
        hideAnimation.setAnimationListener(null);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        setupAnimationListeners();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        for (int index = 0; index < getChildCount(); index++)
        {
            // Each child present at inflation gets its index as its tag, and the click lambda
            // casts that tag back to Integer. Children added later get neither a tag nor a
            // listener.
            getChildAt(index).setTag(index);
            getChildAt(index).setOnClickListener(view -> {
                if (itemClickListener != null)
                {
                    itemClickListener.onItemClick((Integer) view.getTag());
                }
            });
        }
    }

    public void setAnimationDuration(int millis)
    {
        this.animationDuration = millis;
        // Both animations exist from initialize on, so this can be called any time after
        // construction.
        hideAnimation.setDuration(animationDuration);
        showAnimation.setDuration(animationDuration);
    }

    public void setAnimations(@NonNull Animation showAnimation, @NonNull Animation hideAnimation)
    {
        this.showAnimation = showAnimation;
        this.hideAnimation = hideAnimation;
        setupAnimationListeners();
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener
    {
        void onItemClick(int position);
    }
}
