package app.splash2

/** The three splash families the pass events are counted for: quotes, weather and classic. */
enum class SplashVariant(private val type: SplashType) {
    defaultVariant(SplashType.Quotes),
    weatherVariant(SplashType.DailyWeather),
    classicVariant(SplashType.Classic);

    fun key(): String = type.key
}
