/*
 * Singleton whose constrain passes two members of constrainAs.i() to k().a and j().a, with
 * i_2(26f) and i_2(19f) as second arguments.
 */
package achievement

import c4.i_2
import g4.h_2

object StartInsetConstraints : (h_2) -> Unit {

    override fun invoke(constrainAs: h_2) {
        constrain(constrainAs = constrainAs)
    }

    fun constrain(constrainAs: h_2) {
        constrainAs.k().a(constrainAs.i().i(), i_2(26f))
        constrainAs.j().a(constrainAs.i().h(), i_2(19f))
    }
}
