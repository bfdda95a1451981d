/*
 * Every invocation runs the wrapped action again; no call count is kept.
 */
package app.ui

internal class InvokeOnceAction(
    private val action: () -> Unit,
) : () -> Unit {
    override fun invoke() = runAction()

    private fun runAction() = action()
}
