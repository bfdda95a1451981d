package app.ui2

import kotlinx.coroutines.delay
import l1.x1_2
import n0.a_2
import n0.f0_2
import n0.k_2
import n0.q1_2
import n0.r0_2

/**
 * Animation steps for the action buttons.
 *
 * Each nested object has a single [run] entry point that is called from a coroutine.
 */
internal object ActionButtons {

    /** Animates to 1 with a 370 ms tween after a 4630 ms delay. */
    object ScaleInAnimation {
        suspend fun run(anim: a_2<Float, *>) =
            anim.f(1f, k_2.j(370, 4630, f0_2.d()))
    }

    /**
     * Waits 5250 ms, then sets [visible] to true.
     */
    object ShowAfterDelay {
        suspend fun run(visible: x1_2<Boolean>) {
            delay(5250L)
            previewActionButton(visible, true)
        }
    }

    /**
     * Animates to 1 through keyframes: 0.2 at 0 ms, 1.05 at 370 ms, 0.98 at 600 ms and 1 at 770 ms.
     */
    object KeyframeScaleAnimation {
        suspend fun run(anim: a_2<Float, *>) =
            anim.f(1f, k_2.f { buildKeyframes() })

        private fun r0_2.b_2<Float>.buildKeyframes() {
            this.d(4630)
            this.e(770)

            this.f(this.g(0.2f, 0), f0_2.c())
            this.f(this.g(1.05f, 370), f0_2.c())
            this.f(this.g(0.98f, 600), f0_2.c())
            this.g(1.0f, 770)
        }
    }

    /**
     * Animates to 1 with a 130 ms tween after a 7130 ms delay.
     */
    object AnimatePulse {
        suspend fun run(anim: a_2<Float, *>) {
            anim.f(1f, k_2.j(130, 7130, f0_2.d()))
        }
    }

    /**
     * Animates to 0.8 with the given spec.
     */
    object FadeAt08 {
        suspend fun run(anim: a_2<Float, *>, timePlayTime : q1_2<Float>) {
            anim.f(0.8f, timePlayTime)
        }
    }

    /**
     * Animates to [toValue] with the given spec.
     */
    object AnimateFloatA {
        suspend fun run(
            anim: a_2<Float, *>,
            toValue:Float,
            timePlayTime : q1_2<Float>,
        ) {
            anim.f(
                toValue,
                timePlayTime
            )
        }
    }

    /**
     * Animates to [toValue] with the given spec.
     */
    object AnimateFloatB {
        suspend fun run(
            anim: a_2<Float, *>,
            toValue:Float,
            timePlayTime : q1_2<Float>,) {
            anim.f(
                toValue,
                timePlayTime
            )
        }
    }

    /**
     * Animates to [toValue] with the given spec.
     */
    object AnimateFloatC {
        suspend fun run(
            anim: a_2<Float, *>,
            toValue:Float,
            timePlayTime : q1_2<Float>,) {
            anim.f(
                toValue,
                timePlayTime
            )
        }
    }

    /**
     * Animates to 0 with an 800 ms tween, then sets [visible] to true.
     */
    object AnimateToZeroThenHide {
        suspend fun run(anim: a_2<Float, *>, visible: x1_2<Boolean>) {
            anim.f(0f, k_2.k(800, 0, f0_2.d()))
            previewBackButton(visible, true)
        }
    }

    /**
     * Waits 4000 ms, then animates to 0 with a 500 ms tween.
     */
    object DelayedFadeOut {
        suspend fun run(anim: a_2<Float, *>) {
            delay(4000L)
            anim.f(0f, k_2.k(500, 0, f0_2.c()))
        }
    }

    /**
     * Animates to 1 with a 300 ms tween.
     */
    object AnimateToOneTween {
        suspend fun run(anim: a_2<Float, *>) {
            anim.f(1f, k_2.k(300, 0, f0_2.d()))
        }
    }

    /**
     * Animates to 14 with the given spec.
     */
    object DelayedFadeAt14 {
        suspend fun run(anim: a_2<Float, *>, timePlayTime : q1_2<Float>) {
            anim.f(14f, timePlayTime)
        }
    }

    /**
     * Animates to 600 with the given spec.
     */
    object FadeAt600{
        suspend fun run(anim: a_2<Float, *>, timePlayTime : q1_2<Float>) {
            anim.f(600f,timePlayTime)
        }
    }
}
