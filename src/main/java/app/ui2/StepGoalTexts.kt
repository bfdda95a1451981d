package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import app.attrs.R
import app.breath.PrimaryButton
import app.theme.AppColors
import app.theme.AppTypography
import kotlinx.coroutines.delay

/** The title of a page of the smart goal guide. */
@Composable
fun StepGoalTitle(modifier: Modifier, text: String) {
    ScreenTitle(modifier, text)
}

/** The line under a guide page's title. */
@Composable
fun StepGoalSubtitle(modifier: Modifier, text: String) {
    ScreenSubtitle(modifier, text)
}

/** The guide's first page button: on to the next page. */
@Composable
fun StepGoalButton(modifier: Modifier, onClick: () -> Unit) {
    PrimaryButton(
        modifier.padding(horizontal = 20.dp),
        text = stringResource(R.string.step_goal_next),
        onClick = onClick
    )
}

/** The title of a smart goal page. */
@Composable
fun ScreenTitle(modifier: Modifier, text: String) {
    Text(
        text,
        modifier.padding(horizontal = 20.dp),
        textAlign = TextAlign.Center,
        style = AppTypography.bold.copy(color = AppColors.text, fontSize = 24.sp)
    )
}

/**
 * The line under a smart goal page's title. On the highlighted page it fades in after the title,
 * unless the page is shown again as it was ([isComplete]).
 */
@Composable
fun ScreenSubtitle(
    modifier: Modifier,
    text: String,
    isComplete: Boolean = true,
    isHighlighted: Boolean = false
) {
    val alpha = remember { Animatable(if (isComplete || !isHighlighted) 1f else 0f) }
    LaunchedEffect(isComplete, isHighlighted) {
        if (isComplete || !isHighlighted) {
            alpha.snapTo(1f)
        } else {
            delay(300L)
            alpha.animateTo(1f, tween(300))
        }
    }
    Text(
        text,
        modifier.fillMaxWidth().padding(horizontal = 20.dp).graphicsLayer { this.alpha = alpha.value },
        textAlign = TextAlign.Center,
        style = AppTypography.base.copy(color = AppColors.text.copy(alpha = 0.6f), fontSize = 14.sp)
    )
}

/** The title of a guide page. */
@Composable
fun GuideTitle(modifier: Modifier, text: String) {
    ScreenTitle(modifier, text)
}

/** The line under a guide page's title: fades in on the first page unless it is the last one. */
@Composable
fun GuideSubtitle(modifier: Modifier, text: String, isLastPage: Boolean, isFirstPage: Boolean) {
    ScreenSubtitle(modifier, text, isComplete = isLastPage, isHighlighted = isFirstPage)
}

/** A guide page's button to the next page. */
@Composable
fun GuideNextButton(modifier: Modifier, onClick: () -> Unit) {
    StepGoalButton(modifier, onClick)
}

/** The title of the smart goal's step trend page. */
@Composable
fun TrendTitle(modifier: Modifier, text: String) {
    ScreenTitle(modifier, text)
}

/** The line under the trend page's title ([highlight]: a part of it to stress; the page passes none). */
@Composable
fun TrendSubtitle(modifier: Modifier, text: String, highlight: String, isComplete: Boolean, isHighlighted: Boolean) {
    ScreenSubtitle(modifier, text, isComplete = isComplete, isHighlighted = isHighlighted)
}

/** A smart goal page's button on to the next page (the trend page, the activity level page). */
@Composable
fun ContinueButton(modifier: Modifier, onClick: () -> Unit, enabled: Boolean = true) {
    NextButton(modifier, onClick, enabled)
}

/** The title of the smart goal's fitness goal page. */
@Composable
fun GoalSetTitle(modifier: Modifier, text: String) {
    ScreenTitle(modifier, text)
}

/** The line under the fitness goal page's title. */
@Composable
fun GoalSetSubtitle(modifier: Modifier, text: String) {
    ScreenSubtitle(modifier, text)
}

/** A smart goal page's button to the next page, usable once a choice is made ([enabled]). */
@Composable
fun NextButton(modifier: Modifier, onClick: () -> Unit, enabled: Boolean = true) {
    PrimaryButton(
        modifier.padding(horizontal = 20.dp),
        text = stringResource(R.string.step_goal_next),
        onClick = onClick,
        enabled = enabled
    )
}

/** The title of the smart goal's exercise frequency page. */
@Composable
fun GoalTitle(modifier: Modifier, text: String) {
    ScreenTitle(modifier, text)
}

/** The line under the exercise frequency page's title. */
@Composable
fun GoalSubtitle(modifier: Modifier, text: String) {
    ScreenSubtitle(modifier, text)
}
