package android.guide.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The app guide's loading bar: a new progress value is reached by a short eased animation rather
 * than at once.
 */
public class AnimatedProgressBar extends ProgressBar {
    private static final long DURATION_MILLIS = 300L;
    private ObjectAnimator animator;

    public AnimatedProgressBar(Context context) {
        super(context);
    }

    public AnimatedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public synchronized void setProgress(int progress) {
        if (animator != null) {
            animator.cancel();
        }
        if (progress <= getProgress()) {
            super.setProgress(progress);
            return;
        }
        animator = ObjectAnimator.ofInt(this, "progressValue", getProgress(), progress);
        animator.setInterpolator(new EaseInterpolator());
        animator.setDuration(DURATION_MILLIS);
        animator.start();
    }

    /** The animator's property: the bar's progress as it moves. */
    public void setProgressValue(int progress) {
        super.setProgress(progress);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
