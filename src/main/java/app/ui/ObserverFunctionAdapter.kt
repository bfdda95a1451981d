/*
 * Each onChanged value goes straight to the wrapped function, with no filtering done here.
 */
package app.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Adapts a function to an Observer; equality follows the wrapped function.
internal class ObserverFunctionAdapter(
    private val function: Function1<Any?, Unit>,
) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) = function(value)

    /**
     * Equal only to an object that is both an Observer and a FunctionAdapter with an equal
     * delegate.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> &&
            other is FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()
    /**
     * Uses the delegate's hash, so adapters that compare equal also hash alike.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
