package model

import app.R
import app.control.SplashStyle

/** A splash style as the splash style screen shows it: its stored value, preview picture and title. */
data class SplashStyleItem(val index: Int, val imageRes: Int, val titleRes: Int)

/** The splash styles in the order the screen lists them. */
fun splashStyles(): List<SplashStyleItem> = SplashStyle.entries.map { splashStyleOf(it.value) }

/** The splash style stored under [index]. */
fun splashStyleOf(index: Int): SplashStyleItem = when (index) {
    SplashStyle.DailyWeather.value ->
        SplashStyleItem(index, R.drawable.splash_style_daily_weather, R.string.splash_style_daily_weather)
    SplashStyle.Classic.value ->
        SplashStyleItem(index, R.drawable.splash_style_classic, R.string.splash_style_classic)
    else -> SplashStyleItem(SplashStyle.Quotes.value, R.drawable.splash_style_quotes, R.string.splash_style_quotes)
}
