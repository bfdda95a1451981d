package app.pages

import androidx.compose.ui.graphics.Color
import stepcounter.steptracker.pedometer.calorie.R

/** How a reading's [Stage] is shown: its colour and title. */
enum class BpLevel(val stage: Stage, val color: Color, val titleRes: Int) {
    LOW(Stage.LEVEL_1, Color(0xFF1190FF), R.string.bp_level_low),
    NORMAL(Stage.LEVEL_2, Color(0xFF2CBB78), R.string.bp_level_normal),
    ELEVATED(Stage.LEVEL_3, Color(0xFFFFC300), R.string.bp_level_elevated),
    STAGE_1(Stage.LEVEL_4, Color(0xFFFF8A00), R.string.bp_level_stage_1),
    STAGE_2(Stage.LEVEL_5, Color(0xFFFF3700), R.string.bp_level_stage_2),
    CRISIS(Stage.LEVEL_6, Color(0xFFC4001D), R.string.bp_level_crisis);

    companion object {
        fun from(systolic: Int, diastolic: Int): BpLevel {
            val stage = Stage.fromReading(systolic, diastolic)
            return entries.first { it.stage == stage }
        }
    }
}
