/*
 * Draws one page of a paged flow: a title, a subtitle, a scrollable column with one selectable
 * card per ExerciseFrequencyKind entry, and a next button. showProgressPanel keeps no selection of
 * its own. It reads the page indices and the chosen frequency code from the state and sends each
 * tap back through onStep as a GoalEvent3. Five remembered Animatables drive the entry animation:
 * four hold horizontal pixel offsets for the cards, and one holds a 0-to-1 value used as alpha for
 * the title, subtitle and button. redrawStepItem draws a single card and styles it differently
 * when it is selected.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.R
import app.StringCipher
import app.breath.VerticalSpacer
import app.breath.WeightSpacer
import app.breath.roundedShadow
import effects.selectionHighlight
import effects.pulsate
import app.goal.state.Below7SmartStepGoalSetState
import app.goal.state.GoalEvent3
import app.goal.state.ExerciseFrequencyKind
import app.modifier.clickableNoRipple
import app.theme.AppColors
import app.theme.AppTypography
import app.util.pxToDp

@Composable
fun showProgressPanel(
    state: Below7SmartStepGoalSetState,
    onStep: (GoalEvent3) -> Unit,
) {
    val context = LocalContext.current
    // The width is read in raw pixels because the card offsets are animated in pixels and only
    // converted through pxToDp when applied, so starting at this value puts each card just past
    // the right edge.
    val screenWidthPx = context.resources.displayMetrics.widthPixels.toFloat()

    // Items start off-screen to the right and slide into place.
    val firstProgress = remember { Animatable(screenWidthPx) }
    val secondProgress = remember { Animatable(screenWidthPx) }
    val thirdProgress = remember { Animatable(screenWidthPx) }
    val fourthProgress = remember { Animatable(screenWidthPx) }
    // This value starts at 0, so the title, subtitle and button stay fully transparent until the
    // effect below raises it.
    val completedProgress = remember { Animatable(0f) }

    // A lower page index than the previous one means the user came back from a later page.
    val isReturning = state.pageIndex < state.previousPageIndex

    val kinds = ExerciseFrequencyKind.entries.toTypedArray()

    // The effect restarts whenever the page index or direction changes, but it only acts on page
    // index 1. On any other page the animatables keep whatever values they last had.
    LaunchedEffect(state.pageIndex, isReturning) {
        if (state.pageIndex == 1) {
            // Coming back skips the animation and snaps straight to the finished layout: offsets
            // at 0 and full opacity.
            if (isReturning) {
                firstProgress.snapTo(0f)
                secondProgress.snapTo(0f)
                thirdProgress.snapTo(0f)
                fourthProgress.snapTo(0f)
                completedProgress.snapTo(1f)
            } else {
                // Each card runs in its own child coroutine, so all four slide at once with
                // staggered durations. For a 1080 px screen, the first card reaches 0 at 300 ms
                // and the fourth at 1200 ms.
                launch { firstProgress.animateTo(0f, tween(300)) }
                launch { secondProgress.animateTo(0f, tween(600)) }
                launch { thirdProgress.animateTo(0f, tween(900)) }
                launch { fourthProgress.animateTo(0f, tween(1200)) }

                // This delay pauses only the parent coroutine, not the sliding cards. The fade
                // therefore starts at 300 ms and, being linear over 300 ms, is fully opaque at
                // about 600 ms, while the last card is still moving.
                delay(300)

                completedProgress.animateTo(1f, tween(300, easing = LinearEasing))
            }
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(bottom = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        WeightSpacer(32f)

        GoalTitle(
            Modifier.graphicsLayer { applySecondProgress(this, completedProgress) },
            stringResource(R.string.activity_level_title)
        )

        VerticalSpacer(12.dp)

        GoalSubtitle(
            Modifier.graphicsLayer { applyThirdProgress(this, completedProgress) },
            stringResource(R.string.activity_level_subtitle)
        )

        Column(
            modifier = Modifier
                .weight(537f)
                .verticalScroll(rememberScrollState())
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            WeightSpacer(1f)

            // The list pairs animatables to cards by position, so the indexing below expects no
            // more than four ExerciseFrequencyKind entries.
            val offsets = listOf(firstProgress, secondProgress, thirdProgress, fourthProgress)

            kinds.forEachIndexed { index, kind ->
                val subtitle = if (kind == ExerciseFrequencyKind.LEVEL_3) {
                    stringResource(kind.descriptionRes, StringCipher.decode("", ""), StringCipher.decode("", ""))
                } else if (kind == ExerciseFrequencyKind.LEVEL_4) {
                    stringResource(kind.descriptionRes, StringCipher.decode("", ""))
                } else {
                    stringResource(kind.descriptionRes)
                }

                redrawStepItem(
                    modifier = Modifier.offset(x = pxToDp(offsets[index].value)),
                    iconRes = kind.iconRes,
                    title = stringResource(kind.titleRes),
                    subtitle = subtitle,
                    selected = state.selectedExerciseFrequency == kind.code,
                    onClick = { onStepClick(onStep, kind) }
                )

                // This spacer goes only between cards, not after the last one.
                if (index < kinds.lastIndex) VerticalSpacer(16.dp)
            }

            WeightSpacer(1f)
        }

        NextButton(
            modifier = Modifier.graphicsLayer { applyFirstProgress(this, completedProgress) },
            onClick = { onResetClick(onStep) },
            enabled = state.selectedExerciseFrequency != -1
        )
    }
}

/**
 * Builds one card from its own parameters. The caller's modifier comes first, so the slide offset
 * moves the whole card, including its shadow and tap area. The selected branch adds
 * selectionHighlight after the clip and pulsate at the end of the chain; both branches share the
 * same shadow, 16 dp corner clip and background. The tap handler is attached before the inner
 * padding, so the whole card responds to taps, not only its content.
 */
