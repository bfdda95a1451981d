/*
 * Renders a goal-settings sheet from a MultiGoalSetState supplied by the caller. Every control
 * reads that state and reports user actions only by sending a GoalChangeEvent through onEvent, so
 * no goal is changed here. StatePanel stacks the exercise-target row from ActionSection, a switch,
 * three LabeledItem goal rows and a save label in a scrolling column, with a close button laid
 * over it. A change appears only after the caller passes in a new state.
 */
package app.settings

import app.breath.CloseButton
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.R
import app.attrs.StringDecoder
import app.breath.LabelText
import app.breath.SizedLabel
import effects.highlightBorder
import app.main.GoalChangeEvent
import app.main.MultiGoalSetState
import app.main.WeatherChartLoader
import app.steps.TimeFormatter
import ui.autosize.AutoSizeText
import app.theme.AppColors
import app.theme.AppTypography
import app.breath.AppIcon
import app.breath.VerticalSpacer
import app.breath.appClickable
import app.breath.BottomSpacer as NavigationBarSpacer

/**
 * One tappable goal row: a title on the left and a 210 by 44 dp pill on the right showing the
 * pre-formatted value with a down arrow. A tap anywhere on the pill calls onClick, and the 16 dp
 * top padding is the only spacing between consecutive rows.
 */
@Composable
private fun LabeledItem(
    modifier: Modifier = Modifier,
    titleRes: Int,
    value: String,
    onClick: () -> Unit
) {
    Box(
        modifier = modifier
            .padding(top = 16.dp)
            .fillMaxWidth()
    ) {
        Text(
            text = stringResource(titleRes),
            modifier = Modifier.align(Alignment.CenterStart),
            style = AppTypography.regular.copy(color = AppColors.textPrimary, fontSize = 17.sp)
        )
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(24.dp))
                .background(AppColors.textPrimary.copy(alpha = 0.05f))
                .width(210.dp)
                .height(44.dp)
                .align(Alignment.CenterEnd)
                .appClickable(onClick = { onClick() })
        ) {
            Text(
                text = value,
                modifier = Modifier.align(Alignment.Center),
                style = AppTypography.bold.copy(color = AppColors.textPrimary, fontSize = 18.sp)
            )
            AppIcon(
                painter = painterResource(R.drawable.ic_arrow_down),
                modifier = Modifier
                    .padding(end = 10.dp)
                    .size(20.dp)
                    .align(Alignment.CenterEnd)
            )
        }
    }
}

