/*
 * Stores a helper, a list and a map, and on invocation passes the received scope with both
 * collections to the helper's j method.
 */
package app.home

import d3.z0_2
import g4.k0_2
import kotlin.jvm.functions.Function1

class SecondChainSetupLambda(
    private val columnHelper: k0_2,
    private val items: List<*>,
    private val tokenMap: Map<*, *>,
) : Function1<z0_2.a_2, Unit> {
    override operator fun invoke(scope: z0_2.a_2) {
        this.columnHelper.j(scope, this.items, this.tokenMap)
    }
}
