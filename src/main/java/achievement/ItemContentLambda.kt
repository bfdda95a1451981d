/*
 * Supplies a single lazy-list item that renders the state's current level and passes the click
 * callback through.
 */
package achievement

import achievement2.LevelDetailsState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ItemContentLambda(
    private val state: LevelDetailsState,
    private val onClick: (Pair<Int, Int>) -> Unit
) {

    @Composable
    fun itemContent(item: LazyItemScope) {
        currentLevelItem(uiState = state.currentLevelState, onClick = onClick)
    }

}
