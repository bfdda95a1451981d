package app.home

import g4.d0_2
import g4.h_2
import g4.p0_2

object FillParentConstraints : (h_2) -> Unit {
    fun constrain(constrainAs: h_2) {
        // All four links pass zero for both floats, and 6 and null unchanged.
        p0_2.a(constrainAs.j(), constrainAs.i().h(), 0.0f, 0.0f, 6, null)
        p0_2.a(constrainAs.h(), constrainAs.i().g(), 0.0f, 0.0f, 6, null)
        d0_2.a(constrainAs.k(), constrainAs.i().i(), 0.0f, 0.0f, 6, null)
        d0_2.a(constrainAs.f(), constrainAs.i().f(), 0.0f, 0.0f, 6, null)
    }

    override fun invoke(constrainAs: h_2) = constrain(constrainAs)
}
