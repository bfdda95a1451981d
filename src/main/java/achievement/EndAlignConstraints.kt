/*
 * Function object that holds one g4.i_2. Its invoke forwards to constrain, which passes
 * iconInfo.f() to k(). It passes members of constrainAs.i() to j(), h() and f(), and then
 * z_2.a.a() to both r and p.
 */
package achievement

import g4.h_2
import g4.i_2
import g4.z_2

class EndAlignConstraints(private val iconInfo: i_2) : (h_2) -> Unit {

    override fun invoke(constrainAs: h_2) {
        constrain(constrainAs = constrainAs)
    }

    fun constrain(constrainAs: h_2) {
        constrainAs.k().a(iconInfo.f())
        constrainAs.j().a(constrainAs.i().h())
        constrainAs.h().a(constrainAs.i().g())
        constrainAs.f().a(constrainAs.i().f())
        constrainAs.r(z_2.a.a())
        constrainAs.p(z_2.a.a())
    }
}
