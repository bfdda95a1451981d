/*
 * Chooses the row content for each index of a lazy list of levels and passes one click callback to
 * every row.
 */
package achievement

import achievement2.LevelData
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class IndexedItemsContentLambda(
    private val items: List<LevelData>,
    private val onClick: (Pair<Int, Int>) -> Unit
) {
    @Composable
    fun itemsIndexedContent(item: LazyItemScope, index: Int) {
        val level = items[index]
        // A level of 0 gets the first-level layout, and every other value gets the common layout.
        if (level.level == 0) {
            firstLevelItem(level = level, onClick = onClick)
        } else {
            commonLevelItem(level = level, modifier = Modifier, onClick = onClick)
        }
    }
}
