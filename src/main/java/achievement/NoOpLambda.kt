/*
 * Shared do-nothing callback for places that require a () -> Unit.
 */
package achievement

internal object NoOpLambda : () -> Unit {

    override fun invoke() {
    }

}
