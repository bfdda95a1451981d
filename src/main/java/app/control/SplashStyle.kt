package app.control

/** What the splash screen shows, as the "settings_splash_style" setting stores it ([value]). */
enum class SplashStyle(val value: Int) {
    Quotes(0),
    DailyWeather(1),
    Classic(2)
}
