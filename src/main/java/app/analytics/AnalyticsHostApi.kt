package app.analytics

/**
 * The screen that shows the language guide's native ad card, registered while it is open: told
 * when the card's ad is there ([flushEvents]) and when none will come ([clearSession]).
 */
interface AnalyticsHostApi {
    fun flushEvents()

    fun clearSession()

    companion object {
        @Volatile
        var host: AnalyticsHostApi? = null
            private set

        fun register(host: AnalyticsHostApi) {
            this.host = host
        }

        fun unregister() {
            host = null
        }
    }
}
