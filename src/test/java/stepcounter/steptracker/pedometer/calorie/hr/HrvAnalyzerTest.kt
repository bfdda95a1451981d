package stepcounter.steptracker.pedometer.calorie.hr

import app.device.HrvFactory
import detection.HrvAnalyzer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** HRV, stress and energy of a measurement from the times of its beats. */
class HrvAnalyzerTest {
    private fun beats(vararg intervals: Long) = intervals.runningFold(10_000L) { t, rr -> t + rr }

    @Test
    fun hrvAndStressFromKnownIntervals() {
        // Intervals alternating 800 and 900 ms; the 1700 ms gap (a missed beat) is left out.
        val variable = HrvAnalyzer.analyze(71, 30, 1, beats(800, 900, 800, 900, 1700, 800, 900, 800, 900))
        assertEquals(100.0, variable.minValue, 0.01) // RMSSD
        assertEquals(50.0, variable.maxValue, 0.01) // SDNN
        assertEquals(850.0, variable.meanValue, 0.01)
        assertEquals(8, variable.originalData.size)
        // Baevsky: AMo 50 %, Mo 0.825 s, spread 0.1 s -> index 303 -> score 58.
        assertEquals(58.0, variable.stress, 0.5)

        val steady = HrvAnalyzer.analyze(60, 30, 1, beats(1000, 1005, 1000, 1005, 1000, 1005, 1000))
        assertEquals(5.0, steady.minValue, 0.01)
        assertEquals(100.0, steady.stress, 0.01)
        assertTrue(steady.energy < variable.energy)
        assertTrue(steady.recovery < variable.recovery)
        assertEquals("05", steady.stressCopyWriting.take(2))
    }

    @Test
    fun storedValuesReadBack() {
        val data = HrvAnalyzer.analyze(71, 45, 0, beats(800, 900, 850, 950, 820))
        val back = HrvFactory.create(HrvAnalyzer.summaryOf(data), HrvAnalyzer.detailOf(data), 0, 45)!!
        assertEquals(data.copy(originalData = back.originalData), back)
        assertEquals(data.originalData, back.originalData)
        assertNull(HrvFactory.create("not stored", null, 0, 45))
    }
}
