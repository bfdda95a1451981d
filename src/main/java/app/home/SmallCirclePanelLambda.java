/*
 * Captures fourteen arguments of a small circle panel and replays them: a modifier, a DayPageItem,
 * four booleans, a count, a click handler, four floats and two int flag words. invoke passes them
 * to MainHomeDayCommon.homeSmallCirclePanelDefault with the composer and changed flags it is
 * given, and returns that result. Because each field is final, every invocation repeats the same
 * values.
 */
package app.home;

import androidx.compose.ui.Modifier;

import functions.CancelHandler;
import kotlin.jvm.functions.Function2;

import app.main.DayPageItem;

import androidx.compose.runtime.Composer;

public final class SmallCirclePanelLambda implements Function2 {
    public final int $flagsA;
    public final Modifier $modifier;
    public final float $spacing;
    public final float $border;
    public final boolean $checked;
    public final float $elevation;
    public final int $count;
    public final boolean $enabled;
    public final DayPageItem $state;
    public final boolean $expanded;
    public final CancelHandler $onClick;
    public final float $shape;
    public final boolean $pressed;
    public final int $flagsB;

    /**
     * The constructor parameter order is the order invoke forwards the values in, so a new
     * argument must take the same position in both places.
     */
    public SmallCirclePanelLambda(Modifier modifier, DayPageItem state, boolean enabled, boolean checked, boolean pressed, int count, CancelHandler onClick, float shape, float border, float spacing, float elevation, boolean expanded, int flagsA, int flagsB) {
        this.$modifier = modifier;
        this.$state = state;
        this.$enabled = enabled;
        this.$checked = checked;
        this.$pressed = pressed;
        this.$count = count;
        this.$onClick = onClick;
        this.$shape = shape;
        this.$border = border;
        this.$spacing = spacing;
        this.$elevation = elevation;
        this.$expanded = expanded;
        this.$flagsA = flagsA;
        this.$flagsB = flagsB;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Casting changed to Integer and composer to Composer throws ClassCastException if the
        // caller passes other types.
        return MainHomeDayCommon.homeSmallCirclePanelDefault(this.$modifier, this.$state, this.$enabled, this.$checked, this.$pressed, this.$count, this.$onClick, this.$shape, this.$border, this.$spacing, this.$elevation, this.$expanded, this.$flagsA, this.$flagsB, (Composer)composer, (Integer)changed);
    }
}
