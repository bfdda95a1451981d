/*
 * Forwards the ListAction held in pair.second to onAction. An Expand action also records
 * Pair(true, pair.first) in pairState first.
 */
package achievement

import achievement2.ListAction
import l1.MutableState

internal class PairResultHandler(
    private val onAction: (ListAction) -> Unit,
    private val pairState: MutableState<Pair<Boolean, Any?>>
) : (Pair<Any?, Any?>) -> Unit {
    override fun invoke(pair: Pair<Any?, Any?>) {
        val action = pair.second as ListAction
        if (action is ListAction.Expand) {
            // The order matters: onAction runs after pairState changes, so it sees the expanded
            // pair.
            pairState.value = Pair(true, pair.first)
            onAction(action)
        } else {
            onAction(action)
        }
    }
}
