/*
 * Renders a dialog card with today's step count, progress toward the step goal and, when a
 * forecast is supplied, a tappable temperature chip, followed by share and close buttons.
 * TodayReportDialog holds its own remembered state: a date string, a step counter handed to
 * AnimateToTarget, and a progress fraction. A LaunchedEffect fills in the progress fraction once,
 * from the step goal flow in AppConfig. Composition reads that fraction, so when the effect writes
 * it, the percentage caption and its level suffix recompose. The caller supplies the actions for
 * the share button, the close button and the weather chip.
 */
package app.thumbnail

import ui.autosize.AutoSizeText
import app.math.NumberRounder
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.steps.StepUtils
import app.events2.formatDateForDisplay
import app.attrs.ResourceIds
import app.forecast.model.TemperatureFormatter
import app.forecast.model.ThemeColors
import app.breath.CustomButton
import app.breath.HeightSpacer
import app.breath.WeightSpacer
import app.breath.WidthSpacer
import app.breath.appIcon
import app.breath.noRippleClickable
import app.breath.withRtlMark
import app.theme.AppColors
import app.theme.AppTextStyles
import app.flow2.awaitFirst
import settings.AppConfig
import app.dialog4.AnimateToTarget
import app.dialog4.ExpandableSection
import app.dialog4.ProgressPanel
import app.dialog4.describeLevel
import weather.forecast.CurrentInfo
import kotlin.math.max

/**
 * Any of forecast, clickShare, clickClose and clickWeather may be given; if forecast is null, the
 * weather chip is left out and clickWeather can never fire.
 */
