/*
 * Shows a daily step report card with the date, an optional weather summary, the step count and a
 * daily average. A background coroutine loads the step data and writes it into Compose state that
 * the card reads. A theme chosen once per dialog supplies the background image and an index, and
 * that index feeds both the analytics label and the detail callback. History, detail, dismiss and
 * the icon below the card each forward to a caller-supplied callback, and only the history tap is
 * logged.
 */
package app.thumbnail

import ui.autosize.AutoSizeText
import ui.autosize.AutoSizeConfig
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.steps.DateUtils
import app.steps.StepUtils
import cb.dayOfWeek
import cb.monthDay
import cb.previousDay
import click.singleClickable
import calendar.CalendarUtils
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.forecast.model.TemperatureFormatter
import app.forecast.model.ThemeColors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.breath.AppIcon
import app.breath.CustomButton
import app.breath.HeightSpacer
import app.breath.IconTextNew
import app.breath.WeightSpacer
import app.breath.WidthSpacer
import app.breath.withRtlMark
import app.breath.noRippleClickable
import app.theme.AppColors
import app.theme.AppTextStyles
import app.main.WeatherChartLoader
import app.achievement.Titles
import app.dailyreport.ReminderManager
import app.pedometer.StepRecordDao
import app.events.ClickLogger
import app.events2.formatDateOnly
import weather.forecast.ForecastItem

/**
 * The type argument "today" selects the live counter and the current date, and any other value
 * selects yesterday's stored record; source is only used to build the analytics label.
 */
