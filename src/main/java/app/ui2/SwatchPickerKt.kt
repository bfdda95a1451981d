/*
 * Shows the activity level step of goal setup as a titled list of selectable cards with a continue
 * button, and reports taps to the caller through onEvent. SwatchPicker reads the page indexes and
 * the selected level from the state, and runs an entrance effect that slides each card in from the
 * right at a different speed before fading in the title, subtitle and button. Each card is drawn
 * by DrawSwatchItem, which changes its look when selected. The continue button is enabled only
 * after a level other than -1 is selected.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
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
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.breath.VerticalSpacer
import app.breath.WeightSpacer
import app.breath.roundedShadow
import app.breath.appClickable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.goal.state.GoalEvent3
import app.goal.state.Below7SmartStepGoalSetState
import app.goal.state.ActivityLevelKind
import effects.pulsate
import effects.selectionHighlight
import androidx.compose.animation.core.LinearOutSlowInEasing
import app.theme.AppColors
import app.theme.AppTypography
import app.util.pxToDp

@Composable
fun SwatchPicker(state: Below7SmartStepGoalSetState, onEvent: (GoalEvent3) -> Unit) {
    val configuration = LocalContext.current.resources.displayMetrics
    // The slide offsets are in pixels, so the start position is the full display width, which
    // keeps every card just off the right edge until its animation runs.
    val screenWidthPx = configuration.widthPixels.toFloat()

    // Each option starts one screen width to the right and slides into place
    val startAnimWidth = remember { Animatable(screenWidthPx) }
    val midAnimWidth = remember { Animatable(screenWidthPx) }
    val endAnimWidth = remember { Animatable(screenWidthPx) }
    val containerAlpha = remember { Animatable(0f) }

    val currentPage = state.pageIndex
    // True when this page is reached by moving back from a later page.
    val goingUp = state.pageIndex < state.previousPageIndex

    // Keyed on both values, so the effect restarts whenever the page or the direction changes. On
    // any page other than 0 it does nothing, and the offsets and alpha keep whatever values they
    // already have.
    LaunchedEffect(currentPage, goingUp) {
        if (currentPage == 0) {
            if (goingUp) {
                // Coming back to this step: show everything in place without animating
                startAnimWidth.snapTo(0f)
                midAnimWidth.snapTo(0f)
                endAnimWidth.snapTo(0f)
                containerAlpha.snapTo(1f)
            } else {
                // The three slides run at the same time, so the cards arrive in order: the first
                // at 300 ms, the second at 600 ms and the third at 900 ms.
                launch { ShortFadeAnimator(startAnimWidth) }
                launch { MediumFadeAnimator(midAnimWidth) }
                launch { LongFadeAnimator(endAnimWidth) }
                // Waits for the first card to land, then fades in the text and button over 300 ms.
                // The fade ends at 600 ms while the third card is still sliding.
                delay(300L)
                containerAlpha.animateTo(1f, tween(300, easing = LinearOutSlowInEasing))
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        WeightSpacer(32f)
        ScreenTitle(
            Modifier.graphicsLayer { alpha = containerAlpha.value },
            stringResource(R.string.goal_set_title)
        )
        VerticalSpacer(12.dp)
        ScreenSubtitle(
            Modifier.graphicsLayer { alpha = containerAlpha.value },
            stringResource(R.string.goal_set_subtitle)
        )

        Column(
            modifier = Modifier
                .weight(537f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            WeightSpacer(1f)
            val tiers = ActivityLevelKind.entries.toTypedArray()
            // Each tier at position i is moved by the offset at position i, so the first tier gets
            // the fastest slide and the third the slowest.
            val offsets = listOf(startAnimWidth, midAnimWidth, endAnimWidth)
            tiers.forEachIndexed { index, tier ->
                DrawSwatchItem(
                    modifier = Modifier.offset(x = pxToDp(offsets[index].value)),
                    icon = tier.iconRes,
                    title = stringResource(tier.titleRes),
                    subtitle = stringResource(tier.subtitleRes),
                    selected = state.selectedActivityLevel == tier.code,
                    onClick = { onEvent(GoalEvent3.OnSelectActivityLevel(tier.code)) }
                )
                // Adds a gap between cards but not after the last one.
                if (index < tiers.size - 1) {
                    VerticalSpacer(16.dp)
                }
            }
            WeightSpacer(1f)
        }

        ContinueButton(
            Modifier.graphicsLayer { alpha = containerAlpha.value },
            { onEvent(GoalEvent3.OnNextPressed) },
            enabled = state.selectedActivityLevel != -1
        )
    }
}

@Composable
private fun DrawSwatchItem(
    modifier: Modifier = Modifier,
    icon: Int,
    title: String,
    subtitle: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    // Only a selected card gets the highlight and pulsing modifiers. Both variants clip before the
    // background, so the fill and anything added after the clip stay inside the rounded shape.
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
            .appClickable(onClick = onClick)
            .padding(horizontal = 24.dp, vertical = 16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
            Column(
                modifier = Modifier
                    .padding(start = 11.dp)
                    .weight(1f)
            ) {
                Text(
                    text = title,
                    style = AppTypography.titleStyle.copy(
                        color = AppColors.textPrimary,
                        fontSize = 18.sp
                    )
                )
                VerticalSpacer(4.dp)
                Text(
                    text = subtitle,
                    style = AppTypography.bodyStyle.copy(
                        color = AppColors.textPrimary.copy(alpha = 0.4f),
                        fontSize = 14.sp
                    )
                )
            }
        }
    }
}
