package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.breath.AppIcon
import app.breath.ButtonText
import app.breath.PainterImage
import app.breath.StatusBarSpacer
import app.breath.VerticalSpacer
import app.breath.noRippleClickable
import app.state2.ComboPowerData
import app.state2.StreakAction
import app.theme.AppColors
import app.theme.AppTypography

/**
 * The streak page when yesterday was kept by a freeze: the streak days, the week card and the
 * buttons of the streak page (continue closes it, the close icon dismisses it).
 */
@Composable
fun FrozenStreakScreen(
    data: ComboPowerData,
    onAction: (StreakAction) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.surface),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        StatusBarSpacer()
        Box(modifier = Modifier.fillMaxWidth().padding(top = 16.dp, end = 16.dp)) {
            AppIcon(
                painterResource(R.drawable.ic_combo_close),
                Modifier
                    .align(Alignment.TopEnd)
                    .size(24.dp)
                    .noRippleClickable { onAction(StreakAction.Dismiss) }
            )
        }
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            PainterImage(painterResource(R.drawable.ic_combo_missed), Modifier.size(96.dp, 113.dp))
            drawDigitBars(number = data.days, highlightColor = AppColors.primary, strokeColor = AppColors.surface)
            Text(
                text = stringResource(R.string.combo_frozen_title),
                textAlign = TextAlign.Center,
                style = AppTypography.headline.copy(color = AppColors.primary, fontSize = 26.sp)
            )
            VerticalSpacer(32.dp)
            drawSummaryCard(data, onAction)
            VerticalSpacer(25.dp)
        }
        ButtonText(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp)
                .height(56.dp)
                .clip(RoundedCornerShape(16.dp))
                .clickable { onAction(StreakAction.Continue) }
                .background(AppColors.primary),
            text = stringResource(R.string.combo_button_continue),
            color = AppColors.surface
        )
        VerticalSpacer(40.dp)
    }
}
