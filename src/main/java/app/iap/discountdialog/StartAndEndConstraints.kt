/*
 * Links h to reference.g() and both f and k to reference.i(); nothing is linked to the scope's own
 * i().
 */
package app.iap.discountdialog

import g4.h_2
import g4.i_2

internal class StartAndEndConstraints(
    private val reference: i_2
) : Function1<h_2, Unit> {
    override fun invoke(constrainAs: h_2) {
        with(constrainAs) {
            h().a(reference.g())
            f().a(reference.i())
            k().a(reference.i())
        }
    }
}
