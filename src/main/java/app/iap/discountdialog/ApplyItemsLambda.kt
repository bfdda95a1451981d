/*
 * Calls j on the received scope with the stored items and constraints, using layoutHelper as
 * receiver; MeasureItemsLambda has the same body.
 */
package app.iap.discountdialog

import d3.z0_2
import g4.k0_2

class ApplyItemsLambda(
    private val layoutHelper: k0_2,
    private val items: List<*>,
    private val constraints: Map<*, *>
) : Function1<z0_2.a_2, Unit> {
    override fun invoke(scope: z0_2.a_2) {
        with(layoutHelper) {
            scope.j(
                items,
                constraints
            )
        }
    }
}
