/*
 * Holds every argument of a text-input composable call, along with its change and default masks,
 * so that call can be replayed later; invoke passes the stored values unchanged, plus the given
 * composer and scope flags, to PageSelectorKt.recomposeInputField.
 */
package app.settings;

import androidx.compose.ui.d_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import d1.a0_2;
import d1.b0_2;

import l1.Composer;

import p3.y0_2;

import s0.m_2;

import u3.e1_2;

public final class ComposableWrapper implements Function2 {
    /**
     * All fields are final, so each replay uses exactly the objects and values captured at
     * construction.
     */
    public final u3.t0_2 value;
    public final Function1 onValueChange;
    public final d_2 modifier;
    public final boolean enabled;
    public final boolean readOnly;
    public final y0_2 textStyle;
    public final Function2 label;
    public final Function2 placeholder;
    public final Function2 leadingIcon;
    public final Function2 trailingIcon;
    public final boolean isError;
    public final e1_2 visualTransformation;
    public final b0_2 keyboardOptions;
    public final a0_2 keyboardActions;
    public final boolean singleLine;
    public final int maxLines;
    public final int minLines;
    public final m_2 interactionSource;
    public final n2.p4_2 shape;
    public final j1.k2_2 colors;
    public final Function1 onFocusChanged;
    // Change and default bit masks forwarded to the restarted composable.
    public final int changed;
    /**
     * Twenty-one value parameters need three change ints, because each int holds three-bit flags
     * for at most ten parameters; changed1 and changed2 carry the flags of the later parameters.
     */
    public final int changed1;
    public final int changed2;
    /**
     * Each set bit marks a parameter the caller left at its default, so the replayed call treats
     * that parameter as defaulted again.
     */
    public final int defaults;

    /**
     * Stores references exactly as given, with no null checks and no check that minLines and
     * maxLines form a sensible range.
     */
    public ComposableWrapper(u3.t0_2 value, Function1 onValueChange, d_2 modifier, boolean enabled, boolean readOnly, y0_2 textStyle,
            Function2 label, Function2 placeholder, Function2 leadingIcon, Function2 trailingIcon, boolean isError,
            e1_2 visualTransformation, b0_2 keyboardOptions, a0_2 keyboardActions, boolean singleLine, int maxLines, int minLines,
            m_2 interactionSource, n2.p4_2 shape, j1.k2_2 colors, Function1 onFocusChanged, int changed, int changed1, int changed2,
            int defaults) {
        this.value = value;
        this.onValueChange = onValueChange;
        this.modifier = modifier;
        this.enabled = enabled;
        this.readOnly = readOnly;
        this.textStyle = textStyle;
        this.label = label;
        this.placeholder = placeholder;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.isError = isError;
        this.visualTransformation = visualTransformation;
        this.keyboardOptions = keyboardOptions;
        this.keyboardActions = keyboardActions;
        this.singleLine = singleLine;
        this.maxLines = maxLines;
        this.minLines = minLines;
        this.interactionSource = interactionSource;
        this.shape = shape;
        this.colors = colors;
        this.onFocusChanged = onFocusChanged;
        this.changed = changed;
        this.changed1 = changed1;
        this.changed2 = changed2;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object scopeChanged) {
        // The composer argument is cast to Composer and the second to Integer, so a wrong type
        // throws ClassCastException; the stored masks go through untouched alongside the new scope
        // flags.
        return PageSelectorKt.recomposeInputField(value, onValueChange, modifier, enabled, readOnly, textStyle, label, placeholder,
                leadingIcon, trailingIcon, isError, visualTransformation, keyboardOptions, keyboardActions, singleLine, maxLines,
                minLines, interactionSource, shape, colors, onFocusChanged, changed, changed1, changed2, defaults, (Composer) composer,
                (Integer) scopeChanged);
    }
}
