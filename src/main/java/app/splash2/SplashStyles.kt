package app.splash2

/** How SplashTracker sorts a splash style key into the families it counts passes for. */
object SplashStyles {
    /** The quote splash and its test-B pull styles. */
    fun isSplashStyle(key: String): Boolean =
        key == SplashType.Quotes.key || key == SplashType.Daily.key ||
            key == SplashType.FirstOpen.key || isPullStyle(key)

    fun isPullStyle(key: String): Boolean = SplashAbHelper.isPullStyle(key)

    fun testGroupSuffix(): String = SplashAbHelper.getExperimentGroup()

    fun getStyleTagWithSuffix(key: String): String = SplashAbHelper.withSuffix(key)
}
