/*
 * Captures thirteen arguments of a step-goal switch and replays them. invoke hands them, with the
 * composer and changed flags it receives, to MainHomeStepTodayItemKt.OpenStepGoalSwitch and
 * returns that result. The fields are final and set once in the constructor, so repeated
 * invocations always reuse the same arguments.
 */
package app.home;

import androidx.compose.ui.Modifier;

import functions.CancelHandler;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.main.MainHomeState;

import androidx.compose.runtime.Composer;

public final class StepGoalSwitchLambda implements Function2 {
    public final float $weightAlignment;
    public final Modifier $modifier;
    /**
     * Kept as a boxed Boolean, unlike the other flags, so it can carry null through to the switch
     * call.
     */
    public final Boolean $checked;
    public final Function0 $labelContent;
    public final boolean $loading;
    public final CancelHandler $onValueChange;
    public final boolean $selected;
    public final Function0 $thumbContent;
    public final Function0 $trackContent;
    public final MainHomeState $state;
    public final Function0 $leadingContent;
    public final int $widthValue;
    public final int $heightValue;

    /**
     * Parameters follow the forwarding order used in invoke rather than the field declaration
     * order; both must change together.
     */
    public StepGoalSwitchLambda(Modifier modifier, MainHomeState state, Function0 leadingContent, CancelHandler onValueChange, Boolean checked, boolean selected, float weightAlignment, Function0 trackContent, Function0 thumbContent, Function0 labelContent, boolean loading, int widthValue, int heightValue) {
        this.$modifier = modifier;
        this.$state = state;
        this.$leadingContent = leadingContent;
        this.$onValueChange = onValueChange;
        this.$checked = checked;
        this.$selected = selected;
        this.$weightAlignment = weightAlignment;
        this.$trackContent = trackContent;
        this.$thumbContent = thumbContent;
        this.$labelContent = labelContent;
        this.$loading = loading;
        this.$widthValue = widthValue;
        this.$heightValue = heightValue;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // width and height are passed on unchanged; a non-Integer changed makes the cast throw
        // ClassCastException.
        return MainHomeStepTodayItemKt.OpenStepGoalSwitch(this.$modifier, this.$state, this.$leadingContent, this.$onValueChange, this.$checked, this.$selected, this.$weightAlignment, this.$trackContent, this.$thumbContent, this.$labelContent, this.$loading, this.$widthValue, this.$heightValue, (Composer)composer, (Integer)changed);
    }
}
