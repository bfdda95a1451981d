package app.table

import app.device.HrvAlgorithm
import kotlin.random.Random

/**
 * Which texts describe an energy result: the energy level (one digit, 0..3) and the variant (0 or
 * 1) of its first and second text.
 */
object BodyCopyWriter {
    fun buildBodyText(energy: Double, recovery: Double, gender: Int, age: Int): String =
        "${HrvAlgorithm.energyLevel(energy)}${Random.nextInt(2)}${Random.nextInt(2)}"
}
