package camera

/** What a camera pulse measurement reports as the preview frames come in. */
interface AlertHelper {
    /** A finger covers the lens. */
    fun onFingerDetected()

    /** The finger left the lens; the measurement starts over. */
    fun onFingerRemoved()

    /** The signal under the finger is steady enough to count beats. */
    fun onSignalStable()

    /** The pulse now found, in beats per minute. */
    fun onHeartRateUpdate(bpm: Int)
}