@Composable
private fun redrawStepItem(
    modifier: Modifier = Modifier,
    iconRes: Int,
    title: String,
    subtitle: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val cardModifier = if (selected) {
        Modifier
            .roundedShadow(16.dp)
            .clip(RoundedCornerShape(16.dp))
            .selectionHighlight()
            .background(AppColors.cardBackground)
            .pulsate(0.04f)
    } else {
        Modifier
            .roundedShadow(16.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(AppColors.cardBackground)
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .then(cardModifier)
            .clickableNoRipple(onClick = onClick)
            .padding(horizontal = 24.dp, vertical = 16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {

            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )

            // The weight lets the text column take the width left over after the 24 dp icon and 11
            // dp gap, so long subtitles wrap instead of pushing the row wider.
            Column(modifier = Modifier.padding(start = 11.dp).weight(1f)) {
                Text(
                    title,
                    style = AppTypography.titleStyle.copy(color = AppColors.textPrimary, fontSize = 18.sp)
                )
                VerticalSpacer(4.dp)
                Text(
                    subtitle,
                    style = AppTypography.bodyStyle.copy(
                        color = AppColors.textPrimary.copy(alpha = 0.4f),
                        fontSize = 14.sp
                    )
                )
            }
        }
    }
}

/**
 * Sends the tapped kind's code, not the kind itself, which is what the selection check above
 * compares against.
 */
private fun onStepClick(onStep: (GoalEvent3) -> Unit, kind: ExerciseFrequencyKind) {
    onStep(GoalEvent3.OnSelectExerciseFrequency(kind.code))
}

/**
 * All three apply functions copy the shared fade value into the layer alpha. Reading the value
 * inside graphicsLayer updates the layer on each animation frame.
 */
private fun applyFirstProgress(scope: GraphicsLayerScope, progress: Animatable<Float, AnimationVector1D>) {
    scope.alpha = progress.value
}

private fun applySecondProgress(scope: GraphicsLayerScope, progress: Animatable<Float, AnimationVector1D>) {
    scope.alpha = progress.value
}

private fun applyThirdProgress(scope: GraphicsLayerScope, progress: Animatable<Float, AnimationVector1D>) {
    scope.alpha = progress.value
}

/**
 * Sends only a next-pressed event, without the chosen code, which the state already holds.
 */
private fun onResetClick(onStep: (GoalEvent3) -> Unit) {
    onStep(GoalEvent3.OnNextPressed)
}
