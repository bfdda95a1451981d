/*
 * Captures twelve values for one option row when constructed and, on each invoke, forwards them
 * unchanged with the composer and change flags to InstructionsScreenKt.instructionsItemWithColor.
 */
package app.customization;

import androidx.compose.ui.d_2;
import ao.a_2;
import ao.p_2;

public final class OptionItemContent implements p_2 {
   public final d_2 modifier;
   public final String title;
   public final String subtitle;
   public final String caption;
   public final String hint;
   public final boolean enabled;
   public final String trailingText;
   public final a_2 onClick;
   public final ao.l_2 shape;
   public final a_2 onLongClick;
   public final int iconRes;
   public final int maxLines;

   /**
    * Arguments are stored in the same order instructionsItemWithColor receives them; reordering
    * either side would silently swap same-typed values such as the four strings or the two a_2
    * callbacks.
    */
   public OptionItemContent(d_2 modifier, String title, String subtitle, String caption, String hint, boolean enabled, String trailingText, a_2 onClick, ao.l_2 shape, a_2 onLongClick, int iconRes, int maxLines) {
      this.modifier = modifier;
      this.title = title;
      this.subtitle = subtitle;
      this.caption = caption;
      this.hint = hint;
      this.enabled = enabled;
      this.trailingText = trailingText;
      this.onClick = onClick;
      this.shape = shape;
      this.onLongClick = onLongClick;
      this.iconRes = iconRes;
      this.maxLines = maxLines;
   }

   /**
    * composerArg must be an l1.m_2 and changedArg an Integer. Any other boxed number, such as a
    * Long, fails the cast with ClassCastException. The return value is whatever
    * instructionsItemWithColor returns.
    */
   public final Object invoke(Object composerArg, Object changedArg) {
      l1.m_2 composer = (l1.m_2)composerArg;
      Integer changed = (Integer)changedArg;
      return InstructionsScreenKt.instructionsItemWithColor(this.modifier, this.title, this.subtitle, this.caption, this.hint, this.enabled, this.trailingText, this.onClick, this.shape, this.onLongClick, this.iconRes, this.maxLines, composer, changed);
   }
}
