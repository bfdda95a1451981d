/*
 * Draws a spacer through AdBannerKt.layoutSpacer for the Compose runtime, with optional trace
 * events around it. invoke unboxes the three generic arguments, calls render and returns Unit. The
 * boolean argument is never read.
 */
package app.ads2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import app.attrs.StringDecoder;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

final class ContentLambda implements Function3 {
    public static final ContentLambda INSTANCE = new ContentLambda();

    ContentLambda() {
    }

    public final void render(boolean it, Composer $composer, int $changed) {
        // Skip when nothing changed and the composer allows skipping.
        if (($changed & 17) != 16 || !$composer.getSkipping()) {
            // Trace start and end are sent only while a trace is in progress, so they enclose the
            // spacer call. The trace key matches the one passed to composableLambdaInstance in
            // ComposableCache.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1149707583, $changed, -1, StringDecoder.decode("", ""));
            }
            AdBannerKt.layoutSpacer(Modifier.Companion, $composer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return;
            }
            return;
        }
        // Reached only when the masked change bits equal 16 and the composer reports it is
        // skipping, so earlier output is kept without drawing again.
        $composer.skipToGroupEnd();
    }

    @Override
    public Object invoke(Object obj, Object $composer, Object $changed) {
        render(((Boolean) obj).booleanValue(), (Composer) $composer, ((Number) $changed).intValue());
        return Unit.INSTANCE;
    }
}
