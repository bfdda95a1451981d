package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import common.AppTextButton
import app.breath.HorizontalSpace
import app.breath.TintedIcon
import app.breath.VerticalSpace
import app.breath.noRippleClickable
import model.CalendarMonth
import model.ComboAction
import model.ComboLoadedState
import app.theme.AppColors
import app.theme.AppTypography

private fun invokeDismissAction(onAction: (ComboAction) -> Unit) {
    onAction(ComboAction.OnDismiss)
}

private fun invokeBuyProAction(onAction: (ComboAction) -> Unit) {
    onAction(ComboAction.OnBuyProClick)
}

// Older Android versions render large elevations too heavily, so a minimal one is used there
fun Modifier.customShadow(
    cornerRadius: Dp = 24.dp,
): Modifier =
    this.then(
        Modifier.shadow(
            elevation = if (Build.VERSION.SDK_INT < 28) 1.dp else 20.dp,
            shape = RoundedCornerShape(cornerRadius),
            ambientColor = AppColors.shadow.copy(alpha = 0.3f),
            spotColor = AppColors.shadow.copy(alpha = 0.3f),
        ),
    )

@Composable
private fun renderComboList(
    modifier: Modifier,
    loadedState: ComboLoadedState,
    onAction: (ComboAction) -> Unit,
    onDayClick: (CalendarDay) -> Unit,
    onSelectYearMonth: (CalendarMonth) -> Unit,
    onBuyProClick: () -> Unit,
) {
    var currentSelectedMonth by remember { mutableStateOf(CalendarMonth(0, 0, 1, 1970, 1)) }
    Column(
        modifier =
            modifier
                .customShadow()
                .fillMaxWidth()
                .background(AppColors.background)
                .clip(RoundedCornerShape(24.dp)),
    ) {
        // calender here
        CalendarSection(
            loadedState.calendar,
            {
                currentSelectedMonth = it
                onSelectYearMonth(it)
            },
            { date -> onDayClick(date) },
            onBuyProClick,
        )

        MonthActionsSection(
            Modifier,
            { currentSelectedMonth },
            onAction,
        )

        VerticalSpace(16.dp)
    }
}

@Composable
private fun renderTitleAndAction(
    loadedState: ComboLoadedState,
    modifier: Modifier,
    onAction: (ComboAction) -> Unit,
) {
    Column(
        modifier =
            modifier
                .customShadow()
                .fillMaxWidth()
                .clip(
                    shape = RoundedCornerShape(24.dp),
                ).background(
                    color = AppColors.background,
                ).padding(
                    horizontal = 16.dp,
                    vertical = 20.dp,
                ),
    ) {
        val proStatus = loadedState.proStatus
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TintedIcon(
                painterResource(id = R.drawable.ic_calendar_info),
                Modifier.size(32.dp),
            )
            HorizontalSpace(12.dp)
            Text(
                text = stringResource(if (proStatus.showProAmount) R.string.calender_ammount_showing_message_pro else R.string.calender_ammount_showing_message),
                style =
                    AppTypography.body.copy(
                        color = AppColors.textPrimary,
                        fontSize = 15.sp,
                    ),
            )
        }
        VerticalSpace(20.dp)

        AppTextButton(
            Modifier
                .height(48.dp)
                .fillMaxWidth()
                .clip(shape = RoundedCornerShape(16.dp))
                .noRippleClickable(
                    onClick = {
                        onAction(ComboAction.OnSubscribeClick)
                    },
                ).background(
                    color = AppColors.accent,
                ),
            stringResource(R.string.calender_subscription_button_text),
            AppColors.background,
            AppTypography.button.copy(fontSize = 18.sp),
        )
    }
}
