/*
 * Links f to reference.i(), then j and h to the scope's own i().h() and i().g(); no r call
 * follows.
 */
package app.iap.discountdialog

import g4.h_2
import g4.i_2

internal class LinkStartToEndConstraints(
    private val reference: i_2
) : Function1<h_2, Unit> {
    override fun invoke(constrainAs: h_2) {
        with(constrainAs) {
            f().a(reference.i())
            j().a(i().h())
            h().a(i().g())
        }
    }
}
