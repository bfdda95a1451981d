/*
 * Each invoke calls invokeAction, which runs the held action once and adds nothing else.
 */
package app.home

internal class SimpleActionWrapper(private val action: () -> Unit) : () -> Unit {

    fun invokeAction() {
        action.invoke()
    }

    override fun invoke(): Unit {
        invokeAction()
        return Unit
    }
}
