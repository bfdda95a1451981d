/*
 * Anchors the scope's j, h and f to the h, g and i anchors of list[index]. An index outside the
 * list makes get throw.
 */
package app.layout

import g4.h_2
import g4.i_2

internal class ItemConstraint(private val list: List<i_2>, private val index: Int) : (h_2) -> Unit {
    override fun invoke(p1: h_2) {
        this.constrainToItem(p1)
    }

    private fun constrainToItem(constraintScope: h_2) {
        constraintScope.j().a(list.get(index).h())
        constraintScope.h().a(list.get(index).g())
        constraintScope.f().a(list.get(index).i())
    }
}
