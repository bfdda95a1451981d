/*
 * Renders a weather details panel with rounded top corners: a header image, a title built from the
 * forecast day, four info rows, a temperature summary line, a gradient refresh button, an
 * underlined dismiss text and a close button in the top-end corner. showWeatherDetails is the
 * public entry point and only forwards its arguments to the private WeatherDetails composable.
 * WeatherDetails reads a temperature and an exact-temperature flag from Logger when first composed
 * and keeps them in remembered state. That flag picks both the summary string resource and the
 * button label. The refresh button calls onRefresh, while the close button and the dismiss text
 * both call onAction.
 */
package app.dialog2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.FloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.breath.BreathButton
import app.breath.HeightSpacer
import app.breath.WidthSpacer
import app.breath.appIcon
import app.stats.Logger
import app.ui2.ActionButton
import app.theme.AppColors
import app.theme.AppTypography
import app.ui.AlertDialogSpacer
import app.math.NumberRounder
import java.util.Locale

/**
 * One full-width info row; highlighted rows drop the icon and dim the text instead of emphasising
 * it.
 */
@Composable
private fun InfoLabel(text: String, highlighted: Boolean = false) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Normal rows show a 20dp tinted info icon, an 8dp gap, then the text at full colour.
        if (!highlighted) {
            appIcon(
                painter = painterResource(id = DrawableIds.infoIcon),
                modifier = Modifier.size(20.dp),
                tint = AppColors.iconAccent
            )
            WidthSpacer(8.dp)
            Text(
                text = text,
                style = AppTypography.labelStyle.copy(
                    color = AppColors.textPrimary,
                    fontSize = 14.sp
                )
            )
        } else {

            // 28dp equals the 20dp icon plus the 8dp gap, so highlighted text starts at the same x
            // as the text in icon rows; the text is drawn at half alpha.
            WidthSpacer(28.dp)
            Text(
                text = text,
                style = AppTypography.labelStyle.copy(
                    color = AppColors.textPrimary.copy(alpha = 0.5f),
                    fontSize = 14.sp
                )
            )
        }
    }
}

/**
 * Builds the panel as a Box so the close button can overlay the content Column; forecastDay is
 * only used as the title's format argument.
 */
@Composable
private fun WeatherDetails(forecastDay: Int, onAction: () -> Unit, onRefresh: () -> Unit) {
    /*
    Layout: rounded top container holding the content column and a close button in the top-end corner
     */

    val temperature = remember { mutableFloatStateOf(Logger.temperatureFlow().value.toFloat()) }
    // Both remembered values are read from Logger once, at first composition, and nothing in this
    // file writes to them, so the summary and button label keep those values while this composable
    // stays in composition.
    val isExactTemperatureEnabled = remember { mutableStateOf(Logger.isExactTemperatureEnabled()) }

    /*Container*/
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .background(AppColors.dialogBackground)
    ) {
            /*Main Container*/
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 32.dp, end = 20.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            appIcon(
                painter = painterResource(id = DrawableIds.headerImage),
                modifier = Modifier.size(80.dp)
            )
            HeightSpacer(16.dp)
            Text(
                text = stringResource(id = ResourceIds.forecastDayTitle, forecastDay.toString()),
                style = AppTypography.titleStyle.copy(
                    color = AppColors.textPrimary,
                    fontSize = 26.sp
                )
            )
            HeightSpacer(24.dp)
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            )
            {
                InfoLabel(stringResource(id = ResourceIds.detailLine1))
                InfoLabel(stringResource(id = ResourceIds.detailLine2), highlighted = true)
                InfoLabel(stringResource(id = ResourceIds.detailLine3))
                InfoLabel(stringResource(id = ResourceIds.detailLine4))
            }
            HeightSpacer(24.dp)
            // With the flag on, summaryWithPrefix gets an extra leading argument from
            // StringDecoder; both branches then pass the temperature divided by 12 and rounded to
            // 2 places, and the raw temperature; for example 30f gives 2.5 before rounding and
            // "30.0".
            val locationText = if (isExpanded(isExactTemperatureEnabled)) {
                stringResource(
                    id = ResourceIds.summaryWithPrefix,
                    StringDecoder.decode("", ""),
                    NumberRounder.round(
                        (currentTemperature(temperature) / 12f),
                        2
                    ).toString(),
                    currentTemperature(temperature).toString(),
                )
            } else
                stringResource(
                    id = ResourceIds.summary,
                    NumberRounder.round(
                        (currentTemperature(temperature) / 12f),
                        2
                    ).toString(),
                    currentTemperature(temperature).toString(),
                )

            Text(
                text = locationText,
                modifier = Modifier.fillMaxWidth(),
                style = AppTypography.captionStyle.copy(
                    color = AppColors.textPrimary.copy(alpha = 0.5f),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            )
            HeightSpacer(12.dp)
            // Labels are uppercased with Locale.ROOT so the casing does not change with the device
            // language, such as Turkish dotted and dotless i.
            val buttonText = if (isExpanded(isExactTemperatureEnabled)) {
                (stringResource(id = ResourceIds.actionLabelExpanded)).uppercase(Locale.ROOT)
            } else {
                (stringResource(id = ResourceIds.actionLabel)).uppercase(Locale.ROOT)
            }
            val gradient = Brush.horizontalGradient(
                colors = listOf(
                    Color(0xFFFF8400),
                    Color(0xFFFF3434)
                )
            )

            // The gradient refresh button is the only control that calls onRefresh; it does not
            // call onAction, so closing the panel after a refresh is up to the caller.
            BreathButton(
                modifier = Modifier.fillMaxWidth(),
                text = buttonText,
                brush = gradient,
                glowOpacity = 0.9f,
                cornerRadius = 24.dp,
                onClick = { runRefreshAction(onRefresh) }
            )
            HeightSpacer(12.dp)
            // Centered on its own via align even though the Column aligns children to the start;
            // tapping it calls onAction, the same callback as the close button.
            Text(
                text = stringResource(id = ResourceIds.dismissLabel),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .clickable { runDismissAction(onAction) },
                textDecoration = TextDecoration.Underline,
                style = AppTypography.captionStyle.copy(
                    color = AppColors.textPrimary.copy(alpha = 0.5f),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            )
            AlertDialogSpacer()
        }
        // Declared after the Column, so it is drawn on top of it, pinned to the Box's top-end
        // corner with 20dp insets.
        ActionButton(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 20.dp, end = 20.dp),
            onClick = { runAction(onAction) },
        )
    }
}

/**
 * Public entry point; the forecast day and both callbacks pass through unchanged.
 */
@Composable
fun showWeatherDetails(forecastDay: Int, onAction: () -> Unit, onRefresh: () -> Unit) {
    WeatherDetails(forecastDay, onAction, onRefresh)
}

/**
 * Reading floatValue during composition lets Compose recompose if the state ever changes.
 */
private fun currentTemperature(temperature: FloatState): Float =
    temperature.floatValue

/**
 * Returns the exact-temperature flag that chooses between the two summary and label variants.
 */
private fun isExpanded(state: MutableState<Boolean>): Boolean =
    state.value

/**
 * Runs the close button's callback directly, with no extra logic.
 */
private fun runAction(action: () -> Unit) {
    action()
}

/**
 * Invokes the refresh callback as is; it adds no debounce or guard against repeated taps.
 */
private fun runRefreshAction(action: () -> Unit) {
    action()
}

/**
 * Invokes the dismiss text's callback, which is the same onAction passed to runAction.
 */
private fun runDismissAction(action: () -> Unit) {
    action()
}
