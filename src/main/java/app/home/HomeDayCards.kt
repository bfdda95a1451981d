package app.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.breath.LottieView
import app.breath.WidthSpacer
import app.breath.appIcon
import app.main.ViewEvent
import app.theme.AppColors
import app.theme.AppTypography
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition

/** The weather banner of the home tab; a tap opens the weather page. */
@Composable
fun WeatherCard(modifier: Modifier, onEvent: (ViewEvent) -> Unit) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(AppColors.cardBackground)
            .clickable { onEvent(ViewEvent.WeatherClick) }
            .padding(16.dp)
            .testTag("weatherCard"),
        verticalAlignment = Alignment.CenterVertically
    ) {
        appIcon(painterResource(R.drawable.ic_weather_default), Modifier.size(24.dp))
        WidthSpacer(12.dp)
        Text(
            text = stringResource(R.string.p06_weather_card),
            style = AppTypography.medium.copy(color = AppColors.textPrimary, fontSize = 15.sp)
        )
    }
}

/** The card that explains how to keep the step counting running; a tap opens the instructions. */
@Composable
fun TipsCard(onEvent: (ViewEvent) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(AppColors.tipBackground)
            .clickable { onEvent(ViewEvent.SettingItemClick(SettingEntries.INSTRUCTIONS)) }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        appIcon(painterResource(R.drawable.ic_tip), Modifier.size(20.dp))
        WidthSpacer(12.dp)
        Text(
            text = stringResource(R.string.p06_keep_alive_tip),
            style = AppTypography.body.copy(color = AppColors.tipText, fontSize = 15.sp)
        )
    }
}

/** The hand that shows the day pager can be swiped up and down, played over it in a loop. */
@Composable
fun HomeGuide(modifier: Modifier) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.guide_animation))
    val animatable = rememberLottieAnimatable()
    LaunchedEffect(composition) {
        if (composition != null) {
            animatable.animate(composition, iterations = LottieConstants.IterateForever)
        }
    }
    LottieView(modifier.size(120.dp), animatable.composition, { animatable.progress })
}
