package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Animation steps for the action buttons.
 *
 * Each nested object has a single [run] entry point that is called from a coroutine.
 */
internal object ActionButtons {

    /** Animates to 1 with a 370 ms tween after a 4630 ms delay. */
    object ScaleInAnimation {
        suspend fun run(anim: Animatable<Float, *>) =
            anim.animateTo(1f, tween(370, 4630, LinearOutSlowInEasing))
    }

    /**
     * Waits 5250 ms, then sets [visible] to true.
     */
    object ShowAfterDelay {
        suspend fun run(visible: MutableState<Boolean>) {
            delay(5250L)
            visible.value = true
        }
    }

    /**
     * Animates to 1 through keyframes: 0.2 at 0 ms, 1.05 at 370 ms, 0.98 at 600 ms and 1 at 770 ms.
     */
    object KeyframeScaleAnimation {
        suspend fun run(anim: Animatable<Float, *>) =
            anim.animateTo(1f, keyframes { buildKeyframes() })

        private fun KeyframesSpec.KeyframesSpecConfig<Float>.buildKeyframes() {
            delayMillis = 4630
            durationMillis = 770

            0.2f at 0 using LinearEasing
            1.05f at 370 using LinearEasing
            0.98f at 600 using LinearEasing
            1.0f at 770
        }
    }

    /**
     * Animates to 1 with a 130 ms tween after a 7130 ms delay.
     */
    object AnimatePulse {
        suspend fun run(anim: Animatable<Float, *>) {
            anim.animateTo(1f, tween(130, 7130, LinearOutSlowInEasing))
        }
    }

    /**
     * Animates to 0.8 with the given spec.
     */
    object FadeAt08 {
        suspend fun run(anim: Animatable<Float, *>, timePlayTime : AnimationSpec<Float>) {
            anim.animateTo(0.8f, timePlayTime)
        }
    }

    /**
     * Animates to [toValue] with the given spec.
     */
    object AnimateFloatA {
        suspend fun run(
            anim: Animatable<Float, *>,
            toValue:Float,
            timePlayTime : AnimationSpec<Float>,
        ) {
            anim.animateTo(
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
            anim: Animatable<Float, *>,
            toValue:Float,
            timePlayTime : AnimationSpec<Float>,) {
            anim.animateTo(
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
            anim: Animatable<Float, *>,
            toValue:Float,
            timePlayTime : AnimationSpec<Float>,) {
            anim.animateTo(
                toValue,
                timePlayTime
            )
        }
    }

    /**
     * Animates to 0 with an 800 ms tween, then sets [visible] to true.
     */
    object AnimateToZeroThenHide {
        suspend fun run(anim: Animatable<Float, *>, visible: MutableState<Boolean>) {
            anim.animateTo(0f, tween(800, 0, LinearOutSlowInEasing))
            visible.value = true
        }
    }

    /**
     * Waits 4000 ms, then animates to 0 with a 500 ms tween.
     */
    object DelayedFadeOut {
        suspend fun run(anim: Animatable<Float, *>) {
            delay(4000L)
            anim.animateTo(0f, tween(500, 0, LinearEasing))
        }
    }

    /**
     * Animates to 1 with a 300 ms tween.
     */
    object AnimateToOneTween {
        suspend fun run(anim: Animatable<Float, *>) {
            anim.animateTo(1f, tween(300, 0, LinearOutSlowInEasing))
        }
    }

    /**
     * Animates to 14 with the given spec.
     */
    object DelayedFadeAt14 {
        suspend fun run(anim: Animatable<Float, *>, timePlayTime : AnimationSpec<Float>) {
            anim.animateTo(14f, timePlayTime)
        }
    }

    /**
     * Animates to 600 with the given spec.
     */
    object FadeAt600{
        suspend fun run(anim: Animatable<Float, *>, timePlayTime : AnimationSpec<Float>) {
            anim.animateTo(600f,timePlayTime)
        }
    }
}
