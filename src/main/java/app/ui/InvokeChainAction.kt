/*
 * Each invocation calls the held action directly, adding nothing else.
 */
package app.ui

internal class InvokeChainAction(
    private val action: () -> Unit,
) : () -> Unit {
    override fun invoke() = runAction()

    private fun runAction() = action()
}
