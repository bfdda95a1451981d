package app.splash2

/**
 * The splash configurations the debug splash screens open, each under the key the main screen is
 * told about: the default splash, its eight pull styles (the same order as [SplashType]'s pull
 * entries), and the targets the style-B splash leads to.
 */
enum class ConfigHolder(val key: String) {
    DefaultConfig(SplashType.Quotes.key),
    firstAlternative(SplashType.Rating.key),
    secondAlternative(SplashType.Widget.key),
    thirdAlternative(SplashType.Battery.key),
    fourthAlternative(SplashType.Alarm.key),
    fifthAlternative(SplashType.Notice.key),
    sixthAlternative(SplashType.Theme.key),
    seventhAlternative(SplashType.Share.key),
    eighthAlternative(SplashType.Feedback.key),

    WEATHER_SYNC(SplashType.Alarm.key),
    BP_ADD_RECORD(SplashType.Widget.key),
    HEART_RATE_MEASURE(SplashType.Rating.key),
    WEATHER(SplashType.Battery.key),
    HEART_RATE_READY(SplashType.Notice.key),
    AI_DOCTOR(SplashType.Theme.key),
    AI_DOCTOR_QUESTION(SplashType.Share.key),
    SMART_STEP_GOAL(SplashType.Feedback.key),
}