@Composable
fun StatePanel(
    state: MultiGoalSetState,
    onEvent: (GoalChangeEvent) -> Unit
) {
    // The background comes before the bottom padding, so the white fill with rounded top corners
    // also covers the 24 dp gap below the column.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .padding(bottom = 24.dp)
    ) {
        // rememberScrollState keeps the scroll offset across recompositions, so a new state does
        // not jump the sheet back to the top.
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            // This 40 dp gap leaves room above the title for the close button, which sits 20 dp
            // from the top of the same Box.
            VerticalSpacer(40.dp)
            Text(
                text = stringResource(R.string.Every_day),
                modifier = Modifier.padding(horizontal = 24.dp),
                style = AppTypography.bold.copy(color = AppColors.textPrimary, fontSize = 26.sp)
            )
            Text(
                text = stringResource(R.string.The_goal_could_affect_data_statistics, StringDecoder.decode("", "")),
                modifier = Modifier.padding(horizontal = 24.dp),
                style = AppTypography.regular.copy(color = AppColors.textPrimary.copy(alpha = 0.6f), fontSize = 15.sp)
            )
            ActionSection(
                modifier = Modifier.padding(horizontal = 24.dp),
                state = state,
                onEvent = onEvent
            )
            Row(
                modifier = Modifier.padding(start = 24.dp, top = 34.dp, end = 24.dp, bottom = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                LabelText(
                    text = stringResource(R.string.SMS),
                    fontSize = 16.sp,
                    modifier = Modifier.weight(1f)
                )
                // The switch is controlled: it shows state.multiSwitchOpen, and the callback
                // ignores the value it receives, sending the inverse of the current flag instead.
                // With the switch on, it sends SwitchChanged(false), and the switch moves only
                // once the caller supplies the flipped flag.
                Switch(
                    checked = state.multiSwitchOpen,
                    onCheckedChange = {
                        onEvent(GoalChangeEvent.SwitchChanged(!state.multiSwitchOpen))
                    },
                    modifier = Modifier.height(18.dp),
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = AppColors.primary(),
                        uncheckedThumbColor = AppColors.inactive,
                        uncheckedTrackColor = AppColors.inactive.copy(alpha = 0.5f),
                        checkedTrackColor = AppColors.primary(0.5f)
                    )
                )
            }
            // 多目标开关关闭时降低透明度
            Column(
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .alpha(if (state.multiSwitchOpen) 1.0f else 0.4f)
            ) {
                // The alpha on the enclosing column only fades these rows. Their taps still send
                // the picker events while the switch is off.
                LabeledItem(
                    titleRes = R.string.Step_goal,
                    value = TimeFormatter.formatInt(state.stepGoal) + " " + stringResource(R.string.unit_steps),
                    onClick = { onEvent(GoalChangeEvent.ShowStepGoalPicker) }
                )
                LabeledItem(
                    titleRes = R.string.Time_goal,
                    value = TimeFormatter.formatDuration(state.timeGoal, true),
                    onClick = { onEvent(GoalChangeEvent.ShowTimeGoalPicker) }
                )
                // isKm picks which stored distance goal is shown and with which unit. With isKm
                // true and distanceKmGoal 5, the pill reads 5 followed by the km unit string. Both
                // cases send ShowDistanceGoalPicker.
                LabeledItem(
                    titleRes = R.string.APP_Storage,
                    value = if (state.isKm) {
                        "${state.distanceKmGoal} ${stringResource(R.string.unit_km)}"
                    } else {
                        "${state.distanceMileGoal} ${stringResource(R.string.unit_mile)}"
                    },
                    onClick = { onEvent(GoalChangeEvent.ShowDistanceGoalPicker) }
                )
            }
            // This label sends SaveGoals, while the close button sends CloseSettings; the panel
            // does nothing else to tell the two apart.
            SizedLabel(
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .padding(top = 34.dp),
                text = stringResource(R.string.exit),
                onClick = { onEvent(GoalChangeEvent.SaveGoals) }
            )
            NavigationBarSpacer()
        }
        // It is declared after the column, so it draws above the scrolling content and stays fixed
        // at the top end while the column scrolls.
        CloseButton(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 20.dp, end = 20.dp),
            onClick = { onEvent(GoalChangeEvent.CloseSettings) }
        )
    }
}

/**
 * Exercise-target row: the pill's border and arrow follow state.isExerciseTargetExpanded, and a
 * tap sends ShowSwitchPicker instead of toggling anything locally.
 */
@Composable
private fun ActionSection(
    modifier: Modifier,
    state: MultiGoalSetState,
    onEvent: (GoalChangeEvent) -> Unit
) {
    Box(
        modifier = modifier
            .padding(top = 30.dp)
            .fillMaxWidth()
    ) {
        Text(
            text = stringResource(R.string.Exercise_target),
            modifier = Modifier.align(Alignment.CenterStart),
            style = AppTypography.bold.copy(color = AppColors.textPrimary, fontSize = 17.sp)
        )
        // then() keeps one modifier chain while the border is chosen by state. The collapsed
        // branch builds a gradient from two identical colours, so its 2 dp outline is uniformly
        // AppColors.highlight.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(24.dp))
                .background(AppColors.textPrimary.copy(alpha = 0.05f))
                .width(210.dp)
                .height(44.dp)
                .then(
                    if (state.isExerciseTargetExpanded) {
                        Modifier.highlightBorder(2.dp, 24.dp)
                    } else {
                        Modifier.border(
                            2.dp,
                            Brush.linearGradient(listOf(AppColors.highlight, AppColors.highlight)),
                            RoundedCornerShape(24.dp)
                        )
                    }
                )
                .align(Alignment.CenterEnd)
                .appClickable(onClick = { onEvent(GoalChangeEvent.ShowSwitchPicker) })
        ) {
            // The 35 dp horizontal inset keeps the text clear of the arrow, which takes the last
            // 30 dp (10 dp end padding plus the 20 dp icon). With softWrap off and maxLines 1, the
            // formatted target stays on one line.
            AutoSizeText(
                text = stringResource(R.string.Steps, WeatherChartLoader.formatLongValue(state.exerciseTarget)),
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 35.dp),
                softWrap = false,
                maxLines = 1,
                style = AppTypography.bold.copy(color = AppColors.textPrimary, fontSize = 18.sp)
            )
            // The arrow points up while expanded and down otherwise, driven by the same flag that
            // selects the border.
            AppIcon(
                painter = painterResource(
                    if (state.isExerciseTargetExpanded) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down
                ),
                modifier = Modifier
                    .padding(end = 10.dp)
                    .size(20.dp)
                    .align(Alignment.CenterEnd)
            )
        }
    }
}
