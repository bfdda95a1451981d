/*
 * Adapts a stored lambda to Function0; each invoke runs the action once.
 */
package app.iap.discountdialog

internal class RunActionWrapper(
    private val action: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        action.invoke()
    }
}
