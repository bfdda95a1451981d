/*
 * Links j and h to the scope's own i().h() and i().g(), and k and f to i() and f() of reference.
 */
package app.iap.discountdialog

import g4.h_2
import g4.i_2

internal class LinkBothSidesConstraints(
    private val reference: i_2
) : Function1<h_2, Unit> {
    override fun invoke(constrainAs: h_2) {
        with(constrainAs) {
            j().a(i().h())
            h().a(i().g())
            k().a(reference.i())
            f().a(reference.f())
        }
    }
}
