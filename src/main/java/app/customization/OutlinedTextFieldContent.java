/*
 * Captures twenty text-field settings plus three int flags when constructed. Each invoke forwards
 * all of them, in constructor order, to FeedbackScreenKt.feedbackTextField, appending the composer
 * and change value it receives. No field can change after construction.
 */
package app.customization;

import androidx.compose.ui.d_2;
import ao.p_2;
import d1.a0_2;
import d1.b0_2;
import j1.k2_2;
import n2.p4_2;
import p3.y0_2;
import u3.e1_2;

public final class OutlinedTextFieldContent implements p_2 {
   public final String label;
   public final ao.l_2 shape;
   public final d_2 modifier;
   public final boolean enabled;
   public final boolean readOnly;
   public final y0_2 textStyle;
   public final p_2 leadingIcon;
   public final p_2 trailingIcon;
   public final p_2 placeholder;
   public final p_2 supportingText;
   public final boolean singleLine;
   public final e1_2 keyboardOptions;
   public final b0_2 keyboardActions;
   public final a0_2 visualTransformation;
   public final boolean isError;
   public final int minLines;
   public final int maxLines;
   public final s0.m_2 interactionSource;
   public final p4_2 textSelection;
   public final k2_2 cursorBrush;
   /**
    * bitmask1, bitmask2 and bitmask3 hold the constructor's $changed, $changed1 and $default. They
    * travel to feedbackTextField separately from the change value invoke receives, so the call
    * gets two independent sets of flags.
    */
   public final int bitmask1;
   public final int bitmask2;
   public final int bitmask3;

   /**
    * The order of the twenty value parameters must stay in step with feedbackTextField's order.
    * Several neighbours share a type: enabled/readOnly/singleLine/isError, four p_2 slots and
    * minLines/maxLines. A swap there would compile yet pass the wrong setting.
    */
   public OutlinedTextFieldContent(String label, ao.l_2 shape, d_2 modifier, boolean enabled, boolean readOnly, y0_2 textStyle, p_2 leadingIcon, p_2 trailingIcon, p_2 placeholder, p_2 supportingText, boolean singleLine, e1_2 keyboardOptions, b0_2 keyboardActions, a0_2 visualTransformation, boolean isError, int minLines, int maxLines, s0.m_2 interactionSource, p4_2 textSelection, k2_2 cursorBrush, int $changed, int $changed1, int $default) {
      this.label = label;
      this.shape = shape;
      this.modifier = modifier;
      this.enabled = enabled;
      this.readOnly = readOnly;
      this.textStyle = textStyle;
      this.leadingIcon = leadingIcon;
      this.trailingIcon = trailingIcon;
      this.placeholder = placeholder;
      this.supportingText = supportingText;
      this.singleLine = singleLine;
      this.keyboardOptions = keyboardOptions;
      this.keyboardActions = keyboardActions;
      this.visualTransformation = visualTransformation;
      this.isError = isError;
      this.minLines = minLines;
      this.maxLines = maxLines;
      this.interactionSource = interactionSource;
      this.textSelection = textSelection;
      this.cursorBrush = cursorBrush;
      this.bitmask1 = $changed;
      this.bitmask2 = $changed1;
      this.bitmask3 = $default;
   }

   /**
    * changedArg is cast to Integer, not Number, so only a boxed Integer is accepted; anything else
    * throws ClassCastException. The result of feedbackTextField is returned as is.
    */
   public final Object invoke(Object composerArg, Object changedArg) {
      l1.m_2 composer = (l1.m_2)composerArg;
      Integer changed = (Integer)changedArg;
      return FeedbackScreenKt.feedbackTextField(this.label, this.shape, this.modifier, this.enabled, this.readOnly, this.textStyle, this.leadingIcon, this.trailingIcon, this.placeholder, this.supportingText, this.singleLine, this.keyboardOptions, this.keyboardActions, this.visualTransformation, this.isError, this.minLines, this.maxLines, this.interactionSource, this.textSelection, this.cursorBrush, this.bitmask1, this.bitmask2, this.bitmask3, composer, changed);
   }
}
