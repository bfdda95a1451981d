/*
 * Builds the fitness goal selection page in two forms, one row per BonusLevel entry. In
 * renderProgressPanel, four Animatables hold horizontal row offsets in pixels and one holds the
 * alpha of the title, subtitle and button. The ResetAnim classes move those offsets to zero over
 * 300 to 1200 ms. Both pages pass the selected level id, or a next event, to their callback, and
 * the next button is enabled only while selectedFitnessGoal is not -1. drawItemRow draws each
 * card, and the selected card gets a highlight and a pulse.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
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
import app.breath.WeightedSpacer
import app.breath.roundedShadow
import app.util.pxToDp
import effects.pulsate
import effects.selectionHighlight
import app.goal.state.Above7SmartStepGoalSetState
import app.goal.state.BonusLevel
import app.goal.state.GoalEvent
import app.goal.state.GoalEvent3
import app.goal.state.Below7SmartStepGoalSetState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.modifier.clickableNoRipple
import app.theme.AppColors
import app.theme.AppTypography

/**
 * Rows take their offsets from a four-element list by index, so this page expects BonusLevel to
 * have no more than four entries.
 */
@Composable
fun renderProgressPanel(state : Above7SmartStepGoalSetState, onItemClick: (GoalEvent) -> Unit) {
    val context = LocalContext.current
    // The width is in pixels, so every row starts one full screen width to the right, out of view,
    // until the effect moves it.
    val screenW = context.resources.displayMetrics.widthPixels.toFloat()
    val firstOffset = remember { Animatable(screenW) }
    val secondOffset = remember { Animatable(screenW) }
    val thirdOffset = remember { Animatable(screenW) }
    val fourthOffset = remember { Animatable(screenW) }
    // The alpha starts at 0, so the title, subtitle and button stay invisible until the effect
    // snaps or fades them in.
    val contentAlpha = remember { Animatable(0f) }
    // For example, previousPageIndex 3 and pageIndex 2 give true, so going back to this page skips
    // the animation.
    val isReturning = (state.pageIndex < state.previousPageIndex)

    // On step 2 the rows slide in from the right one after another and the rest fades in;
    // when coming back from a later step everything is shown at once.
    LaunchedEffect(state.pageIndex, isReturning) {
        // On any other page the values are left as they are, so a first composition away from page
        // 2 keeps the rows off screen and the text transparent.
        if (state.pageIndex == 2) {
            if (isReturning) {
                firstOffset.snapTo(0f)
                secondOffset.snapTo(0f)
                thirdOffset.snapTo(0f)
                fourthOffset.snapTo(0f)
                contentAlpha.snapTo(1f)
            } else {
                // The four slides start together as child coroutines, and each one reaches 0 from
                // the same start. With durations of 300, 600, 900 and 1200 ms, they land one after
                // another. If a key changes, the effect is cancelled along with these children.
                launch { ResetAnim300(firstOffset).step() }
                launch { ResetAnim600(secondOffset).step() }
                launch { ResetAnim900(thirdOffset).step() }
                launch { ResetAnim1200(fourthOffset).step() }
                // Waiting 300 ms lines the fade up with the first row's arrival. The fade then
                // ends at 600 ms while the last two rows are still moving.
                delay(300L)
                contentAlpha.animateTo(1f, tween(300, easing = LinearOutSlowInEasing))
            }
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(bottom = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        WeightedSpacer(32f)
        GoalSetTitle(
            Modifier.graphicsLayer { alpha = contentAlpha.value },
            stringResource(R.string.goal_setup_title)
        )
        VerticalSpacer(12.dp)
        GoalSetSubtitle(
            Modifier.graphicsLayer { alpha = contentAlpha.value },
            stringResource(R.string.goal_setup_subtitle)
        )
        // This middle area scrolls vertically, so the cards stay reachable when they are taller
        // than the space left between the header and the button.
        Column(
            modifier = Modifier
                .weight(537f)
                .verticalScroll(rememberScrollState())
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            WeightedSpacer(1f)
            val levels = BonusLevel.entries.toTypedArray()
            val offsets = listOf(firstOffset, secondOffset, thirdOffset, fourthOffset)
            for ((index, level) in levels.withIndex()) {
                // Reading the Animatable's value during composition recomposes the row on each
                // animation frame. pxToDp converts the pixel offset into the Dp that offset needs.
                val rowModifier = Modifier.offset(x = pxToDp(offsets[index].value))
                val title = stringResource(level.titleRes)
                val subtitle = stringResource(level.subtitleRes)
                // Selection is matched by level id, and -1 means nothing is chosen yet.
                val selected = (state.selectedFitnessGoal == level.id)
                val onClick = {
                    onItemClick(
                        GoalEvent.OnSelectFitnessGoal(goal = level.id)
                    )
                }
                drawItemRow(
                    rowModifier,
                    level.iconRes,
                    title,
                    subtitle,
                    selected,
                    onClick
                )
                // Spacers go only between rows, so four rows get three 16 dp gaps.
                if (index < levels.size - 1) {
                    VerticalSpacer(16.dp)
                }
            }
            WeightedSpacer(1f)
        }
        NextButton(
            Modifier.graphicsLayer { alpha = contentAlpha.value },
            {
                onItemClick(GoalEvent.OnNext)
            },
            enabled = (state.selectedFitnessGoal != -1)
        )
    }
}

/**
 * The fitness goal page of the smart goal for fewer than 7 days of steps (page 3): the same rows
 * as [renderProgressPanel], shown at once.
 */
@Composable
fun AccessibilityPermissionPage(state: Below7SmartStepGoalSetState, onEvent: (GoalEvent3) -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(bottom = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        WeightedSpacer(32f)
        GoalSetTitle(Modifier, stringResource(R.string.goal_setup_title))
        VerticalSpacer(12.dp)
        GoalSetSubtitle(Modifier, stringResource(R.string.goal_setup_subtitle))
        Column(
            modifier = Modifier
                .weight(537f)
                .verticalScroll(rememberScrollState())
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            WeightedSpacer(1f)
            val levels = BonusLevel.entries.toTypedArray()
            for ((index, level) in levels.withIndex()) {
                drawItemRow(
                    Modifier,
                    level.iconRes,
                    stringResource(level.titleRes),
                    stringResource(level.subtitleRes),
                    state.selectedFitnessGoal == level.id
                ) { onEvent(GoalEvent3.OnSelectFitnessGoal(level.id)) }
                if (index < levels.size - 1) {
                    VerticalSpacer(16.dp)
                }
            }
            WeightedSpacer(1f)
        }
        // This page sends GoalEvent3 events instead of GoalEvent, and it uses the same -1 rule to
        // enable the button.
        NextButton(Modifier, { onEvent(GoalEvent3.OnNextPressed) }, enabled = state.selectedFitnessGoal != -1)
    }
}

/**
 * The index parameter is a drawable resource id passed to painterResource, not a row position.
 * Clicks give no ripple.
 */
@Composable
private fun drawItemRow(
    modifier : Modifier = Modifier,
    index : Int,
    title : String,
    subtitle : String,
    selected: Boolean,
    onClick : () -> Unit) {
    // Both branches clip to 16 dp corners before painting the background, which keeps the card
    // corners rounded. The selected branch adds selectionHighlight and a 0.04 pulsate on top of
    // the shared shadow, clip and background.
    val background = if (selected) {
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
    // The caller's modifier comes first, so an offset moves the whole card, shadow included.
    // Padding comes last, so the content is inset while the click area covers the full card.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .then(background)
            .clickableNoRipple(onClick = onClick)
            .padding(horizontal = 24.dp, vertical = 16.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(index),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
            // The text column takes a weight of 1, so it fills the width left beside the 24 dp
            // icon and the 11 dp gap.
            Column(
                modifier = Modifier.padding(start = 11.dp).weight(1f)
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
