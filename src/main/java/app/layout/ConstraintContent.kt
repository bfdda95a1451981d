/*
 * Composes two AutoSizeText children inside a constraint layout driven by layoutState. The first
 * shows the bar's formatted date and is placed by EdgeConstraint. The second shows the bar's value
 * and is placed by a ValueTextConstraint that depends on the first child's ref. layoutState.i() is
 * sampled before and after the children are declared, and onChanged is scheduled when that value
 * moves.
 */
package app.layout

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.main.WeatherChartLoader
import settings.AppConfig
import app.theme.AppColors
import app.theme.AppTypography
import c4.y_2
import g4.o_2
import l1.x1_2
import p3.y0_2
import ui.autosize.AutoSizeText

class ConstraintContent(private val state: x1_2<Unit>, private val layoutState: o_2, private val onChanged: () -> Unit, private val data: StepChartBarData, private val context: Context) {
    @Composable
    fun content() {
        // Unit is written to state on every composition, before any layoutState call.
        this.state.value = Unit
        // Read before j() and the child declarations so the check at the end can tell whether
        // declaring the children changed it.
        val hashBefore = this.layoutState.i()
        this.layoutState.j()
        val refs = this.layoutState.n()
        val ref = refs.a()
        val ref1 = refs.b()
        // EdgeConstraint is a stateless object, so the same instance is kept across
        // recompositions.
        val edge = remember { EdgeConstraint }
        val modifier = this.layoutState.l(Modifier, ref, edge)
        val text = AppConfig.formatDate(this.data.time, this.context)
        AutoSizeText(text, modifier, style = y0_2.e(AppTypography.labelStyle, AppColors.labelColor, y_2.g(11), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777212, null))
        // Keyed on ref, so a new ValueTextConstraint is built only when the first child's ref
        // changes.
        val constraint = remember(ref) { ValueTextConstraint(ref) }
        val modifier1 = this.layoutState.l(Modifier, ref1, constraint)
        val text1 = WeatherChartLoader.formatIntOrZero(this.data.value, 0)
        val style1 = y0_2.e(AppTypography.valueStyle, 0L, y_2.g(16), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777213, null)
        AutoSizeText(text1, modifier1, AppColors.labelColor, style = style1)
        // SideEffect runs onChanged only after this composition is applied, and only when i()
        // differs from the value read at the start.
        if (this.layoutState.i() != hashBefore) {
            SideEffect(this.onChanged)
        }
    }
}
