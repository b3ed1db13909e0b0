package app.ui.progress;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public class ProgressBarAnimation extends Animation {
    private float startValue;
    private float endValue;
    private ProgressBar progressBar;

    /**
     * Instantiates a new progress bar animation.
     *
     * @param pb         progress bar to animate.
     * @param startValue start value; 100 or more restarts the bar from zero.
     * @param endValue   end value.
     */
    public ProgressBarAnimation(ProgressBar pb, float startValue, float endValue) {
        this.startValue = startValue;
        this.endValue = endValue;
        progressBar = pb;
        // A start of 100 or more counts as a finished bar, so the animation restarts from 0 and
        // shows 0 at once.
        if (startValue >= 100)
        {
            this.startValue = 0;
            progressBar.setProgress(0);
        }
    }
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        // Linear: start 20, end 80 at interpolatedTime 0.5 gives 50. The int cast truncates, so
        // 49.9 shows 49.
        float value = startValue + (endValue - startValue) * interpolatedTime;
        progressBar.setProgress((int) value);
    }

}
