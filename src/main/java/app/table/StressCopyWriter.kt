package app.table

import app.device.HrvAlgorithm
import kotlin.random.Random

/**
 * Which texts describe a stress result: the stress band (two digits, 00..05) and the variant (0
 * or 1) of its first and second text.
 */
object StressCopyWriter {
    fun buildStressText(stress: Double): String =
        "0${HrvAlgorithm.stressBand(stress)}${Random.nextInt(2)}${Random.nextInt(2)}"
}