@Composable
fun DialogReportDialogScreen(
    weather: ForecastItem? = null,
    onDismiss: () -> Unit = {},
    onHistory: () -> Unit = {},
    onDetail: (Int) -> Unit = {},
    onConfirm: () -> Unit = {},
    source: String, type: String, clickWeather: () -> Unit
) {
    val context = LocalContext.current

    // The value is remembered without a key, so it is fixed at first composition and a later
    // change of type is not picked up.
    val isToday by remember { mutableStateOf(type == "today") }
    // 今日报告显示当天，否则显示前一天
    val daySelect = remember(isToday) {
        // For a non-today report, previousDay shifts the current time back one day before it is
        // stored, so every date text and range query below uses that day.
        val dayMillis = if (isToday) {
            System.currentTimeMillis()
        } else {
            previousDay(System.currentTimeMillis())
        }
        mutableLongStateOf(dayMillis)
    }
    // This holds a date key in the same form as record.date, so today's stored record can be found
    // and swapped for the live count.
    val today = remember { mutableLongStateOf(DateUtils.todayKey()) }
    // Both values start at 0 and stay there until the IO coroutine assigns them, so the card first
    // renders zeros and then recomposes with the loaded numbers.
    var currentCount by remember { mutableIntStateOf(0) }
    var averageSteps by remember { mutableIntStateOf(0) }

    /**
     * 加载步数数据
     * today时用实时计步，否则用数据库记录
     * 计算本周（从周一起）到所选日期的日均步数
     */
    LaunchedEffect(Unit) {
        // The database reads run off the main thread, and their results are written straight back
        // into the state fields above.
        launch(Dispatchers.IO) {
            // currentCount is set before the loop below because that loop reuses it for today's
            // record.
            currentCount = if (isToday) {
                StepUtils.counter
            } else {
                // If there is no stored record for the selected day, the count falls back to 0.
                val day = StepRecordDao.findStepByDate(context, DateUtils.toDateKeyFromMillis(daySelect.longValue))
                day?.steps ?: 0
            }

            // The range starts at the start of the week of the selected day, which is Monday as
            // noted on this line.
            val startKey = DateUtils.toDateKeyFromMillis(WeatherChartLoader.startOfWeek(daySelect.longValue)) // 周一作为起始日期

            // Taking the later of the two keys means the range never starts before the value
            // returned by queryStepData, so days before that point are not counted as zero-step
            // days.
            val realStartKey = maxOf(startKey, StepUtils.queryStepData())
            val endKey = DateUtils.toDateKeyFromMillis(daySelect.longValue)
            // Only days that have a stored record are summed, but the divisor below counts every
            // calendar day in the range, so a missing day lowers the average.
            val records = StepRecordDao.getStepsInRange(context, realStartKey, endKey)

            // The range includes both ends: Monday to Wednesday gives 2 days between plus 1, so
            // the divisor is 3.
            val dayCount = DateUtils.daysBetweenCalendars(realStartKey, endKey) + 1

            // If the clamped start falls after the selected day, dayCount is 0 or less; this guard
            // then leaves averageSteps at 0 and avoids dividing by zero.
            if (dayCount > 0) {
                var steps = 0

                // 今日的记录用实时计步替代
                records.forEach { record ->
                    steps += if (isToday) {
                        /**
                         * On a today report, the stored row for today may be behind the live
                         * counter, so the live count is used in its place; rows for earlier days
                         * are summed as stored.
                         */
                        if (record.date == today.longValue) currentCount else record.steps
                    } else {
                        record.steps
                    }
                }
                // This is integer division, so 12000 steps over 3 days gives 4000 and 10000 over 3
                // gives 3333, with the remainder dropped.
                averageSteps = steps / dayCount // 平均值
            }
        }
    }

    val configuration = LocalConfiguration.current

    // This height in dp caps the card height below.
    val screenHeight = configuration.screenHeightDp

    // first 用于统计标签和详情回调，second 为背景图
    val reportTheme by remember { mutableStateOf(ReminderManager.getNextTip()) }
    // The label is built as source_type_(index+1), so source "home", type "today" and theme index
    // 0 give "home_today_1".
    var reportLabel by remember {
        mutableStateOf(
            source + "_" + type + "_" + (reportTheme.first + 1)
        )
    }

    LaunchedEffect(Unit) {
        // Keyed on Unit, the show event is logged once when the dialog enters composition, not on
        // each recomposition.
        ClickLogger.logEvent(context, "dreport_show", reportLabel)
    }

    Column(horizontalAlignment = Alignment.CenterHorizontally) {

        // The card is at most 55% of the screen height, so an 800dp screen caps it at 440dp.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(20.dp))
                .heightIn(max = (screenHeight * 0.55f).dp)
        ) {
            // Because height constraints are matched first, the width follows from the height: a
            // 440dp height gives a 330dp width at a 0.75 ratio.
            Box(modifier = Modifier.aspectRatio(0.75f, matchHeightConstraintsFirst = true)) {
                Image(
                    painter = painterResource(reportTheme.second),
                    contentDescription = "",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )

                // The content is drawn on top of the full-size background image inside the same
                // Box.
                Column(modifier = Modifier.padding(top = 20.dp)) {

                    // With weight 1, this column takes all the height left after the button row
                    // and the dismiss text, so those two keep their natural size.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 20.dp)
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            Column {
                                Text(
                                    text = formatDateOnly(daySelect.longValue, context, false),
                                    style = AppTextStyles.semiBold.copy(
                                        color = AppColors.textPrimary,
                                        fontSize = 40.sp
                                    )
                                )
                                Text(
                                    text = CalendarUtils.weekdayName(dayOfWeek(daySelect.longValue), false) +
                                            " " + monthDay(daySelect.longValue),
                                    style = AppTextStyles.semiBold.copy(
                                        color = AppColors.textPrimary.copy(alpha = 0.5f),
                                        fontSize = 14.sp
                                    )
                                )
                            }

                            // With no forecast, the weather block is not shown and the date column
                            // sits alone in the row.
                            if (weather != null) {
                                // The range text is rebuilt only when the weather item changes,
                                // for example "12~20" followed by the unit string.
                                val temperatureText by remember(weather) {
                                    mutableStateOf(
                                        (TemperatureFormatter.convertTemp(weather.minTempRounded).toString() + "~" +
                                                TemperatureFormatter.convertTemp(weather.maxTempRounded) +
                                                TemperatureFormatter.getUnitStr()).withRtlMark(context)
                                    )
                                }
                                val density = LocalDensity.current
                                // onTextLayout writes the font size that the auto-sizer settled on
                                // into this value, and the effect below reads it.
                                var fontSize by remember { mutableStateOf(16.sp) }
                                // Mode 1 is the single-line layout and mode 2 is the icon with
                                // wrapped text; nothing here sets it back to 1 once it has
                                // switched.
                                var layoutMode by remember { mutableIntStateOf(1) }

                                // 单行文字缩得过小时，改用图标+多行文本布局
                                LaunchedEffect(fontSize) {
                                    // A single line that has to shrink below 11sp switches to mode
                                    // 2, which allows two lines with a minimum size of 11sp.
                                    if (fontSize < 11.sp) {
                                        layoutMode = 2
                                    }
                                }

                                Row(
                                    modifier = Modifier.noRippleClickable(onClick = { clickWeather() }),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    if (layoutMode == 1) {
                                        AppIcon(
                                            painterResource(ThemeColors.resolveColor(weather.weatherCode, weather.dayOrNight)),
                                            Modifier.size(20.dp)
                                        )
                                        WidthSpacer(2.dp)
                                        AutoSizeText(
                                            text = ThemeColors.getThemeLabel(context, weather.weatherCode, weather.dayOrNight) + "," + temperatureText,
                                            modifier = Modifier,
                                            overflow = TextOverflow.Ellipsis,
                                            softWrap = false,
                                            maxLines = 1,
                                            style = AppTextStyles.semiBold.copy(
                                                color = AppColors.textPrimary,
                                                fontSize = 16.sp
                                            ),
                                            sizeConfig = AutoSizeConfig(),
                                            onTextLayout = { fontSize = it.layoutInput.style.fontSize }
                                        )
                                    } else {
                                        // In this layout the text may wrap to two lines, and 11sp
                                        // is passed as the auto-size floor, which matches the
                                        // switch threshold above.
                                        IconTextNew(
                                            Modifier,
                                            Modifier
                                                .size(20.dp)
                                                .padding(end = 2.dp),
                                            ThemeColors.getThemeLabel(context, weather.weatherCode, weather.dayOrNight) + "," + temperatureText,
                                            painterResource(ThemeColors.resolveColor(weather.weatherCode, weather.dayOrNight)),
                                            fontSize = 20.sp,
                                            style = AppTextStyles.semiBold.copy(
                                                color = AppColors.textPrimary,
                                                fontSize = 16.sp
                                            ),
                                            maxLines = 2,
                                            autoSize = AutoSizeConfig(minFontSize = 11.sp),
                                            textAlign = TextAlign.Center
                                        )
                                    }
                                }
                            }
                        }

                        WeightSpacer(123f)

                        Text(
                            text = stringResource(Titles.reportSteps),
                            style = AppTextStyles.regular.copy(
                                color = AppColors.textPrimary.copy(alpha = 0.8f),
                                fontSize = 16.sp
                            )
                        )

                        WeightSpacer(8f)

                        Text(
                            text = currentCount.toString(),
                            style = AppTextStyles.bold.copy(
                                color = AppColors.textPrimary,
                                fontSize = 48.sp
                            )
                        )

                        WeightSpacer(18f)

                        // The daily average is placed into a format string resource and kept to
                        // one line, with auto-sizing instead of wrapping.
                        AutoSizeText(
                            text = stringResource(ResourceIds.reportDailyAverage, averageSteps.toString()),
                            color = AppColors.textPrimary,
                            softWrap = false,
                            maxLines = 1,
                            style = AppTextStyles.regular.copy(
                                color = AppColors.textPrimary,
                                fontSize = 16.sp
                            )
                        )

                        WeightSpacer(36f)
                    }

                    Row(
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // The two buttons share the row width equally, since each has weight 1
                        // with a 16dp spacer between them.
                        CustomButton(
                            Modifier
                                .height(40.dp)
                                .weight(1f)
                                .clip(RoundedCornerShape(22.dp))
                                .clickable {
                                    // The history tap is logged with the same label as the show
                                    // event before the callback runs.
                                    ClickLogger.logEvent(context, "dreport_history_click", reportLabel)
                                    onHistory()
                                }
                                .background(AppColors.accent),
                            stringResource(ResourceIds.reportHistory),
                            AppColors.textPrimary,
                            AppTextStyles.medium.copy(fontSize = 14.sp)
                        )

                        WidthSpacer(16.dp)

                        // The detail button passes the theme index, not the label, and logs
                        // nothing.
                        CustomButton(
                            Modifier
                                .height(40.dp)
                                .weight(1f)
                                .clip(RoundedCornerShape(22.dp))
                                .clickable { onDetail(reportTheme.first) }
                                .background(AppColors.textPrimary),
                            stringResource(ResourceIds.reportDetail),
                            AppColors.accent,
                            AppTextStyles.medium.copy(fontSize = 14.sp)
                        )
                    }

                    // The dismiss text calls onDismiss only; it logs no event.
                    AutoSizeText(
                        text = stringResource(ResourceIds.reportDismiss),
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 16.dp)
                            .clickable { onDismiss() },
                        color = AppColors.textPrimary.copy(alpha = 0.6f),
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                        style = AppTextStyles.regular.copy(fontSize = 14.sp)
                    )
                }
            }
        }

        HeightSpacer(24.dp)

        // The icon below the card calls onConfirm through singleClickable rather than the plain
        // clickable used on the buttons.
        AppIcon(
            painterResource(DrawableIds.reportButton),
            Modifier
                .size(32.dp)
                .singleClickable(onClick = { onConfirm() })
        )
    }
}
