package com.lanrilor.simplifiedenrollment.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrilor.core.R;

/**
 * The login screens' action bar at the bottom: the main action (a click on the view), an optional
 * secondary action, and a progress indicator shown in place of the actions while work runs.
 */
public class AWNextActionView extends LinearLayout {

    private final TextView actionText;
    private final TextView secondaryText;
    private final ProgressBar progress;
    private boolean hasSecondaryAction;

    public AWNextActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        secondaryText = new TextView(context);
        secondaryText.setId(R.id.awsdk_action_secondary_text);
        secondaryText.setVisibility(GONE);
        actionText = new TextView(context);
        actionText.setId(R.id.awsdk_action_text);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setVisibility(GONE);
        addView(secondaryText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(actionText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAction(String action) {
        actionText.setText(action);
    }

    public void setSecondaryAction(String action) {
        secondaryText.setText(action);
        hasSecondaryAction = true;
        secondaryText.setVisibility(VISIBLE);
    }

    public void setOnClickListenerSecondaryAction(View.OnClickListener listener) {
        secondaryText.setOnClickListener(listener);
    }

    /** While progressing the actions are hidden and the view takes no clicks. */
    public void showProgress(boolean show) {
        progress.setVisibility(show ? VISIBLE : GONE);
        actionText.setVisibility(show ? GONE : VISIBLE);
        secondaryText.setVisibility(!show && hasSecondaryAction ? VISIBLE : GONE);
        setClickable(!show);
    }
}
