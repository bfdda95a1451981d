/*
 * Holds one achievement level state and an action callback, and renders the state's levelState as
 * a LevelItem inside a lazy list item.
 */
package achievement

import achievement2.AchievementLevelState
import achievement2.ListAction
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import w0.LazyItemScope

class AchievementItemContent(
    private val state: AchievementLevelState,
    private val onAction: (ListAction) -> Unit,
) {

    @Composable
    fun drawItem(scope: LazyItemScope) {
        // Clicks go straight to onAction, so this class keeps no click state of its own.
        LevelItem(modifier = Modifier, levelState = state.levelState,onClick = onAction)
    }

}
