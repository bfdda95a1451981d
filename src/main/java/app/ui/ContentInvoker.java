/*
 * Captures the inputs for DialogsKt.measureSpacing so the call can be passed where a one-argument
 * Kotlin function is expected. Each invoke supplies only the Constraints and reuses the stored
 * values.
 */
package app.ui;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.ui.unit.Constraints;
import androidx.compose.ui.unit.Density;

import app.main.EditIconInfo;

import kotlin.jvm.functions.Function1;

public final class ContentInvoker implements Function1 {
    public final Density modifier;
    public final float width;
    public final float height;
    public final EditIconInfo shape;
    public final MutableIntState startPadding;
    public final MutableIntState endPadding;

    public ContentInvoker(
            Density modifier,
            float width,
            float height,
            EditIconInfo shape,
            MutableIntState startPadding,
            MutableIntState endPadding) {
        this.modifier = modifier;
        this.width = width;
        this.height = height;
        this.shape = shape;
        this.startPadding = startPadding;
        this.endPadding = endPadding;
    }

    /**
     * The argument must be a Constraints or the cast throws ClassCastException. The two
     * MutableIntState fields are passed as the same objects each time, so measureSpacing reads
     * their values at the moment of the call.
     */
    @Override
    public final Object invoke(Object obj) {
        return DialogsKt.measureSpacing(
                this.modifier,
                this.width,
                this.height,
                this.shape,
                this.startPadding,
                this.endPadding,
                (Constraints) obj);
    }
}
