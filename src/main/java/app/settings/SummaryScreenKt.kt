/*
 * Shows a white card with rounded top corners that summarizes the calorie, time and distance goals
 * read from a MultiGoalAvailableState, and turns taps into GoalEvent values passed to the caller's
 * onEvent. SummaryContent builds the layout and uses InfoCard for each of the three goal rows.
 * Every tap goes through a small private function that sends exactly one event. The rows send
 * EditCalories, EditTime and EditDistance, the confirm label sends Confirm, and both the corner
 * close button and the underlined link send Close. Nothing is stored here; every value comes from
 * state each time the card is composed.
 */
package app.settings

import app.breath.SizedLabel
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.breath.VerticalSpacer
import app.breath.appIconSupportRtl
import app.breath.CloseButton
import app.breath.clickableItem
import app.breath.clickableText
import app.main.GoalEvent
import app.main.MultiGoalAvailableState
import app.steps.TimeFormatter
import app.theme.AppColors
import app.theme.AppTypography
import app.ui.AlertDialogSpacer

/**
 * Draws one goal row: a localized label on the left and a fixed 210 by 44 dp rounded pill on the
 * right that holds the value text and a trailing arrow. Only the pill reacts to taps, so tapping
 * the label does nothing.
 */
@Composable
private fun InfoCard(
    modifier: Modifier = Modifier,
    labelRes: Int,
    text: String,
    onClick: () -> Unit,
) {
    Box(
        modifier
            .padding(top = 16.dp)
            .fillMaxWidth(),
    ) {
        Text(
            text = stringResource(id = labelRes),
            modifier = Modifier.align(Alignment.CenterStart),
            style = AppTypography.body.copy(color = AppColors.textPrimary, fontSize = 17.sp),
        )
        // The faint background is textPrimary at 5 percent alpha. Its width is fixed, so long
        // value text has to fit within 210 dp.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(24.dp))
                .background(AppColors.textPrimary.copy(alpha = 0.05f))
                .width(210.dp)
                .height(44.dp)
                .align(Alignment.CenterEnd)
                .clickableItem(onClick = { invokeAction(onClick) }),
        ) {
            Text(
                text = text,
                modifier = Modifier.align(Alignment.Center),
                style = AppTypography.heading.copy(color = AppColors.textPrimary, fontSize = 18.sp),
            )
            // The arrow is aligned to the pill's end with 10 dp of padding, so it sits on top of
            // the centered value text rather than beside it.
            appIconSupportRtl(
                painter = painterResource(id = DrawableIds.arrowIcon),
                modifier = Modifier
                    .padding(end = 10.dp)
                    .size(20.dp)
                    .align(Alignment.CenterEnd),
            )
        }
    }
}

/**
 * Calls the given lambda once, with no checks and no return value.
 */
private fun invokeAction(action: () -> Unit) {
    action()
}

/**
 * Sends Close when the corner close button is tapped.
 */
private fun onPrimaryAction(onEvent: (GoalEvent) -> Unit) {
    onEvent(GoalEvent.Close)
}

/**
 * Sends Confirm when the confirm label is tapped.
 */
private fun onSecondaryAction(onEvent: (GoalEvent) -> Unit) {
    onEvent(GoalEvent.Confirm)
}

/**
 * Sends Close when the underlined link is tapped, the same event the corner button sends.
 */
private fun onTertiaryAction(onEvent: (GoalEvent) -> Unit) {
    onEvent(GoalEvent.Close)
}

/**
 * Sends EditCalories when the calorie row is tapped.
 */
private fun onQuaternaryAction(onEvent: (GoalEvent) -> Unit) {
    onEvent(GoalEvent.EditCalories)
}

/**
 * Sends EditTime when the time row is tapped.
 */
private fun onQuinaryAction(onEvent: (GoalEvent) -> Unit) {
    onEvent(GoalEvent.EditTime)
}

/**
 * Sends EditDistance when the distance row is tapped.
 */
private fun onSenaryAction(onEvent: (GoalEvent) -> Unit) {
    onEvent(GoalEvent.EditDistance)
}

/**
 * Stateless. It shows whatever state holds and leaves every event to the caller to handle.
 */
@Composable
fun SummaryContent(state: MultiGoalAvailableState, onEvent: (GoalEvent) -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .padding(bottom = 24.dp),
    ) {
        // The close button is a direct child of the outer Box, so it draws over the Column and
        // stays pinned to the top end corner.
        CloseButton(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 20.dp, end = 20.dp),
            onClick = { onPrimaryAction(onEvent) },
        )
        Column(
            modifier = Modifier.padding(top = 44.dp),
        ) {
            Text(
                text = stringResource(id = ResourceIds.summaryTitle),
                modifier = Modifier.padding(horizontal = 24.dp),
                lineHeight = 1.15.em,
                style = AppTypography.heading.copy(color = AppColors.textPrimary, fontSize = 26.sp),
            )
            // The summary subtitle resource is filled with the decoder's result as its single
            // format argument.
            Text(
                text = stringResource(ResourceIds.summarySubtitle, StringDecoder.decode("", "")),
                modifier = Modifier.padding(horizontal = 24.dp),
                style = AppTypography.body.copy(color = AppColors.textPrimary.copy(alpha = 0.6f), fontSize = 15.sp),
            )
            Column(
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .padding(top = 14.dp),
            ) {
                // The calorie value is formatted as an integer and then given a space and the
                // localized unit.
                InfoCard(
                    labelRes = ResourceIds.caloriesLabel,
                    text = TimeFormatter.formatInt(state.calorieGoal) + " " + stringResource(id = ResourceIds.caloriesUnit),
                    onClick = { onQuaternaryAction(onEvent) },
                )
                // The time goal is rendered by formatDuration with its flag set to true.
                InfoCard(
                    labelRes = ResourceIds.timeLabel,
                    text = TimeFormatter.formatDuration(state.timeGoal, true),
                    onClick = { onQuinaryAction(onEvent) },
                )
                // Picks the value and unit as a pair from the isKm flag. For example, isKm true
                // with distanceKmGoal 5 gives the text "5" followed by a space and the km unit
                // string.
                val isKmMileText = if (state.isKm) {
                    state.distanceKmGoal to stringResource(id = ResourceIds.kmUnit)
                } else {
                    state.distanceMileGoal to stringResource(id = ResourceIds.mileUnit)
                }
                InfoCard(
                    labelRes = ResourceIds.distanceLabel,
                    text = "${isKmMileText.first} ${isKmMileText.second}",
                    onClick = { onSenaryAction(onEvent) },
                )
            }
            // The confirm label sits 34 dp below the goal rows.
            SizedLabel(
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .padding(top = 34.dp),
                text = stringResource(id = ResourceIds.confirmButton),
                onClick = { onSecondaryAction(onEvent) },
            )
            VerticalSpacer(12.dp)
            // A secondary way to dismiss, underlined and at 50 percent alpha so it reads as less
            // prominent than the confirm label.
            Text(
                text = stringResource(id = ResourceIds.closeLink),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .clickableText(onClick = { onTertiaryAction(onEvent) }),
                textDecoration = TextDecoration.Underline,
                style = AppTypography.body.copy(color = AppColors.textPrimary.copy(alpha = 0.5f), fontSize = 14.sp),
            )
            // Trailing dialog spacing, added after the outer Box's 24 dp bottom padding.
            AlertDialogSpacer()
        }
    }
}
