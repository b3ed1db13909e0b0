package com.lanrilor.simplifiedenrollment.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A settings button that shows a progress indicator instead of taking clicks while its work runs.
 */
public class AWPreferenceProgressButton extends FrameLayout {

    private final ProgressBar progress;

    public AWPreferenceProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setVisibility(View.GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setProgressing(boolean progressing) {
        progress.setVisibility(progressing ? View.VISIBLE : View.GONE);
        setEnabled(!progressing);
        setClickable(!progressing);
    }
}
