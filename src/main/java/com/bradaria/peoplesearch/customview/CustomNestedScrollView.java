/*
 * NestedScrollView that reports a simplified scroll state to one optional listener, reusing
 * ViewPager's DRAGGING and IDLE constants. Starting a nested scroll reports DRAGGING, whether this
 * view starts it or a scrolling child offers it. Stopping a nested scroll reports IDLE.
 * scrollStateChanged forwards changes only, so a run of start calls produces one DRAGGING
 * callback.
 */
package com.bradaria.peoplesearch.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

public class CustomNestedScrollView extends NestedScrollView {

    /**
     * The state starts as IDLE, so a stop that arrives before any start produces no callback.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private ScrollListener scrollListener;

    public CustomNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public CustomNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        // DRAGGING is reported before super decides whether to accept the child's nested scroll,
        // so it is sent even when super returns false.
        scrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        return super.onStartNestedScroll(child, target, axes);
    }

    @Override
    public void stopNestedScroll() {
        super.stopNestedScroll();
        scrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        boolean scrollValue = super.startNestedScroll(axes);
        scrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        return scrollValue;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    private void scrollStateChanged(int newState) {
        if (scrollListener != null) {
            // The last state is recorded only while a listener is set. Example: a drag with no
            // listener, then setScrollListener, then a stop compares IDLE with the stored IDLE and
            // reports nothing.
            if (scrollState != newState) {
                scrollListener.onScrollStateChanged(newState);
                scrollState = newState;
            }
        }
    }

    public interface ScrollListener{
        void onScrollStateChanged(int newState);
    }


}
