/*
 * Sets the shared expanded flag once the index passes zero; it never clears the flag.
 */
package achievement

import androidx.compose.runtime.MutableState

internal class ScrollIndexLambda(private val expanded: MutableState<Boolean>) : (Int) -> Unit {

    override fun invoke(index: Int) {
        if (index > 0) {
            expanded.value = true
        }
    }

}
