package camera

/** Reads preview frames (NV21, the camera's default preview format). */
object AppConfig {
    /** The mean red, green and blue (0..255) of a frame. */
    fun frameToRgb(data: ByteArray, width: Int, height: Int): IntArray {
        val frameSize = width * height
        var red = 0L
        var green = 0L
        var blue = 0L
        for (row in 0 until height) {
            for (col in 0 until width) {
                val y = (data[row * width + col].toInt() and 0xFF) - 16
                val uvIndex = frameSize + (row shr 1) * width + (col and 1.inv())
                val v = (data[uvIndex].toInt() and 0xFF) - 128
                val u = (data[uvIndex + 1].toInt() and 0xFF) - 128
                val y1192 = 1192 * y.coerceAtLeast(0)
                red += ((y1192 + 1634 * v) shr 10).coerceIn(0, 255)
                green += ((y1192 - 833 * v - 400 * u) shr 10).coerceIn(0, 255)
                blue += ((y1192 + 2066 * u) shr 10).coerceIn(0, 255)
            }
        }
        return intArrayOf((red / frameSize).toInt(), (green / frameSize).toInt(), (blue / frameSize).toInt())
    }
}
