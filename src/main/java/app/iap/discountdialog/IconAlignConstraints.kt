/*
 * constrain passes iconInfo.f() with c4.i_2(35f) to f().a, and iconInfo.h() with c4.i_2(8f) to
 * h().a; invoke only forwards.
 */
package app.iap.discountdialog

import g4.h_2
import g4.i_2

class IconAlignConstraints(private val iconInfo: i_2) : (h_2) -> Unit {

    override fun invoke(constrainAs: h_2) {
        constrain(constrainAs = constrainAs)
    }

    fun constrain(constrainAs: h_2) {
        constrainAs.f().a(iconInfo.f(), c4.i_2(35f))
        constrainAs.h().a(iconInfo.h(), c4.i_2(8f))
    }
}
