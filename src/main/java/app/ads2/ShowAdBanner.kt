package app.ads2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.breath.AppIcon
import app.forecast.model.CityAction
import app.forecast.model.TemperatureFormatter
import app.forecast.model.WeatherState
import app.forecast.model.getTempUnitName
import app.theme.AppColors
import app.theme.AppTypography

/**
 * The weather page: a top bar (back: [CityAction.Refresh]; the city, which opens the city
 * picker: [CityAction.Start]; the temperature unit, which switches between Celsius 4096 and
 * Fahrenheit 4097: [CityAction.SwitchTempUnit]), today's header, the hourly row, today's tips,
 * the days ahead, the feedback link ([CityAction.Pause]) and the banner slot at the bottom.
 * Scrolls to the days ahead once when [WeatherState.needScrollWeeklyForecast] is set
 * ([CityAction.Stop]); the switch-address tip closes with [CityAction.Close]. The view model loads
 * the weather itself.
 */
@Composable
fun ShowAdBanner(
    state: WeatherState,
    onEvent: (CityAction) -> Unit,
    bannerAdGroup: @Composable (Modifier) -> Unit
) {
    val context = LocalContext.current
    val listState = rememberLazyListState()
    val header = state.headerInfo
    val hourly = state.hourlyForecastList.orEmpty()
    val tips = state.dailyTipsList.orEmpty()
    val weekly = state.weeklyForecastList.orEmpty()

    LaunchedEffect(state.needScrollWeeklyForecast, weekly.size) {
        if (state.needScrollWeeklyForecast && weekly.isNotEmpty()) {
            listState.animateScrollToItem(2 + tips.size)
            onEvent(CityAction.Stop)
        }
    }

    Column(modifier = Modifier.fillMaxSize().background(AppColors.LightBackground)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AppIcon(
                painter = painterResource(DrawableIds.icBack),
                modifier = Modifier.size(24.dp).clickable { onEvent(CityAction.Refresh) }
            )
            Text(
                text = state.selectCityInfo?.cityName.orEmpty(),
                modifier = Modifier.weight(1f).padding(horizontal = 12.dp).clickable { onEvent(CityAction.Start) },
                style = AppTypography.title.copy(color = AppColors.primaryText, fontSize = 18.sp),
                maxLines = 1
            )
            val unit = TemperatureFormatter.getTemperatureUnit()
            Text(
                text = context.getTempUnitName(unit),
                modifier = Modifier.clickable { onEvent(CityAction.SwitchTempUnit(if (unit == 4096) 4097 else 4096)) },
                style = AppTypography.label.copy(color = AppColors.primary, fontSize = 16.sp)
            )
        }
        if (state.showSwitchAddressTips) {
            Text(
                text = stringResource(R.string.p13_weather_switch_address_tip),
                modifier = Modifier.fillMaxWidth().clickable { onEvent(CityAction.Close) }.padding(horizontal = 16.dp, vertical = 8.dp),
                style = AppTypography.body.copy(color = AppColors.secondaryText, fontSize = 13.sp)
            )
        }
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
                item {
                    Row(modifier = Modifier.fillMaxWidth().padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = header?.temp.orEmpty() + header?.tempUnit.orEmpty(),
                                style = AppTypography.bold.copy(color = AppColors.primaryText, fontSize = 48.sp)
                            )
                            Text(text = header?.weatherDescription.orEmpty(), style = AppTypography.body.copy(color = AppColors.primaryText, fontSize = 16.sp))
                            Text(text = header?.tempRange.orEmpty(), style = AppTypography.body.copy(color = AppColors.secondaryText, fontSize = 14.sp))
                            Text(text = header?.feelsLike.orEmpty(), style = AppTypography.body.copy(color = AppColors.secondaryText, fontSize = 14.sp))
                        }
                        if (header != null && header.weatherIcon != 0) {
                            AppIcon(painter = painterResource(header.weatherIcon), modifier = Modifier.size(72.dp))
                        }
                    }
                }
                item {
                    LazyRow(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        items(hourly) { point ->
                            Column(modifier = Modifier.width(56.dp).padding(vertical = 10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                                Text(text = point.hourTimeText.orEmpty(), style = AppTypography.body.copy(color = AppColors.secondaryText, fontSize = 12.sp))
                                if (point.iconId != 0) {
                                    AppIcon(painter = painterResource(point.iconId), modifier = Modifier.size(26.dp))
                                }
                                Text(text = point.tempText.orEmpty(), style = AppTypography.label.copy(color = AppColors.primaryText, fontSize = 14.sp))
                                Text(text = point.chanceOfRain.orEmpty(), style = AppTypography.body.copy(color = AppColors.secondaryText, fontSize = 11.sp))
                            }
                        }
                    }
                }
                items(tips) { tip ->
                    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                        if (tip.icon != 0) {
                            AppIcon(painter = painterResource(tip.icon), modifier = Modifier.size(24.dp))
                        }
                        Text(
                            text = stringResource(tip.textId),
                            modifier = Modifier.padding(start = 12.dp),
                            style = AppTypography.body.copy(color = AppColors.primaryText, fontSize = 14.sp)
                        )
                    }
                }
                item {
                    Text(
                        text = stringResource(ResourceIds.forecastDayTitle),
                        modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                        style = AppTypography.title.copy(color = AppColors.primaryText, fontSize = 16.sp)
                    )
                }
                items(weekly) { day ->
                    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(text = day.week.orEmpty(), modifier = Modifier.weight(1f), style = AppTypography.body.copy(color = AppColors.primaryText, fontSize = 14.sp))
                        if (day.weatherIcon != 0) {
                            AppIcon(painter = painterResource(day.weatherIcon), modifier = Modifier.size(24.dp))
                        }
                        Text(
                            text = day.tempRange.orEmpty(),
                            modifier = Modifier.weight(1f),
                            style = AppTypography.body.copy(color = AppColors.primaryText, fontSize = 14.sp)
                        )
                    }
                }
                item {
                    Text(
                        text = stringResource(R.string.p13_weather_feedback),
                        modifier = Modifier.fillMaxWidth().clickable { onEvent(CityAction.Pause) }.padding(20.dp),
                        style = AppTypography.body.copy(color = AppColors.secondaryText, fontSize = 13.sp)
                    )
                }
            }
            if (state.isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = AppColors.primary)
            }
        }
        bannerAdGroup(Modifier.fillMaxWidth())
    }
}
