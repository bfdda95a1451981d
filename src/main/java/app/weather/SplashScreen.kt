package app.weather

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.splash2.SplashEvent
import app.splash2.SplashType
import app.splash2.SplashUiState

/**
 * The splash that SplashInActivity, OpenAdLoadingActivity and the debug splash draw from the
 * splash view model's [SplashUiState]: the style [SplashUiState.requestedStyle] names.
 * - classic (and the first open): the app's name;
 * - quotes, daily, daily weather: today's motto, its author and the author's introduction (or the
 *   default title and subtitle) and the days since the first use;
 * - a pull style: a line that points at a feature and a button; the button's event names the
 *   target (the hosting screen opens it): Rating → Failed (heart-rate measuring), Widget →
 *   Loading (a blood-pressure record), Battery → Dismissed (the weather page), Alarm → Closed
 *   (today's weather, with the weather sync turned on), Notice → Ready (heart-rate history),
 *   Theme → Idle (the health chat), Share → Question (the health chat, asking the line shown),
 *   Feedback → Skipped (the smart step goal).
 * It sends [SplashEvent.Shown] once drawn.
 */
@Composable
fun splashScreen(state: SplashUiState, onEvent: (SplashEvent) -> Unit) {
    LaunchedEffect(Unit) { onEvent(SplashEvent.Shown) }
    val type = SplashType.of(state.requestedStyle)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .systemBarsPadding()
            .padding(horizontal = 32.dp),
        contentAlignment = Alignment.Center
    ) {
        when {
            type == null || type == SplashType.Classic || type == SplashType.FirstOpen -> classicSplash()
            type.isPull -> pullSplash(type, onEvent)
            else -> quoteSplash(state)
        }
    }
}

@Composable
private fun classicSplash() {
    Text(text = stringResource(R.string.app_name), fontSize = 28.sp, color = Color.Black)
}

@Composable
private fun quoteSplash(state: SplashUiState) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
        if (state.quoteText.isNotEmpty()) {
            Text(text = state.quoteText, fontSize = 22.sp, textAlign = TextAlign.Center, color = Color.Black)
            Spacer(Modifier.height(16.dp))
        }
        Text(text = state.title, fontSize = 18.sp, textAlign = TextAlign.Center, color = Color.Black)
        Spacer(Modifier.height(8.dp))
        Text(text = state.subtitle, fontSize = 14.sp, textAlign = TextAlign.Center, color = Color.DarkGray)
        if (state.showDailyPanel) {
            Spacer(Modifier.height(24.dp))
            Text(
                text = pluralStringResource(R.plurals.p13_splash_day_count, state.dayCount, state.dayCount),
                fontSize = 14.sp,
                color = Color.DarkGray
            )
        }
    }
}

@Composable
private fun pullSplash(type: SplashType, onEvent: (SplashEvent) -> Unit) {
    val (textId, event) = when (type) {
        SplashType.Rating -> R.string.p13_splash_pull_hr to SplashEvent.Failed
        SplashType.Widget -> R.string.p13_splash_pull_bp to SplashEvent.Loading
        SplashType.Battery -> R.string.p13_splash_pull_weather to SplashEvent.Dismissed
        SplashType.Alarm -> R.string.p13_splash_pull_today_weather to SplashEvent.Closed
        SplashType.Notice -> R.string.p13_splash_pull_hr_history to SplashEvent.Ready
        SplashType.Theme -> R.string.p13_splash_pull_ai_doctor to SplashEvent.Idle
        SplashType.Share -> R.string.p13_splash_pull_ai_question to null
        else -> R.string.p13_splash_pull_step_goal to SplashEvent.Skipped
    }
    val text = stringResource(textId)
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
        Text(text = text, fontSize = 20.sp, textAlign = TextAlign.Center, color = Color.Black)
        Spacer(Modifier.height(24.dp))
        Button(onClick = { onEvent(event ?: SplashEvent.Question(text)) }) {
            Text(text = stringResource(R.string.p13_splash_pull_go))
        }
    }
}
