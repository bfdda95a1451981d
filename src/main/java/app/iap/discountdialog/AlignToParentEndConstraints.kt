/*
 * Links anchors j, h and f of the received scope to h(), g() and f() of its own i(), then calls
 * r(z_2.a.a()).
 */
package app.iap.discountdialog

import g4.h_2
import g4.z_2

internal object AlignToParentEndConstraints : Function1<h_2, Unit> {
    override fun invoke(constrainAs: h_2) {
        with(constrainAs) {
            j().a(i().h())
            h().a(i().g())
            f().a(i().f())
            r(z_2.a.a())
        }
    }
}
