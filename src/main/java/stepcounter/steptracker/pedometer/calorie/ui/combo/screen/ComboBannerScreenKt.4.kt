package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import calendar.CalendarDateUtils
import modifiers.debouncedClickable
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.state2.ComboDetailData
import app.state2.DialogEvent
import app.theme.AppColors
import app.theme.AppFonts
import app.theme.AppTypography
import app.breath.HeightSpacer
import app.breath.WidthSpacer
import app.breath.annotatedStringResource
import app.breath.appIcon
import widgets.rememberRippleLocal

@Composable
private fun renderTitleAndActionWithFlags(
    data: ComboDetailData,
    modifier: Modifier = Modifier,
    onEvent: (DialogEvent) -> Unit
) {
    val contentColor = if (!data.todayReachGoal && !data.yesterdayFrozen) AppColors.onSurface else AppColors.surface
    val subtitle = if (data.streakReachGoalDays >= 1) {
        data.streakReachGoalTimeRange
    } else {
        stringResource(ResourceIds.streakSinceFirstUse, CalendarDateUtils.formatDate(data.firstUseAppTime))
    }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 20.dp)
            .height(56.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        appIcon(
            painter = painterResource(DrawableIds.icClose),
            modifier = Modifier
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = rememberRippleLocal(bounded = false, radius = 20.dp)
                ) {
                    closeComboDialog(onEvent)
                }
                .size(24.dp),
            tint = if (!data.todayReachGoal && !data.yesterdayFrozen) AppColors.onSurface else AppColors.surface
        )

        WidthSpacer(12.dp)

        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(ResourceIds.comboTitle),
                style = AppTypography.title.copy(
                    color = contentColor,
                    fontSize = 18.sp
                )
            )

            Text(
                text = subtitle,
                style = AppTypography.caption.copy(
                    color = contentColor,
                    fontSize = 12.sp
                )
            )
        }

        // The trailing action is only offered once a streak exists
        if (data.streakReachGoalDays > 0) {
            val painter = painterResource(DrawableIds.icTrailing)
            appIcon(
                painter = painter,
                modifier = Modifier
                    .size(24.dp)
                    .debouncedClickable {
                        onTrailingIconClick(onEvent)
                    },
                tint = contentColor
            )
        }
    }
}

private fun closeComboDialog(onEvent: (DialogEvent) -> Unit) {
    onEvent(DialogEvent.Close)
}

@Composable
private fun renderResultHeader(
    data: ComboDetailData,
    modifier: Modifier,
    onEvent: (DialogEvent) -> Unit
) {
    Column(
        modifier = modifier
            .applyDefaultShadow()
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(AppColors.surface)
            .debouncedClickable {
                onChallengeCardClick(onEvent)
            }
            .padding(horizontal = 16.dp, vertical = 20.dp)
    ) {
        val challenge = data.streakChallenge
        val level = challenge.progressLevel

        Row(verticalAlignment = Alignment.CenterVertically) {
            // The highlighted part is passed as HTML and rendered with the accent span style
            val text = "<font color=\"#FF0000\">" + challenge.highlightValue + "</font>"
            val message = stringResource(ResourceIds.comboProgressHint, level.count.toString(), text, "")

            val format = message.replace(StringDecoder.decode("", ""), "")

            val annotatedText = annotatedStringResource(
                format,
                SpanStyle(color = AppColors.accent, fontFamily = AppFonts.fontFamily)
            )

            Text(
                text = annotatedText,
                textAlign = TextAlign.Center,
                style = AppTypography.body.copy(color = AppColors.onSurface, fontSize = 16.sp)
            )

            Text(
                text = StringDecoder.decode("", ""),
                style = AppTypography.body.copy(color = AppColors.onSurface, fontSize = 12.sp)
            )

            Text(
                text = level.count.toString(),
                style = AppTypography.body.copy(color = AppColors.onSurface, fontSize = 16.sp)
            )
        }

        HeightSpacer(6.dp)

        comboContentChanged(data, onEvent)
    }
}
