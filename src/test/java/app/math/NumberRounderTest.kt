package app.math

import org.junit.Assert.assertEquals
import org.junit.Test

/** Values and prices are rounded half up from their decimal text. */
class NumberRounderTest {
    @Test
    fun roundsHalfUpFromTheDecimalText() {
        assertEquals("2.68", NumberRounder.round(2.675, 2))
        assertEquals("2.50", NumberRounder.round(29.99 / 12, 2))
        assertEquals(0.33f, NumberRounder.round(1f / 3f, 2))
        assertEquals(1.25, NumberRounder.roundTo(1.245, 2), 0.0)
        assertEquals("1.5", NumberRounder.formatDecimal(1.45, 1))
        assertEquals("2", NumberRounder.formatDecimal(2.0, 1))
    }

    @Test
    fun roundsAFloatHalfUpFromItsOwnDecimalText() {
        assertEquals(2.68f, NumberRounder.round(2.675f, 2))
    }
}
