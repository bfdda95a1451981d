/*
 * Draws the same hint text as FeedbackScreenLambda, the feedbackLengthHint resource filled with 6,
 * in body style with colour C, 0.4 and size 14, but under its own id 213183966. invoke adapts the
 * generic two-argument call to Content.
 */
package app.customization;

import ao.p_2;
import app.attrs.ResourceIds;
import app.theme.AppColors;
import app.theme.AppTypography;
import c4.y_2;
import k3.g_2;
import l1.m_2;
import app.core.i0_2;
import n2.v1_2;
import p3.y0_2;

final class FeedbackStarScreenLambda implements p_2 {
   public static final FeedbackStarScreenLambda INSTANCE = new FeedbackStarScreenLambda();

   public final void Content(m_2 $composer, int $changed) {
      // Drawing is skipped only when the low two bits of $changed equal 2 and i() is true; in that
      // case M is called instead.
      if (($changed & 3) == 2 && $composer.i()) {
         $composer.M();
      } else {
         if (l1.p_2.H()) {
            l1.p_2.P(213183966, $changed, -1, "stepcounter.steptracker.pedometer.calorie.ui.settings.screen.ComposableSingletons$FeedbackStarScreenKt.lambda-1.<anonymous> (FeedbackStarScreen.kt:154)");
         }

         // The text string comes from g_2.c with a one-element array holding 6. The style comes
         // from y0_2.e over the body style with the computed colour and y_2.g(14); the trailing
         // 16777212 and 65534 are passed through as given.
         j1.s2_2.b(g_2.c(ResourceIds.feedbackLengthHint, new Object[]{6}, $composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, y0_2.e(AppTypography.INSTANCE.getBodyStyle(), v1_2.k(AppColors.Companion.getColorC(), 0.4F, 0.0F, 0.0F, 0.0F, 14, null), y_2.g(14), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777212, null), $composer, 0, 0, 65534);
         if (l1.p_2.H()) {
            l1.p_2.O();
         }
      }

   }

   public Object invoke(Object composerArg, Object changedArg) {
      m_2 composer = (m_2)composerArg;
      // changedArg must be a Number or the cast throws ClassCastException.
      int changed = ((Number)changedArg).intValue();
      this.Content(composer, changed);
      return i0_2.a;
   }
}
