/*
 * A singleton composable body with no UI of its own: unless skipping is allowed it only opens and
 * closes an optional trace event; invoke casts the composer, unboxes the flags and returns Unit.
 */
package app.settings;

import kotlin.jvm.functions.Function2;

import app.attrs.StringDecoder;

import l1.Composer;
import l1.ComposerKt;

import kotlin.Unit;

final class ComposableSingletonsLambda4 implements Function2 {
    public static final ComposableSingletonsLambda4 instance = new ComposableSingletonsLambda4();

    public final void content(Composer composer, int i) {
        // Skipping needs both a low two-bit value of 2, meaning no reported change, and a composer
        // that is currently skipping; otherwise the trace branch runs.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-500645727, i, -1, StringDecoder.decode("",
                        ""));
            }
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
