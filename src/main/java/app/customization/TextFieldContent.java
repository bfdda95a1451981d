/*
 * Captures fourteen display values for a text-style row and, when invoked, passes them with the
 * composer and change value to InstructionsScreenKt.instructionsItemWithColorBridge.
 */
package app.customization;

import androidx.compose.ui.d_2;
import ao.a_2;
import ao.p_2;

public final class TextFieldContent implements p_2 {
   public final d_2 modifier;
   public final String value;
   public final p3.d_2 annotatedText;
   public final String label;
   public final String placeholder;
   public final String supportingText;
   public final boolean enabled;
   public final a_2 onClick;
   public final a_2 onLongClick;
   public final ao.l_2 shape;
   public final a_2 colors;
   public final int minLines;
   public final int maxLines;
   public final int height;

   /**
    * Constructor order matches instructionsItemWithColorBridge. value, label, placeholder and
    * supportingText are all Strings, and onClick, onLongClick and colors are all a_2, so swapping
    * two of them still compiles.
    */
   public TextFieldContent(d_2 modifier, String value, p3.d_2 annotatedText, String label, String placeholder, String supportingText, boolean enabled, a_2 onClick, a_2 onLongClick, ao.l_2 shape, a_2 colors, int minLines, int maxLines, int height) {
      this.modifier = modifier;
      this.value = value;
      this.annotatedText = annotatedText;
      this.label = label;
      this.placeholder = placeholder;
      this.supportingText = supportingText;
      this.enabled = enabled;
      this.onClick = onClick;
      this.onLongClick = onLongClick;
      this.shape = shape;
      this.colors = colors;
      this.minLines = minLines;
      this.maxLines = maxLines;
      this.height = height;
   }

   /**
    * Both arguments are cast before the call: composerArg to l1.m_2 and changedArg to Integer. A
    * wrong type throws ClassCastException rather than reaching the bridge.
    */
   public final Object invoke(Object composerArg, Object changedArg) {
      l1.m_2 composer = (l1.m_2)composerArg;
      Integer changed = (Integer)changedArg;
      return InstructionsScreenKt.instructionsItemWithColorBridge(this.modifier, this.value, this.annotatedText, this.label, this.placeholder, this.supportingText, this.enabled, this.onClick, this.onLongClick, this.shape, this.colors, this.minLines, this.maxLines, this.height, composer, changed);
   }
}
