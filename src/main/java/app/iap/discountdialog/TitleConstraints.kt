/*
 * constrain passes constrainAs.i() to b, then passes constrainAs.i().f() to f().a; invoke only
 * forwards.
 */
package app.iap.discountdialog

import g4.h_2

object TitleConstraints : (h_2) -> Unit {

    override fun invoke(constrainAs: h_2) {
        constrain(constrainAs = constrainAs)
    }

    fun constrain(constrainAs: h_2) {
        constrainAs.b(constrainAs.i())
        constrainAs.f().a(constrainAs.i().f())
    }
}
