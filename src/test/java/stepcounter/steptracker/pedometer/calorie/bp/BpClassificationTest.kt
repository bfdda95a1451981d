package stepcounter.steptracker.pedometer.calorie.bp

import app.pages.BpLevel
import app.pages.Stage
import org.junit.Assert.assertEquals
import org.junit.Test

/** A reading's category: the higher category of its two values wins. */
class BpClassificationTest {
    @Test
    fun classifiesEachCategory() {
        assertEquals(Stage.LEVEL_1, Stage.fromReading(85, 70))
        assertEquals(Stage.LEVEL_1, Stage.fromReading(100, 55))
        assertEquals(Stage.LEVEL_2, Stage.fromReading(115, 75))
        assertEquals(Stage.LEVEL_3, Stage.fromReading(125, 75))
        assertEquals(Stage.LEVEL_3, Stage.fromReading(125, 55))
        assertEquals(Stage.LEVEL_4, Stage.fromReading(135, 70))
        assertEquals(Stage.LEVEL_4, Stage.fromReading(118, 85))
        assertEquals(Stage.LEVEL_5, Stage.fromReading(150, 85))
        assertEquals(Stage.LEVEL_5, Stage.fromReading(88, 95))
        assertEquals(Stage.LEVEL_6, Stage.fromReading(185, 100))
        assertEquals(Stage.LEVEL_6, Stage.fromReading(160, 125))
        assertEquals(BpLevel.STAGE_2, BpLevel.from(150, 85))
    }
}
