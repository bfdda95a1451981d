/*
 * A no-argument function that calls the held action each time.
 */
package app.ui

internal class InvokeWrapperAction(
    private val action: () -> Unit,
) : () -> Unit {
    override fun invoke() = runAction()

    private fun runAction() = action()
}
