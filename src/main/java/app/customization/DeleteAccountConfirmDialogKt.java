package app.customization;

import ao.a_2;
import app.attrs.ResourceIds;
import app.settings.PageSelectorKt;
import k3.g_2;
import l1.i3_2;
import l1.m_2;
import l1.p_2;
import l1.w2_2;
import app.core.i0_2;

public abstract class DeleteAccountConfirmDialogKt {
   public static final void DeleteAccountConfirmDialog(a_2 onPrimaryAction, a_2 onSecondaryAction, a_2 onTertiaryAction, m_2 $composer, int $changed, int $default) {
      // Each action owns a three-bit slot at shift 1, 4 or 7. An omitted action (bit 1, 2 or 4 of
      // $default) writes 6, 48 or 384. A supplied one whose slot $changed leaves empty writes E's
      // result as 4/2, 32/16 or 256/128.
      int $dirty = $changed;
      m_2 $composer2 = $composer.h(750913674);
      if (($default & 1) != 0) {
         $dirty |= 6;
      } else if (($changed & 6) == 0) {
         $dirty |= $composer2.E(onPrimaryAction) ? 4 : 2;
      }

      if (($default & 2) != 0) {
         $dirty |= 48;
      } else if (($changed & 48) == 0) {
         $dirty |= $composer2.E(onSecondaryAction) ? 32 : 16;
      }

      if (($default & 4) != 0) {
         $dirty |= 384;
      } else if (($changed & 384) == 0) {
         $dirty |= $composer2.E(onTertiaryAction) ? 256 : 128;
      }

      // 146 survives mask 147 only when the low bit is clear and each slot reads 2, 16 or 128.
      // Example: $changed 0, $default 0 and E false three times gives 146. $default 7 gives
      // 6|48|384 = 438, and 438 & 147 = 146 as well.
      if (($dirty & 147) == 146 && $composer2.i()) {
         $composer2.M();
      } else {
         // Omitted actions default to remembered no-op lambdas
         if (($default & 1) != 0) {
            $composer2.V(-1977924065);
            Object it$iv = $composer2.C();
            if (it$iv == m_2.a.a()) {
               // The V group ids differ per action, so each cached lambda has its own slot. A new
               // lambda is created only when C yields m_2.a.a().
               it$iv = (a_2) () -> DeleteAccountConfirmDialogKt.onPrimaryAction();
               $composer2.u(it$iv);
            }

            onPrimaryAction = (a_2)it$iv;
            $composer2.P();
         }

         if (($default & 2) != 0) {
            $composer2.V(-1977922881);
            Object it$iv = $composer2.C();
            if (it$iv == m_2.a.a()) {
               it$iv = (a_2) () -> DeleteAccountConfirmDialogKt.onSecondaryAction();
               $composer2.u(it$iv);
            }

            onSecondaryAction = (a_2)it$iv;
            $composer2.P();
         }

         if (($default & 4) != 0) {
            $composer2.V(-1977921729);
            Object it$iv = $composer2.C();
            if (it$iv == m_2.a.a()) {
               it$iv = (a_2) () -> DeleteAccountConfirmDialogKt.onTertiaryAction();
               $composer2.u(it$iv);
            }

            onTertiaryAction = (a_2)it$iv;
            $composer2.P();
         }

         if (p_2.H()) {
            p_2.P(750913674, $dirty, -1, "stepcounter.steptracker.pedometer.calorie.ui.settings.screen.DeleteAccountConfirmDialogScreen (ClearDataConfirmDialogScreen.kt:12)");
         }

         // Argument order is primary, tertiary, secondary. The shifts move bits 1-3, 7-9 and 4-6
         // of $dirty to 13-15, 16-18 and 19-21 to match. The final 128 marks the null eighth
         // argument as omitted.
         PageSelectorKt.PageSelectorDialog(g_2.b(ResourceIds.deleteAccountMessage, $composer2, 0), ResourceIds.deleteAccountTitle, ResourceIds.cancelText, ResourceIds.deleteAccountConfirmText, onPrimaryAction, onTertiaryAction, onSecondaryAction, null, $composer2, $dirty << 12 & 57344 | $dirty << 9 & 458752 | $dirty << 15 & 3670016, 128);
         if (p_2.H()) {
            p_2.O();
         }
      }

      i3_2 updateScope = $composer2.o();
      if (updateScope != null) {
         // The actions are copied into new locals because the lambda may capture only effectively
         // final variables, and the parameters may have been replaced by defaults above.
         a_2 primaryAction = onPrimaryAction;
         a_2 secondaryAction = onSecondaryAction;
         a_2 tertiaryAction = onTertiaryAction;
         updateScope.a((composer, changed) -> {
            DeleteAccountConfirmDialogKt.DeleteAccountConfirmDialog(primaryAction, secondaryAction, tertiaryAction, (m_2) composer, w2_2.a($changed | 1), $default);
            return i0_2.a;
         });
      }

   }

   private static final i0_2 onPrimaryAction() {
      return i0_2.a;
   }

   private static final i0_2 onSecondaryAction() {
      return i0_2.a;
   }

   private static final i0_2 onTertiaryAction() {
      return i0_2.a;
   }
}
