/*
 * A no-argument function whose invoke simply delegates to the stored action.
 */
package app.ui

internal class InvokeDelegateAction(
    private val action: () -> Unit,
) : () -> Unit {
    override fun invoke() = runAction()

    private fun runAction() = action()
}
