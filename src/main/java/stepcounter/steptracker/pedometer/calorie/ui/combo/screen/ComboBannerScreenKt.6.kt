package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintSetScope
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import autosize.DimensionUtils
import app.events.PurchaseEventTracker
import format.Formats
import app.state2.CalendarSelectedMonthData
import app.state2.ComboDetailData
import app.state2.DialogEvent
import app.state2.StreakChallengeState
import app.theme.AppColors
import app.theme.AppTypography
import tooltip.TooltipAlignment
import tooltip.TooltipProperties
import app.breath.AppIcon
import app.breath.HorizontalSpacer
import widgets.TooltipBubble
import app.breath.VerticalSpacer

private val decodedKeyA: String = StringDecoder.decode("", "")
private val decodedKeyB: String = StringDecoder.decode("", "")
private val bottomNodeId: String = StringDecoder.decode("", "")

private fun runAction(onClick: Function1<DatePosition, Unit>, position: DatePosition): Unit {
  onClick.invoke(position)
  return Unit
}

// Logs the event and asks for the month before the given one.
private fun showRangeToast(context: Context, onClick: Function1<DialogEvent, Unit>, selected: CalendarSelectedMonthData): Unit {
  PurchaseEventTracker.trackPurchaseEvent(context, StringDecoder.decode("", ""))
  onClick.invoke(DialogEvent.MonthSelected(selected.month - 1, selected.year))
  return Unit
}

private fun readRange(state: MutableState<CalendarSelectedMonthData>): CalendarSelectedMonthData {
  return getCurrentState(state)
}

private fun applyConstraints(scope: ConstraintSetScope): Unit {
  val first = scope.createRefFor(decodedKeyA)
  val second = scope.createRefFor(decodedKeyB)
  val third = scope.createRefFor(bottomNodeId)

  scope.constrain(third) { placeBaseRef(this) }
  scope.constrain(second) { placeNextRef(third, this) }
  scope.constrain(first) { placeLastRef(third, second, this) }
  return Unit
}

private fun constrainEdges(scope: ConstrainScope): Unit {
  scope.top.linkTo(scope.parent.top)
  scope.start.linkTo(scope.parent.start)
  return Unit
}

// Shows the combo tip bubble over the anchor area, if an anchor is available.
@Composable
private fun ComboScreenContent(
    anchor: Function0<DatePosition?>,
    onDismiss: Function0<Unit>,
    streakState: Function0<StreakChallengeState?>
) {
    val position = anchor.invoke() ?: return
    val streak = streakState.invoke()

    val isVisible = remember { mutableStateOf(true) }

    val modifier = Modifier.offset(
        DimensionUtils.scaledDp(position.offsetX),
        DimensionUtils.scaledDp(position.offsetY)
    )
    val properties = TooltipProperties(
        backgroundColor = AppColors.tipBackground.copy(alpha = 0.95f),
        dismissOnClickOutside = true,
        alignment = TooltipAlignment.TOP_CENTER,
        widthRange = TooltipProperties.SizeRange(0, Int.MAX_VALUE),
        offset = DpOffset.Zero.copy(x = 0.dp, y = 0.dp)
    )
    val dismiss: Function0<Unit> = remember(onDismiss) { { resetAndInvoke(isVisible, onDismiss) } }

    TooltipBubble(
        isVisible.value,
        dismiss,
        {
            Box(
                Modifier.size(
                    DimensionUtils.scaledDp(position.width),
                    DimensionUtils.scaledDp(position.height)
                )
            )
        },
        { _: Boolean ->
            Row(
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .background(AppColors.tipBackground.copy(alpha = 0.95f), RoundedCornerShape(20.dp))
                    .padding(horizontal = 16.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AppIcon(painterResource(DrawableIds.comboTipIcon), Modifier.size(16.dp, 16.dp))
                HorizontalSpacer(4.5.dp)
                Column {
                    Text(
                        text = stringResource(ResourceIds.comboTipTitle),
                        style = AppTypography.title.copy(color = AppColors.tipText, fontSize = 14.sp)
                    )
                    if (streak != null) {
                        VerticalSpacer(2.dp)
                        Text(
                            text = stringResource(ResourceIds.comboTipDetail, Formats.format(streak.count)),
                            style = AppTypography.caption.copy(color = AppColors.tipText, fontSize = 12.sp)
                        )
                    }
                }
            }
        },
        modifier = modifier,
        properties = properties
    )
}

private fun resetAndInvoke(visible: MutableState<Boolean>, onDismiss: Function0<Unit>): Unit {
  visible.setValue(false)
  onDismiss.invoke()
  return Unit
}

private fun constrainIcons(reference: ConstrainedLayoutReference, previous: ConstrainedLayoutReference, scope: ConstrainScope): Unit {
  scope.top.linkTo(reference.top)
  scope.start.linkTo(previous.end, margin = 2.dp)
  scope.bottom.linkTo(reference.bottom)
  return Unit
}

fun drawLabelEntry(text: String, highlighted: Boolean, textSize: Float, data: ComboDetailData, offset: Float, context: Context, scope: p2.g_2): Unit {
  return drawLabel(text, highlighted, textSize, data, offset, context, scope)
}

private fun applyLayoutConstraints(scope: ConstraintSetScope): Unit {
  val first: ConstrainedLayoutReference = scope.createRefFor(decodedKeyA)
  val second: ConstrainedLayoutReference = scope.createRefFor(decodedKeyB)
  val third: ConstrainedLayoutReference = scope.createRefFor(bottomNodeId)

  scope.constrain(first) { placeHeadRef(this) }
  scope.constrain(second) { placeSecondRef(first, this) }
  scope.constrain(third) { placeTailRef(first, second, this) }

  return Unit
}

fun refreshCalendarEntry(list: List<*>, state: MutableState<Boolean>, day: CalendarDay): Unit {
  return refreshCalendar(list, state, day)
}

private fun constrainLabels(reference: ConstrainedLayoutReference, scope: ConstrainScope): Unit {
  scope.top.linkTo(reference.top)
  scope.bottom.linkTo(reference.bottom)
  scope.start.linkTo(reference.end)
  return Unit
}
