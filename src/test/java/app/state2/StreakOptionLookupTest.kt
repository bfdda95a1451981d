package app.state2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import stepcounter.steptracker.pedometer.calorie.ui.combo.screen.ProgressLevel

/** The streak challenge keeps the chosen option by name; reading it back finds the option and its days. */
class StreakOptionLookupTest {
    @Test
    fun storedOptionNameFindsTheOption() {
        for (option in ProgressLevel.entries) {
            assertEquals(option, StreakOptionLookup.findOptionByName(option.optionName))
        }
        assertEquals(14, StreakOptionLookup.findOptionByName(ProgressLevel.FOURTEEN_DAYS.optionName)!!.targetDays())
        assertNull(StreakOptionLookup.findOptionByName(""))
    }
}
