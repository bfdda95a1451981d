/*
 * Adapts a `(T) -> Unit` function into a lifecycle `Observer`.
 */
package app.main

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionWrapper<T>(
    private val cancelHandler: (T) -> Unit
) : Observer<T>, FunctionAdapter {

    /**
     * Passes each changed value straight to the wrapped function.
     */
    override fun onChanged(value: T) {
        cancelHandler.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = cancelHandler

    /**
     * Equality and hash code depend only on the wrapped function. Two wrappers around the same
     * function instance therefore compare equal, which keeps them consistent as keys in hashed
     * collections.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> &&
                other is FunctionAdapter &&
                cancelHandler == other.functionDelegate

    override fun hashCode(): Int = cancelHandler.hashCode()
}
