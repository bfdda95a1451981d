package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

internal class LabelDrawer(private val target: i_2) : (h_2) -> Unit {

    fun drawLabels(scope: h_2) {
        // Negative margins pull the label over the target; mask 4 keeps the gone margin default
        p0_2.a(scope.h(), target.g(), c4.i_2.g(-6), 0f, 4, null)
        d0_2.a(scope.k(), target.i(), c4.i_2.g(-10), 0f, 4, null)
    }

    override fun invoke(scope: h_2) {
        drawLabels(scope)
    }
}