@Composable
public fun TodayReportDialog(
    forecast: CurrentInfo? = null,
    clickShare: Function0<Unit>,
    clickClose: Function0<Unit>,
    clickWeather: Function0<Unit>
) {
    // remember has no keys here, so the date is formatted once, on first composition, and stays
    // fixed for as long as the dialog stays composed.
    var todayDateText: MutableState<String> = remember { mutableStateOf(System.currentTimeMillis().formatDateForDisplay()) };
    // Starts at 0 and is passed as a state holder to AnimateToTarget; the number shown below is
    // clamped with max(0, …), so a negative value displays as 0.
    var animatedSteps: MutableIntState = remember { mutableIntStateOf(0) };
    AnimateToTarget(animatedSteps);
    var progress: MutableFloatState = remember { mutableFloatStateOf(0.0f) };
    var context: Context = LocalContext.current;
    // The Unit key makes this run once each time the dialog enters composition; awaitFirst
    // suspends until the goal flow emits.
    LaunchedEffect(Unit, { ->
        try {
            // Progress is today's step count relative to the step goal
            var stepGoal: Int = awaitFirst(AppConfig.getStepGoalFlow());
            // This is float division, so a goal of 0 gives Infinity, or NaN if the counter is also
            // 0, instead of throwing. The result is not capped at 1: 6500 steps against a 10000
            // goal gives 0.65, and 12000 steps against the same goal gives 1.2.
            progress.floatValue = StepUtils.counter.toFloat() / stepGoal;
        } catch (e: java.lang.Exception) {
            // Goal unavailable: progress stays unchanged
        };
    });
    // Reading floatValue during composition subscribes this function to changes in progress, and
    // the value read is used as the key below.
    var progressValue: Float = progress.floatValue;
    // Keyed on progressValue, so describeLevel is called again whenever the effect changes
    // progress; nothing else writes this state.
    var suffixText: MutableState<String> = remember(progressValue) { mutableStateOf(describeLevel(progress.floatValue)) };
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .background(AppColors.getThemeColor())
        ) {
            HeightSpacer(12.dp);
            Row(
                modifier = Modifier
                    .padding(horizontal = 18.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the title all the width the date does not need, and the date
                // keeps its natural width.
                AutoSizeText(
                    text = stringResource(ResourceIds.dialogTitle),
                    modifier = Modifier.weight(1f),
                    softWrap = false,
                    maxLines = 1,
                    style = AppTextStyles.title.copy(color = AppColors.white, fontSize = 16.sp)
                );
                Text(
                    text = todayDateText.value,
                    modifier = Modifier,
                    style = AppTextStyles.body.copy(color = AppColors.white, fontSize = 14.sp)
                );
            };
            HeightSpacer(6.dp);
            // The first padding sets the white panel 6dp in from the card edge; the second
            // padding, applied after background, adds 12dp of space inside the white area.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(6.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(AppColors.white)
                    .padding(12.dp)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 4.dp)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(ResourceIds.stepsLabel),
                            modifier = Modifier,
                            style = AppTextStyles.body.copy(color = AppColors.textPrimary.copy(alpha = 0.6f), fontSize = 14.sp)
                        );
                        WeightSpacer(1.0f);
                        Text(
                            text = " ",
                            modifier = Modifier,
                            style = AppTextStyles.body.copy(color = AppColors.textPrimary, fontSize = 16.sp)
                        );
                        if (forecast != null) {
                            // Keyed on forecast, so the temperature string and its direction mark
                            // are rebuilt only when a different forecast object arrives.
                            var formatTemp: MutableState<String> = remember(forecast) { mutableStateOf(TemperatureFormatter.formatTemp(forecast.temperatureRounded).withRtlMark(context)) };
                            // The icon and the temperature form one tap target, with no ripple,
                            // that calls clickWeather.
                            Row(
                                modifier = Modifier.noRippleClickable(onClick = { clickWeather() }),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The drawable resource comes from ThemeColors.resolveColor, which
                                // receives the forecast's weatherCode and dayOrNight.
                                appIcon(
                                    painterResource(ThemeColors.resolveColor(forecast.weatherCode, forecast.dayOrNight)),
                                    Modifier.size(20.dp)
                                );
                                WidthSpacer(2.dp);
                                Text(
                                    text = formatTemp.value,
                                    modifier = Modifier,
                                    textDecoration = TextDecoration.Underline,
                                    style = AppTextStyles.body.copy(color = AppColors.textPrimary, fontSize = 16.sp)
                                );
                            };
                        };
                    };
                    HeightSpacer(2.dp);
                    Text(
                        text = StepUtils.formatSteps(max(0, animatedSteps.intValue)),
                        modifier = Modifier,
                        style = AppTextStyles.getNumber().copy(color = AppColors.textPrimary, fontSize = 48.sp)
                    );
                    HeightSpacer(8.dp);
                    ProgressPanel(Modifier);
                    HeightSpacer(4.dp);
                    // The fraction is scaled to a percentage before rounding; for example, 0.65
                    // becomes 65.0, which goes to NumberRounder.round with 1. The rounded value is
                    // inserted into the format string, and the describeLevel suffix is appended
                    // after it.
                    Text(
                        text = stringResource(ResourceIds.goalProgressFormat, "${NumberRounder.round(progress.floatValue * 100.0f, 1)}%") + suffixText.value,
                        modifier = Modifier,
                        style = AppTextStyles.getCaption().copy(color = AppColors.textSecondary, fontSize = 14.sp)
                    );
                };
                HeightSpacer(20.dp);
                // The tinted background sits inside the clip, so the section's fill follows the
                // 12dp rounded corners.
                ExpandableSection(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(AppColors.getThemeTint(0.05f))
                        .padding(top = 16.dp, bottom = 14.dp)
                );
            };
        };
        HeightSpacer(32.dp);
        // clip comes before clickable, so the press indication is drawn inside the 16dp rounded
        // shape and does not spill into square corners.
        CustomButton(
            Modifier
                .fillMaxWidth()
                .height(56.dp)
                .clip(RoundedCornerShape(16.dp))
                .clickable(onClick = { clickShare() })
                .background(AppColors.getThemeColor()),
            stringResource(ResourceIds.shareButton),
            AppColors.white,
            AppTextStyles.title.copy(fontSize = 18.sp)
        );
        HeightSpacer(12.dp);
        // This has the same size and shape as the share button, but a white fill and primary text
        // colour set it apart; tapping it only calls clickClose.
        CustomButton(
            Modifier
                .fillMaxWidth()
                .height(56.dp)
                .clip(RoundedCornerShape(16.dp))
                .clickable(onClick = { clickClose() })
                .background(AppColors.white),
            stringResource(ResourceIds.closeButton),
            AppColors.textPrimary,
            AppTextStyles.title.copy(fontSize = 16.sp)
        );
    };
}
