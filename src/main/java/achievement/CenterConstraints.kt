/*
 * Singleton function object whose invoke only forwards to constrain. That method makes five calls
 * on the h_2 it receives: three use members of constrainAs.i(), and two use z_2.a values.
 */
package achievement

import c4.i_2
import g4.h_2
import g4.z_2

object CenterConstraints : (h_2) -> Unit {

    override fun invoke(constrainAs: h_2) {
        constrain(constrainAs = constrainAs)
    }

    fun constrain(constrainAs: h_2) {
        constrainAs.k().a(constrainAs.i().i())
        constrainAs.j().a(constrainAs.i().h())
        constrainAs.h().a(constrainAs.i().g())
        constrainAs.r(z_2.a.a())
        // p receives z_2.a.d(i_2(100f)) here, while EndAlignConstraints passes z_2.a.a() to p.
        constrainAs.p(z_2.a.d(i_2(100f)))
    }
}
