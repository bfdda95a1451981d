package app.home

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2
import g4.z_2

/**
 * StartChainConstraint - Links the item to [helperRef] on one side and to the parent
 * on the others, then sets both dimensions from [z_2].
 */
internal class StartChainConstraint(
    private val helperRef: i_2
) : (h_2) -> Unit {

    override fun invoke(scope: h_2) {
        // Only the start side follows helperRef; every other anchor follows the parent from i().
        d0_2.a(scope.k(), helperRef.f(), 0.0f, 0.0f, 6, null)
        d0_2.a(scope.f(), scope.i().f(), 0.0f, 0.0f, 6, null)
        p0_2.a(scope.j(), scope.i().h(), 0.0f, 0.0f, 6, null)
        p0_2.a(scope.h(), scope.i().g(), 0.0f, 0.0f, 6, null)
        // Both r and p take the same z_2.a.a() value.
        scope.r(z_2.a.a())
        scope.p(z_2.a.a())
    }
}
