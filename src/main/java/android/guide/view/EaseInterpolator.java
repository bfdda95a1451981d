package android.guide.view;

import android.view.animation.Interpolator;

final class EaseInterpolator implements Interpolator {
    private static final Interpolator EASE;

    EaseInterpolator() {
    }

    public float getInterpolation(float input) {
        return EASE.getInterpolation(input);
    }

    static {
        EASE = h5.a_2.a(0.25F, 0.1F, 0.25F, 1.0F);
    }
}
