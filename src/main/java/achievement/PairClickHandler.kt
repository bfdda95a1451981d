/*
 * Unpacks a pair whose second element is a ListAction and forwards that action. For
 * ListAction.Expand it first stores Pair(true, pair.first) in pairState.
 */
package achievement

import achievement2.ListAction
import l1.MutableState

internal class PairClickHandler(
    private val onAction: (ListAction) -> Unit,
    private val pairState: MutableState<Pair<Boolean, Any?>>
) : (Pair<Any?, Any?>) -> Unit {
    override fun invoke(pair: Pair<Any?, Any?>) {
        // A second element that is not a ListAction fails this cast with ClassCastException.
        val action = pair.second as ListAction
        if (action is ListAction.Expand) {
            // The state is written before onAction runs, so the callback already sees the new
            // pair.
            pairState.value = Pair(true, pair.first)
            onAction(action)
        } else {
            onAction(action)
        }
    }
}
