/*
 * Links j, h and k to i().h(), i().g() and i().i(), then calls r(z_2.a.a()), the same calls
 * LinkToParentConstraints makes.
 */
package app.iap.discountdialog

import g4.h_2
import g4.z_2

internal object AlignToParentStartConstraints : Function1<h_2, Unit> {
    override fun invoke(constrainAs: h_2) {
        with(constrainAs) {
            j().a(i().h())
            h().a(i().g())
            k().a(i().i())
            r(z_2.a.a())
        }
    }
}
