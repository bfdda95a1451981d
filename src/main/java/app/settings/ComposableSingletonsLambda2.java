/*
 * A singleton composable body that, when it cannot skip, draws selectedBackgroundRoundWhite inside
 * an optional trace section; invoke casts the composer, unboxes the changed flags and returns
 * Unit.
 */
package app.settings;

import kotlin.jvm.functions.Function2;

import app.attrs.StringDecoder;

import app.guidepage.GuidePageItemsKt;

import l1.Composer;
import l1.ComposerKt;

import kotlin.Unit;

final class ComposableSingletonsLambda2 implements Function2 {
    public static final ComposableSingletonsLambda2 instance = new ComposableSingletonsLambda2();

    public final void content(Composer composer, int i) {
        // When i & 3 equals 2 and the composer is skipping, nothing has changed, so skipToGroupEnd
        // below keeps the previous output instead of drawing again.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1344947440, i, -1, StringDecoder.decode("",
                        ""));
            }
            GuidePageItemsKt.selectedBackgroundRoundWhite(composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return;
            } else {
                return;
            }
        }
        composer.skipToGroupEnd();
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        content((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
