/*
 * A composable body that emits no UI. Apart from optional tracing under key 1431213266, it either
 * skips or does nothing, and ComposableHolder wraps it as shared content.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.attrs.StringDecoder;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class PlaceholderContent implements Function2 {
    public static final PlaceholderContent INSTANCE = new PlaceholderContent();

    public final void render(Composer composer, int i) {
        // With i=2 and skipping allowed, the group is skipped. With i=3, where bit 0 is set, the
        // empty body runs.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1431213266, i, -1,
                        StringDecoder.decode("",
                        ""));
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }

    @Override
    public Object invoke(Object first, Object second) {
        // The second argument arrives boxed, so it is read through Number.
        render((Composer) first, ((Number) second).intValue());
        return Unit.INSTANCE;
    }
}
