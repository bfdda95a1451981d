package prefs

/** Camera choices of the pulse measurement; the torch is used unless the camera has none. */
object PrefsManager {
    private var flashEnabled = true

    fun isFlashEnabled(): Boolean = flashEnabled

    fun setFlashEnabled(enabled: Boolean) {
        flashEnabled = enabled
    }
}
