/*
 * Renders one row of a lazy list of AchievementType entries. The entry's type field chooses the
 * composable, and the row gets a toggle handler that can write into the shared pairState. The
 * nested ListItemBinder forwards a scope, items and itemMap to layoutHelper.j.
 */
package achievement

import achievement2.AchievementType
import achievement2.ListAction
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import d3.z0_2
import g4.k0_2
import l1.MutableState
import w0.LazyItemScope

class LazyItemsContent(
    private val list: List<AchievementType>,
    private val onClick: (ListAction) -> Unit,
    private val pairState: MutableState<Pair<Boolean, Any?>>
) {

    class ListItemBinder(
        private val layoutHelper: k0_2,
        private val items: List<Any?>,
        private val itemMap: Map<Any?, Any?>
    ) : (z0_2.a_2) -> Unit {
        override fun invoke(scope: z0_2.a_2) {
            layoutHelper.j(scope, items, itemMap)
        }
    }

    @Composable
    fun drawLazyItem(
        scope: LazyItemScope,
        i: Int,
    ) {
        // i must be a valid index into list, because nothing here checks its bounds.
        val item = list[i]
        // Type 1 renders DailyStepsItem, and every other value, including 0 and negatives, falls
        // to CommonItem.
        if (item.type == 1) {
            // remember keyed on onClick keeps one handler across recompositions and builds a new
            // one only when onClick changes. pairState is not a key, so a new pairState arriving
            // with the same onClick keeps the old handler.
            val l = remember(onClick) { PairClickHandler(onClick, pairState) }
            DailyStepsItem(
                modifier = Modifier,
                item = item,
                onTypeClick = onClick,
                onToggle = l,
            )
        } else {
            val l =
                remember(onClick) { PairResultHandler(onClick, pairState) }
            CommonItem(
                modifier = Modifier,
                item = item,
                onTypeClick = onClick,
                onToggle = l,
            )
        }
    }
}
