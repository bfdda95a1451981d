/*
 * Links k, j and h to i().i(), i().h() and i().g(), then calls r(z_2.a.a()), matching
 * AlignToParentStartConstraints.
 */
package app.iap.discountdialog

import g4.h_2
import g4.z_2

internal object LinkToParentConstraints : Function1<h_2, Unit> {
    override fun invoke(constrainAs: h_2) {
        with(constrainAs) {
            k().a(i().i())
            j().a(i().h())
            h().a(i().g())
            r(z_2.a.a())
        }
    }
}
