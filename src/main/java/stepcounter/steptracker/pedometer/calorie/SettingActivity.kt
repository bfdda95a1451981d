package stepcounter.steptracker.pedometer.calorie

/**
 * The software step detector of the native step library, used by the counter when the phone has
 * no step sensor (not a screen: this is the name the counting code gives it). The native library
 * is not part of this build, so the detector answers as the code does when it is not loaded: it is
 * not available, not in soft mode, and counts no steps.
 */
class SettingActivity {
    private var counterMode = 0
    private var running = true
    private var counted = 0L

    /** Sensitivity level of the detector, 0 (least) to 4. */
    fun setCounterMode(mode: Int) {
        counterMode = mode
    }

    /** Starts a new count, as after a change of sensitivity. */
    fun refresh() {
        counted = 0L
        running = true
    }

    /** Steps counted so far; [seconds] since the count started, [offset] steps already taken. */
    fun readSteps(seconds: Int, offset: Int): Long = if (running) counted else offset.toLong()

    fun readTotalSteps(): Long = counted

    fun stop() {
        running = false
    }

    companion object {
        // No native step library is loaded in this build
        private const val LIBRARY_LOADED = false

        @JvmStatic
        fun isAvailable(): Boolean = LIBRARY_LOADED

        @JvmStatic
        fun isSoftMode(): Boolean = LIBRARY_LOADED
    }
}
