package android.guide.view;

import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

final class EaseInterpolator implements Interpolator {
    private static final Interpolator EASE;

    EaseInterpolator() {
    }

    public float getInterpolation(float input) {
        return EASE.getInterpolation(input);
    }

    static {
        EASE = PathInterpolatorCompat.create(0.25F, 0.1F, 0.25F, 1.0F);
    }
}
