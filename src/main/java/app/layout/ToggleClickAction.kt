/*
 * Click handler that always flips checked first and only then calls layoutScope.l(true).
 */
package app.layout

import g4.s_2
import l1.x1_2

class ToggleClickAction(
    private val checked: x1_2<Boolean>,
    private val layoutScope: s_2
) : () -> Unit {
    fun toggle() {
        checked.setValue(!checked.getValue_2())
        layoutScope.l(true)
    }

    override fun invoke() {
        toggle()
    }
}
