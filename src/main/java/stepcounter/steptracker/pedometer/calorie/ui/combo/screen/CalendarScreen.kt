/*
 * Renders a row of two equal-width monthly stat cards from a CalendarSelectedMonthData read
 * through a provider lambda: one card shows reached-goal days and the other shows frozen days.
 * Both cards share one remembered minimum height that grows to the taller measured card, so their
 * heights line up. Taps leave as DialogEvent values through the callback. The goal card sends
 * DismissDialog, while the frozen card first records a purchase event and then asks for the
 * frozen-tool description dialog. A standalone helper works out how many days of a given month
 * count as elapsed relative to today.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import app.events.PurchaseEventTracker
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.widget.TintedImage
import app.state2.CalendarSelectedMonthData
import app.state2.DialogEvent
import ui.autosize.AutoSizeText
import app.theme.AppColors
import app.theme.AppTypography
import java.util.Calendar

/**
 * 本月统计卡片：左侧为达标天数，右侧为冻结天数；两张卡片的最小高度取两者测得高度中的较大值。
 */
@Composable
fun StepCalendar(
    modifier: Modifier,
    monthDataProvider: () -> CalendarSelectedMonthData,
    onEvent: (DialogEvent) -> Unit
) {
    // The provider is called during composition, so each recomposition reads the current month
    // data.
    val data = monthDataProvider()
    val density = LocalDensity.current

    // Shared minimum card height, starting at 81.dp. Each card's size callback can raise it but
    // nothing lowers it, so once either card measures taller, both keep that height for as long as
    // this state is remembered.
    var maxHeight by remember {
        mutableStateOf(81.dp)
    }

    Row(
        modifier = modifier
            .background(AppColors.pageBackground)
            .fillMaxWidth()
            .padding(horizontal = 15.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier.weight(1f)) {
            drawTotalCard(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp)
                    .onSizeChanged {
                        // onSizeChanged comes before heightIn in the chain, so the reported pixel
                        // height already includes the current minimum. Converting it with the
                        // local density keeps the comparison in dp.
                        val height = with(density) { it.height.toDp() }
                        if (height > maxHeight) maxHeight = height
                    }
                    .heightIn(min = maxHeight), data, onEvent
            )
            // statusIcon is a string resource id; when it is null, no badge is drawn over the goal
            // card.
            data.statusIcon?.let {
                // The badge is aligned to the top end, and its start padding grows from 34.dp to
                // 46.dp once reachGoalDays reaches two digits. For example, 9 gives 34.dp and 12
                // gives 46.dp, which shrinks the width left for the badge beside a wider count.
                drawHeaderText(
                    it,
                    Modifier
                        .align(Alignment.TopEnd)
                        .padding(start = if (data.reachGoalDays >= 10) 46.dp else 34.dp)
                )
            }
        }
        drawSummaryCard(
            Modifier
                .weight(1f)
                .padding(top = 6.dp)
                .onSizeChanged {
                    // This is the same measurement as the goal card, so whichever card is taller
                    // sets the shared minimum for both.
                    val height = with(density) { it.height.toDp() }
                    if (height > maxHeight) maxHeight = height
                }
                .heightIn(min = maxHeight), data, onEvent
        )
    }
}

@Composable
private fun drawSummaryCard(
    modifier: Modifier,
    data: CalendarSelectedMonthData,
    onAction: (DialogEvent) -> Unit
) {
    // Context is captured here during composition because the click lambda runs outside
    // composition and needs it for the purchase tracker.
    val context = LocalContext.current
    Box(modifier = modifier
        .clip(RoundedCornerShape(20.dp))
        .background(AppColors.frozenCardTint.copy(alpha = 0.04f))
        .clickable {
            openMonth(context, onAction, data)
        }
    ) {
        TintedImage(
            painterResource(DrawableIds.frozenCardImage),
            Modifier
                .size(65.dp)
                .align(Alignment.BottomEnd)
        )
        TintedImage(
            painterResource(DrawableIds.frozenCardIcon),
            Modifier
                .padding(top = 10.dp, end = 10.dp)
                .size(20.dp)
                .align(Alignment.TopEnd)
        )
        Text(
            text = data.frozenDays.toString(),
            modifier = Modifier.padding(start = 16.dp, top = 16.dp),
            style = AppTypography.titleStyle.copy(color = AppColors.textPrimary, fontSize = 18.sp),
        )
        Text(
            text = stringResource(ResourceIds.frozenDaysLabel),
            modifier = Modifier
                .padding(16.dp, 47.dp, 16.dp, 16.dp)
                .align(Alignment.BottomStart),
            style = AppTypography.bodyStyle.copy(color = AppColors.textSecondary, fontSize = 12.sp),
        )
    }
}

