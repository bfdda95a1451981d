package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.o
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.delay

import app.R
import app.StringCipher
import state.ComboEvent
import state.ComboUiState
import widget.LottieProgressAnimation
import widget.ResourceImage

private val labelFreshA = StringCipher.decode("", "")
private val labelFreshB = StringCipher.decode("", "")
private val ic = StringCipher.decode("", "")

// Retry events only raise the local counter; every other event is passed on
private fun handleComboEvent(onEvent: (ComboEvent) -> Unit, retryCount: MutableIntState, event: ComboEvent) {
    if (event is ComboEvent.Retry) {
        retryCount.intValue = retryCount.intValue + 1
    } else {
        onEvent(event)
    }
}

@Composable
private fun ComboStatusAnimation(state: ComboUiState, modifier: Modifier) {
    Box(modifier) {
        val planState = state.planState
        val currentMode = planState.currentMode
        if (planState.isSwitching) {
            val animationRes = when (planState.targetMode) {
                ComboMode.PRIMARY -> R.raw.combo_primary
                ComboMode.SECONDARY -> R.raw.combo_secondary
                else -> R.raw.combo_default
            }
            val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(animationRes))
            val animatable = rememberLottieAnimatable()
            // Show the first frame, wait briefly, then loop the animation
            LaunchedEffect(composition) {
                if (composition == null) return@LaunchedEffect
                animatable.snapTo(composition, 0f)
                delay(200L)
                animatable.animate(composition, iterations = LottieConstants.IterateForever)
            }
            LottieProgressAnimation(Modifier.o(120.dp), animatable.composition, { animatable.progress })
        } else if (planState.isActive && currentMode != null) {
            val animationRes = when (currentMode) {
                ComboMode.PRIMARY -> R.raw.combo_primary
                ComboMode.SECONDARY -> R.raw.combo_secondary
                else -> R.raw.combo_default
            }
            val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(animationRes))
            val animatable = rememberLottieAnimatable()
            // Show the first frame, wait briefly, then loop the animation
            LaunchedEffect(composition) {
                if (composition == null) return@LaunchedEffect
                animatable.snapTo(composition, 0f)
                delay(200L)
                animatable.animate(composition, iterations = LottieConstants.IterateForever)
            }
            LottieProgressAnimation(Modifier.o(120.dp), animatable.composition, { animatable.progress })
        } else {
            if (!state.isLoading && state.isFailed) {
                ComboErrorContent()
            } else if (state.isLoading) {
                ComboLoadingContent()
            } else {
                ResourceImage(painterResource(R.drawable.combo_placeholder), modifier.o(120.dp))
            }
        }
    }
}
