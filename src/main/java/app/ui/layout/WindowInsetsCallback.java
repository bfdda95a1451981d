/*
 * Keeps an InsetsHolder in step with the window insets a view receives, holding updates back while
 * its two flags are set. a stores the newest insets in lastInsets and as the holder's animation
 * target, and applies them at once only when neither isAnimating nor isDeferred is set. d sets
 * both flags, f clears only isAnimating, and c or run clear both and apply lastInsets. e pushes
 * insets straight to the holder. When the holder consumes insets, a and e return z1_2.b instead of
 * their input.
 */
package app.ui.layout;

import android.os.Build;
import android.view.View;

import f5.h0_2;
import f5.m1_2;
import f5.z1_2;

import java.util.List;

final class WindowInsetsCallback extends m1_2.b_2 implements Runnable, h0_2, View.OnAttachStateChangeListener {
   private final InsetsHolder insetsHolder;
   private boolean isAnimating;
   private boolean isDeferred;
   private z1_2 lastInsets;

   public WindowInsetsCallback(InsetsHolder insetsHolder) {
      super(!insetsHolder.getConsumes() ? 1 : 0);
      this.insetsHolder = insetsHolder;
   }

   @Override
   public z1_2 a(View view, z1_2 insets) {
      this.lastInsets = insets;
      this.insetsHolder.updateAnimationTarget(insets);
      if (this.isAnimating) {
         // on API 30 the pending insets are applied later from run()
         if (Build.VERSION.SDK_INT == 30) {
            view.post(this);
         }
      } else if (!this.isDeferred) {
         this.insetsHolder.updateAnimationSource(insets);
         InsetsHolder.update$default(this.insetsHolder, insets, 0, 2, null);
      }

      return this.insetsHolder.getConsumes() ? z1_2.b : insets;
   }

   @Override
   public void c(m1_2 animation) {
      this.isAnimating = false;
      this.isDeferred = false;
      z1_2 insets = this.lastInsets;
      // Insets are applied only when animation.a() is nonzero and insets were stored; both the
      // source and the target are set to those same insets before the update.
      if (animation.a() != 0L && insets != null) {
         this.insetsHolder.updateAnimationSource(insets);
         this.insetsHolder.updateAnimationTarget(insets);
         InsetsHolder.update$default(this.insetsHolder, insets, 0, 2, null);
      }

      // Cleared so that a later c finds nothing stored and does not apply old insets a second
      // time.
      this.lastInsets = null;
      super.c(animation);
   }

   @Override
   public void d(m1_2 animation) {
      this.isAnimating = true;
      this.isDeferred = true;
      super.d(animation);
   }

   @Override
   public z1_2 e(z1_2 insets, List runningAnimations) {
      InsetsHolder.update$default(this.insetsHolder, insets, 0, 2, null);
      return this.insetsHolder.getConsumes() ? z1_2.b : insets;
   }

   @Override
   public m1_2.a_2 f(m1_2 animation, m1_2.a_2 bounds) {
      this.isAnimating = false;
      return super.f(animation, bounds);
   }

   @Override
   public void onViewAttachedToWindow(View v) {
      // Requests a new dispatch of insets once the view is attached, so the current values are
      // delivered again.
      v.requestApplyInsets();
   }

   @Override
   public void onViewDetachedFromWindow(View v) {
   }

   @Override
   public void run() {
      // A posted run does nothing if f or c has already cleared isAnimating by the time it
      // executes.
      if (this.isAnimating) {
         this.isAnimating = false;
         this.isDeferred = false;
         z1_2 insets = this.lastInsets;
         if (insets != null) {
            this.insetsHolder.updateAnimationSource(insets);
            InsetsHolder.update$default(this.insetsHolder, insets, 0, 2, null);
            this.lastInsets = null;
         }
      }

   }
}
