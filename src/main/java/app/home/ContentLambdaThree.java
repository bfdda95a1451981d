/*
 * Captures fifteen arguments of a distance top-panel entry and replays them. invoke hands them to
 * DistanceTodayScreen.renderDistanceTodayTopPanel together with the composer and changed flags it
 * receives, and returns that call's result. Every field is final and set once in the constructor,
 * so each invocation repeats exactly the same arguments.
 */
package app.home;

import androidx.compose.ui.Modifier;

import functions.CancelHandler;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.main.MainHomeState;

import androidx.compose.runtime.Composer;

public final class ContentLambdaThree implements Function2 {
    public final Function0 $actionContent;
    public final Modifier $modifier;
    public final Function0 $bodyContent;
    public final Function0 $extraContent;
    public final int $flags;
    public final Function0 $footerContent;
    public final Function0 $headerContent;
    public final CancelHandler $onClick;
    public final Function0 $titleContent;
    public final Function0 $subtitleContent;
    public final Function0 $trailingContent;
    public final Function0 $leadingContent;
    public final MainHomeState $state;
    public final int $scale;
    public final boolean $enabled;

    /**
     * The constructor order is the forwarding order used by invoke, not the field declaration
     * order; keep both aligned when adding or moving an argument.
     */
    public ContentLambdaThree(Modifier modifier, MainHomeState state, Function0 headerContent, Function0 bodyContent, Function0 footerContent, Function0 leadingContent, Function0 trailingContent, Function0 titleContent, Function0 subtitleContent, Function0 actionContent, CancelHandler onClick, boolean enabled, Function0 extraContent, int flags, int scale) {
        this.$modifier = modifier;
        this.$state = state;
        this.$headerContent = headerContent;
        this.$bodyContent = bodyContent;
        this.$footerContent = footerContent;
        this.$leadingContent = leadingContent;
        this.$trailingContent = trailingContent;
        this.$titleContent = titleContent;
        this.$subtitleContent = subtitleContent;
        this.$actionContent = actionContent;
        this.$onClick = onClick;
        this.$enabled = enabled;
        this.$extraContent = extraContent;
        this.$flags = flags;
        this.$scale = scale;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The casts require a Composer and an Integer, otherwise a ClassCastException is thrown;
        // flags and scale pass through unchanged.
        return DistanceTodayScreen.renderDistanceTodayTopPanel(this.$modifier, this.$state, this.$headerContent, this.$bodyContent, this.$footerContent, this.$leadingContent, this.$trailingContent, this.$titleContent, this.$subtitleContent, this.$actionContent, this.$onClick, this.$enabled, this.$extraContent, this.$flags, this.$scale, (Composer)composer, (Integer)changed);
    }
}
