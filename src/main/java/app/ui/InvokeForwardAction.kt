/*
 * Forwards every call to the wrapped action and returns its Unit.
 */
package app.ui

internal class InvokeForwardAction(
    private val action: () -> Unit,
) : () -> Unit {
    override fun invoke() = runAction()

    private fun runAction() = action()
}
