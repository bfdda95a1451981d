package download

/**
 * Debug switch of the download module: DownloadLog writes only while it is on, and every reported
 * failure is counted for the debug screens.
 */
object DownloadDebug {
    @JvmStatic
    var enabled = false

    @JvmStatic
    var failureCount = 0
        private set

    @JvmStatic
    fun isEnabled(): Boolean = enabled

    @JvmStatic
    fun report() {
        failureCount++
    }
}
