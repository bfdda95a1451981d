/*
 * Captures nine card values at construction. When invoked with one argument, it casts that
 * argument to g_2 and calls ComboBannerScreenKt.renderCard with the captured values in field
 * order, followed by the cast argument. It returns whatever renderCard returns. The fields are
 * final, so each invocation reuses the same captured values.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen;

import l1.r4_2;
import l1.x1_2;

import n0.a_2;

import p2.g_2;

import app.state2.ComboDetailData;
import combostate.StreakChallenge;

// Forwards the captured card values and the callback argument to renderCard.
public final class ContentFunction implements ao.Function1 {
    public final ComboDetailData scope;

    public final a_2 state;

    public final StreakChallenge callbacks;

    public final ProgressLevel options;
    public final long timeMillis;

    public final float threshold;

    public final long delayMillis;

    public final x1_2 contentPadding;

    public final r4_2 layoutConfig;

    public ContentFunction(ComboDetailData scope, a_2 state, StreakChallenge callbacks, ProgressLevel options, long timeMillis, float threshold, long delayMillis, x1_2 contentPadding, r4_2 layoutConfig) {
        this.scope = scope;
        this.state = state;

        this.callbacks = callbacks;
        this.options = options;
        this.timeMillis = timeMillis;

        this.threshold = threshold;
        this.delayMillis = delayMillis;

        this.contentPadding = contentPadding;

        this.layoutConfig = layoutConfig;
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-null argument of another type makes the cast throw ClassCastException before
        // renderCard runs.
        return ComboBannerScreenKt.renderCard(this.scope, this.state, this.callbacks, this.options, this.timeMillis, this.threshold, this.delayMillis, this.contentPadding, this.layoutConfig, (g_2) obj);
    }
}
