package app.dialog4

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.core3.AppContext
import app.flow2.awaitFirst
import app.steps.AppSettings
import app.steps.StepUtils
import app.theme.AppColors
import app.theme.AppTextStyles
import settings.AppConfig
import java.util.Locale

/** Counts [state] up from where it stands to today's steps (about a second). */
@Composable
fun AnimateToTarget(state: MutableIntState) {
    LaunchedEffect(Unit) {
        val target = StepUtils.counter
        val anim = Animatable(state.intValue.toFloat())
        anim.animateTo(target.toFloat(), tween(durationMillis = 1000)) {
            state.intValue = value.toInt()
        }
        state.intValue = target
    }
}

/** The words after the percentage of the goal: how far the day has come. */
fun describeLevel(progress: Float): String {
    val res = when {
        progress >= 1f -> R.string.p19_level_done
        progress >= 0.8f -> R.string.p19_level_near
        progress >= 0.5f -> R.string.p19_level_half
        else -> R.string.p19_level_start
    }
    return AppContext.appContext.getString(res)
}

/** A bar of today's steps against the step goal (full once the goal is reached). */
@Composable
fun ProgressPanel(modifier: Modifier) {
    var fraction by remember { mutableFloatStateOf(0f) }
    LaunchedEffect(Unit) {
        val goal: Int = awaitFirst(AppConfig.getStepGoalFlow())
        if (goal > 0) fraction = (StepUtils.counter.toFloat() / goal).coerceIn(0f, 1f)
    }
    val track = AppColors.getThemeTint(0.1f)
    val bar = AppColors.getThemeColor()
    Canvas(modifier.fillMaxWidth().height(8.dp)) {
        val y = size.height / 2
        drawLine(track, Offset(y, y), Offset(size.width - y, y), size.height, StrokeCap.Round)
        if (fraction > 0f) {
            val end = y + (size.width - 2 * y) * fraction
            drawLine(bar, Offset(y, y), Offset(end, y), size.height, StrokeCap.Round)
        }
    }
}

/** Today's distance, calories and active time, shown when the heading is tapped. */
@Composable
fun ExpandableSection(modifier: Modifier) {
    var expanded by remember { mutableStateOf(false) }
    val style = AppTextStyles.body.copy(color = AppColors.textPrimary, fontSize = 14.sp)
    Column(modifier.clickable { expanded = !expanded }.padding(horizontal = 16.dp)) {
        Text(stringResource(R.string.p19_today_details), style = AppTextStyles.medium.copy(color = AppColors.textPrimary, fontSize = 14.sp))
        AnimatedVisibility(expanded) {
            Column(Modifier.padding(top = 8.dp)) {
                Row { Text(stringResource(R.string.p19_distance) + " " + String.format(Locale.getDefault(), "%.2f", AppSettings.distance), style = style) }
                Row { Text(stringResource(R.string.p19_calories) + " " + String.format(Locale.getDefault(), "%.1f", AppSettings.calorieFactor), style = style) }
                Row { Text(stringResource(R.string.p19_active_time) + " " + AppSettings.calorieFactor2.toInt(), style = style) }
            }
        }
    }
}
