/*
 * A no-argument function that runs the wrapped action on every invocation.
 */
package app.ui

internal class InvokeCallbackAction(
    private val action: () -> Unit,
) : () -> Unit {
    override fun invoke() = runAction()

    private fun runAction() = action()
}
