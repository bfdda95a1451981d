package common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.delay
import stepcounter.steptracker.pedometer.calorie.R

/** Covers the measuring screen with "done" for a moment, then calls [onFinished]. */
@Composable
fun MeasureDoneView(modifier: Modifier, onFinished: () -> Unit) {
    Box(modifier = modifier.fillMaxSize().background(Color.White), contentAlignment = Alignment.Center) {
        Text(text = stringResource(R.string.hr_measure_status_done))
    }
    LaunchedEffect(Unit) {
        delay(800L)
        onFinished()
    }
}
