/*
 * Forwards formatting to the formatter currently held in State, and assumes that value is
 * non-null, throwing otherwise.
 */
package ruler

import androidx.compose.runtime.State

internal class RulerValueFormatter(private val formatter: State<RulerView.ScaleValueFormatter?>) : RulerView.ScaleValueFormatter {
    override fun format(scaleValue: Float): String = formatter.value!!.format(scaleValue)
}
