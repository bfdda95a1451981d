package app.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import device.topInsetPx
import app.util.pxToDp
import formatting.GoalFormatter
import app.goal.state.Below7SmartStepGoalSetState
import app.goal.state.GoalEvent3
import kotlinx.coroutines.delay
import app.attrs.ResourceIds
import app.attrs.StringDecoder

/**
 * Verification screen reached after the starting goal is selected.
 * Sends [GoalEvent3.OnDonePressed] right away when the starting goal is below the
 * potential goal, otherwise after a 7 s wait.
 */
@Composable
fun CodeVerificationScreen(state: Below7SmartStepGoalSetState, onEvent: (GoalEvent3) -> Unit) {
    // Top inset converted to dp plus a fixed 44 offset.
    val topOffset = pxToDp(topInsetPx(LocalContext.current)) + 44f

    val canResend = state.startingGoal < state.potentialFullCourtSpeedGoal
    val rippleOffset1 = remember { mutableFloatStateOf(0f) }
    val rippleOffset2 = remember { mutableFloatStateOf(0f) }
    val rippleOffset3 = remember { mutableFloatStateOf(0f) }
    val rippleOffset4 = remember { mutableFloatStateOf(0f) }
    val rippleOffset5 = remember { mutableFloatStateOf(0f) }

    LaunchedEffect(canResend) {
        if (canResend) {
            onEvent(GoalEvent3.OnDonePressed)
        } else {
            delay(7000L)
            onEvent(GoalEvent3.OnDonePressed)
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        val verifySelectionLabel = GoalFormatter.midpointText(state.showBackButton)
        val verifyRippleHintMessage = stringResource(ResourceIds.goalHintFormat, verifySelectionLabel)
        val isLevelTwo = state.startingGoal == 2
        BaseScreenLayout(
            isLevelTwo,
            canResend,
            gaitLevelIndex = state.fullSpeedReference,
            goalLabelRes = ResourceIds.goalLabel,
            levelStartingGoal = state.fullSpeedReference - state.showBackButton,
            levelRecommendedStartingFullSpeedCountsPerDay = state.recommendedStartingFullSpeedCountsPerDay,
            selectionLabel = verifySelectionLabel,
            hintMessage = verifyRippleHintMessage,
            actionLabelRes = ResourceIds.actionLabel,
            onStartingGoalChanged = { index: Int -> onEvent(GoalEvent3.OnStartingGoalChanged(index)) },
            onRippleMeasured = { widthDp: Float, screenDiff: Float ->
                rippleOffset1.floatValue = widthDp
                rippleOffset2.floatValue = screenDiff - topOffset
            },
            onRippleAnimated = { s1: Float, s0: Float, rot: Float ->
                rippleOffset3.floatValue = s1
                rippleOffset4.floatValue = s0 - topOffset
                rippleOffset5.floatValue = rot
            },
            onNext = { onEvent(GoalEvent3.OnNextPressed) },
        )

        if (!canResend) {
            VerifyRippleEffect(
                showControlPanel = isLevelTwo,
                animWidthDp = rippleOffset1.floatValue,
                animScaleX = rippleOffset2.floatValue,
                animScaleXDelta = rippleOffset3.floatValue,
                logScaleX = rippleOffset4.floatValue,
                dateAlpha = rippleOffset5.floatValue,
                holdLabel = verifySelectionLabel,
                displayMessage = verifyRippleHintMessage,
                explanationText = stringResource(ResourceIds.rippleExplanation),
                goalSummary = stringResource(ResourceIds.goalSummaryFormat, StringDecoder.decode("", ""))
            )
        }
    }
}
