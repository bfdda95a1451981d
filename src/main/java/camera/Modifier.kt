package camera

/** Controls a camera pulse measurement: opens and previews the camera, gives the beat times, releases it. */
interface Modifier {
    /** The measurement's beats count from this time on. */
    fun onTimeUpdate(time: Long)

    /** The times (ms) of the beats found since the measurement started. */
    fun getBeatTimes(): List<Long>

    fun release()

    fun openCamera(cameraId: Int)

    fun startPreview()
}
