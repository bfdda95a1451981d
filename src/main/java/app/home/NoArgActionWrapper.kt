/*
 * Invoking the wrapper runs the wrapped action once through invokeAction.
 */
package app.home

internal class NoArgActionWrapper(private val action: () -> Unit) : () -> Unit {

    fun invokeAction() {
        action.invoke()
    }

    override fun invoke(): Unit {
        invokeAction()
        return Unit
    }
}