@Composable
private fun drawHeaderText(text: Int, modifier: Modifier) {
    // Pill-shaped badge with a horizontal two-colour gradient; its label is kept to a single line
    // with soft wrapping turned off.
    Box(modifier = modifier
        .background(
            Brush.horizontalGradient(listOf(Color(0xFFFFA95A), Color(0xFFFF4E01))),
            RoundedCornerShape(8.dp)
        )
        .padding(horizontal = 10.dp, vertical = 3.dp)
    ) {
        AutoSizeText(
            text = stringResource(text),
            softWrap = false,
            maxLines = 1,
            style = AppTypography.badgeStyle.copy(color = Color.White, fontSize = 14.sp),
        )
    }
}

@Composable
private fun drawTotalCard(
    modifier: Modifier,
    data: CalendarSelectedMonthData,
    onAction: (DialogEvent) -> Unit
) {
    Box(modifier = modifier
        .clip(RoundedCornerShape(20.dp))
        .background(AppColors.goalCardTint.copy(alpha = 0.04f))
        .clickable {
            // Tapping the goal card only dismisses the current dialog and carries no month data.
            onTodayClick(onAction)
        }
    ) {
        TintedImage(
            painterResource(DrawableIds.goalCardImage),
            Modifier
                .size(65.dp)
                .align(Alignment.BottomEnd)
        )
        Text(
            text = data.reachGoalDays.toString(),
            modifier = Modifier.padding(start = 16.dp, top = 16.dp),
            style = AppTypography.titleStyle.copy(color = AppColors.textPrimary, fontSize = 18.sp),
        )
        Text(
            text = stringResource(ResourceIds.goalDaysLabel),
            modifier = Modifier
                .padding(16.dp, 47.dp, 16.dp, 16.dp)
                .align(Alignment.BottomStart),
            style = AppTypography.bodyStyle.copy(color = AppColors.textSecondary, fontSize = 12.sp),
        )
    }
}

/**
 * 过去的月份返回整月天数，当前月份返回今天的日期，未来的月份返回 0。
 */
fun getDaysInMonth(year: Int, month: Int): Int {
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.YEAR, year)
    // The month argument is 1-based, so subtracting one maps it onto Calendar.MONTH (1 becomes
    // January). Day one at midnight then turns the comparison below into a whole-month comparison.
    calendar.set(Calendar.MONTH, month - 1)
    calendar.set(Calendar.DAY_OF_MONTH, 1)
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)

    val now = Calendar.getInstance()
    // Today's day is read before now is moved to the first of the month, because that reset would
    // otherwise erase it.
    val currentDay = now.get(Calendar.DAY_OF_MONTH)
    now.set(Calendar.DAY_OF_MONTH, 1)
    now.set(Calendar.HOUR_OF_DAY, 0)
    now.set(Calendar.MINUTE, 0)
    now.set(Calendar.SECOND, 0)
    now.set(Calendar.MILLISECOND, 0)

    // before is strict, so the current month falls through to the second branch. For example, a
    // past February in a leap year returns 29, the current month on its 15th returns 15, and any
    // later month returns 0.
    return when {
        calendar.before(now) -> calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        calendar.get(Calendar.YEAR) == now.get(
            Calendar.YEAR
        ) && calendar.get(
            Calendar.MONTH
        ) == now.get(Calendar.MONTH) -> currentDay
        else -> 0
    }
}
private fun onTodayClick(onAction: (DialogEvent) -> Unit){
    onAction.invoke(DialogEvent.DismissDialog)
}

private fun openMonth(context: Context,onAction: (DialogEvent) -> Unit,data: CalendarSelectedMonthData){
    // The purchase event is recorded before the dialog event is sent.
    PurchaseEventTracker.trackPurchaseEvent(context, StringDecoder.decode("", ""))
    // The dialog event receives the month shifted down by one together with the frozen-day count.
    onAction.invoke(
        DialogEvent.ShowFrozenToolDescribeDialog(
            data.month - 1,
            data.frozenDays
        )
    )
}
