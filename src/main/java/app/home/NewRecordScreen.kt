package app.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.breath.LottieView
import app.format.NumberFormatter
import app.theme.AppColors
import app.theme.AppTypography
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition

/** The celebration of a new best day: the ribbon falls once over the day's steps; [onClose] leaves. */
@Composable
fun NewRecordScreen(steps: Int, onClose: () -> Unit) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.reach_goal_ribbon))
    val animatable = rememberLottieAnimatable()
    LaunchedEffect(composition) {
        if (composition != null) {
            animatable.animate(composition, iterations = 1)
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.maskBackground),
        contentAlignment = Alignment.Center
    ) {
        LottieView(Modifier.fillMaxSize(), animatable.composition, { animatable.progress })
        Column(
            modifier = Modifier
                .padding(horizontal = 32.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .background(AppColors.cardBackground)
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(
                text = stringResource(R.string.p06_new_record_title),
                textAlign = TextAlign.Center,
                style = AppTypography.title.copy(color = AppColors.textPrimary, fontSize = 24.sp)
            )
            Text(
                text = NumberFormatter.format(steps),
                modifier = Modifier.testTag("recordSteps"),
                style = AppTypography.numberStyle.copy(color = AppColors.accent(), fontSize = 44.sp)
            )
            Text(
                text = stringResource(R.string.p06_new_record_text),
                textAlign = TextAlign.Center,
                style = AppTypography.regular.copy(color = AppColors.textSecondary, fontSize = 15.sp)
            )
            Text(
                text = stringResource(android.R.string.ok),
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth()
                    .height(44.dp)
                    .clip(RoundedCornerShape(22.dp))
                    .background(AppColors.accent())
                    .clickable(onClick = onClose)
                    .padding(top = 11.dp)
                    .testTag("recordClose"),
                textAlign = TextAlign.Center,
                style = AppTypography.medium.copy(color = AppColors.onAccent, fontSize = 16.sp)
            )
        }
    }
}
