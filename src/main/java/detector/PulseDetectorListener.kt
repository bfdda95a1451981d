package detector

/** What the measuring screen hears from [CameraPulseDetector]. */
interface PulseDetectorListener {
    /** A finger is on the lens but no pulse has been found yet. */
    fun onSignalUnstable()

    /** No finger is on the lens. */
    fun onFingerMissing()

    /** The finger left the lens: the measurement so far is dropped. */
    fun onMeasureInterrupted()

    /** The pulse now found, in beats per minute. */
    fun onHeartRateDetected(rate: Int)
}
