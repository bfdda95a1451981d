/*
 * Holds a full argument set for AlertDialogKt2.alertDialog so the call can be passed around as a
 * two-argument composable function. invoke supplies only the Composer and ignores its second
 * argument.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TextFieldLambda implements Function2 {
    public final Modifier modifier;
    public final Integer maxLines;
    public final String label;
    public final String text;
    public final String placeholder;
    public final String supportingText;
    public final long color;
    public final Function0 onFocus;
    public final Function0 onClear;
    public final Function0 onSubmit;
    /**
     * Sent to alertDialog in its changed-flags position, after ORing in 1 and passing the result
     * through updateChangedFlags.
     */
    public final int minLines;
    /**
     * Passed unchanged as alertDialog's final argument.
     */
    public final int flags;

    public TextFieldLambda(
            final Modifier modifier,
            final Integer maxLines,
            final String label,
            final String text,
            final String placeholder,
            final String supportingText,
            final long color,
            final Function0 onFocus,
            final Function0 onClear,
            final Function0 onSubmit,
            final int minLines,
            final int flags) {
        this.modifier = modifier;
        this.maxLines = maxLines;
        this.label = label;
        this.text = text;
        this.placeholder = placeholder;
        this.supportingText = supportingText;
        this.color = color;
        this.onFocus = onFocus;
        this.onClear = onClear;
        this.onSubmit = onSubmit;
        this.minLines = minLines;
        this.flags = flags;
    }

    /**
     * obj must be a Composer or the cast throws, and obj2 is never read. Every stored value,
     * including the three callbacks, is passed as the same reference on each call, and the Unit
     * result satisfies the Function2 contract.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        AlertDialogKt2.alertDialog(
                this.modifier,
                this.maxLines,
                this.label,
                this.text,
                this.placeholder,
                this.supportingText,
                this.color,
                this.onFocus,
                this.onClear,
                this.onSubmit,
                (Composer) obj,
                RecomposeScopeImplKt.updateChangedFlags(this.minLines | 1),
                this.flags);
        return Unit.INSTANCE;
    }
}
