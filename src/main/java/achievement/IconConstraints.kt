/*
 * invoke forwards to constrain, which makes three calls on the h_2 it receives. It passes
 * iconInfo.i() to k().a, iconInfo.g() with c4.i_2(16f) to j().a, and iconInfo.f() to f().a.
 */
package achievement

import g4.h_2
import g4.i_2

class IconConstraints(private val iconInfo: i_2) : (h_2) -> Unit {

    override fun invoke(constrainAs: h_2) {
        constrain(constrainAs = constrainAs)
    }

    fun constrain(constrainAs: h_2) {
        constrainAs.k().a(iconInfo.i())
        constrainAs.j().a(iconInfo.g(), c4.i_2(16f))
        constrainAs.f().a(iconInfo.f())
    }
}
