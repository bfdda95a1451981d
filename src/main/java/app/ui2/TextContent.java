/*
 * Function2 that captures twelve text arguments at construction and passes them, together with the
 * composer and changed value it is invoked with, to
 * TextComposables.highlightedTextSimple$lambda$4. The spans array is stored by reference, so
 * changes the caller makes to it later show up in later invocations.
 */
package app.ui2;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import l1.Composer;

import app.core.q_2;

import p3.f0_2;
import p3.y0_2;

public final class TextContent implements Function2 {
   public final Modifier modifier;
   public final String text;
   public final String label;
   public final q_2[] spans;
   public final y0_2 style;
   public final boolean softWrap;
   public final long color;
   public final f0_2 letterSpacing;
   public final f0_2 lineHeight;
   public final Function0 textFeature;
   public final int maxLines;
   public final int minLines;

   public TextContent(final Modifier modifier, final String text, final String label, final q_2[] spans, final y0_2 style, final boolean softWrap, final long color, final f0_2 letterSpacing, final f0_2 lineHeight, final Function0 textFeature, final int maxLines, final int minLines) {
      this.modifier = modifier;
      this.text = text;
      this.label = label;
      this.spans = spans;
      this.style = style;
      this.softWrap = softWrap;
      this.color = color;
      this.letterSpacing = letterSpacing;
      this.lineHeight = lineHeight;
      this.textFeature = textFeature;
      this.maxLines = maxLines;
      this.minLines = minLines;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // changed is cast to Integer rather than read through Number, so a changed value of any
      // other numeric type throws ClassCastException.
      return TextComposables.highlightedTextSimple$lambda$4(this.modifier, this.text, this.label, this.spans, this.style, this.softWrap, this.color, this.letterSpacing, this.lineHeight, this.textFeature, this.maxLines, this.minLines, (Composer)composer, (Integer)changed);
   }
}
