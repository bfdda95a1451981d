package app.table

import app.device.HrvAlgorithm
import kotlin.random.Random

/**
 * Which texts describe an HRV result: the HRV level (one digit, 0..6) and the variant (0 or 1)
 * of its first and second text.
 */
object HealthCopyWriter {
    fun buildHealthText(gender: Int, age: Int, hrv: Int, max: Int): String =
        "${HrvAlgorithm.hrvLevel(gender, age, hrv)}${Random.nextInt(2)}${Random.nextInt(2)}"
}
