package app.layout

import androidx.compose.ui.unit.Dp

/** The measures the month chart's parts share. */
object StepMonthChartUtils {
    /** The space around a bar (the same as the bar padding). */
    val space2Dp: Dp get() = BarPadding
}
