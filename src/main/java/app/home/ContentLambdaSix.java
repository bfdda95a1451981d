/*
 * Captures sixteen arguments of a step item and replays them: a modifier, the home state, a click
 * handler, ten content lambdas, an enabled flag and two int flag words. invoke hands them to
 * MainHomeStepTodayItemKt.stepTodayItem with the composer and changed flags it is given, and
 * returns that result. Every field is final and assigned once, so each invocation reuses the same
 * captured values.
 */
package app.home;

import androidx.compose.ui.Modifier;

import functions.CancelHandler;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.main.MainHomeState;

import androidx.compose.runtime.Composer;

public final class ContentLambdaSix implements Function2 {
    public final Function0 $actionContent;
    public final Modifier $modifier;
    public final Function0 $badgeContent;
    public final int $flagsA;
    public final int $flagsB;
    public final Function0 $iconContent;
    public final CancelHandler $onClick;
    public final Function0 $prefixContent;
    public final Function0 $subtitleContent;
    public final Function0 $suffixContent;
    public final Function0 $supportingContent;
    public final Function0 $titleContent;
    public final Function0 $trailingContent;
    public final Function0 $leadingContent;
    public final MainHomeState $state;
    public final boolean $enabled;

    /**
     * The parameter order here is the order invoke forwards the values in; it differs from the
     * field declaration order, so an added argument needs the same position in both places.
     */
    public ContentLambdaSix(Modifier modifier, MainHomeState state, CancelHandler onClick, Function0 leadingContent, Function0 trailingContent, Function0 titleContent, Function0 subtitleContent, Function0 actionContent, Function0 iconContent, Function0 badgeContent, Function0 prefixContent, Function0 suffixContent, Function0 supportingContent, boolean enabled, int flagsA, int flagsB) {
        this.$modifier = modifier;
        this.$state = state;
        this.$onClick = onClick;
        this.$leadingContent = leadingContent;
        this.$trailingContent = trailingContent;
        this.$titleContent = titleContent;
        this.$subtitleContent = subtitleContent;
        this.$actionContent = actionContent;
        this.$iconContent = iconContent;
        this.$badgeContent = badgeContent;
        this.$prefixContent = prefixContent;
        this.$suffixContent = suffixContent;
        this.$supportingContent = supportingContent;
        this.$enabled = enabled;
        this.$flagsA = flagsA;
        this.$flagsB = flagsB;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The two flag words flagsA and flagsB are forwarded untouched; a changed value that is
        // not an Integer makes the cast throw ClassCastException.
        return MainHomeStepTodayItemKt.stepTodayItem(this.$modifier, this.$state, this.$onClick, this.$leadingContent, this.$trailingContent, this.$titleContent, this.$subtitleContent, this.$actionContent, this.$iconContent, this.$badgeContent, this.$prefixContent, this.$suffixContent, this.$supportingContent, this.$enabled, this.$flagsA, this.$flagsB, (Composer)composer, (Integer)changed);
    }
}
