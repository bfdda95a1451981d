/*
 * Initialises the badge details state from an AchievementTypeItem stored in SavedStateHandle. It
 * selects a source title based on the item's type, then writes the item and that title into the
 * state through a mapper.
 */
package achievement2

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import app.attrs.StringDecoder
import base.AppViewModel

internal class CurrentLevelViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    AppViewModel<BadgeDetailsState, Nothing>(application, savedStateHandle) {

    init {
        val stateItem = savedStateHandle.get<AchievementTypeItem>(StringDecoder.decode("", ""))
        // Type 0 selects one title and any other type selects the second; with no item or no type
        // the title is empty.
        val title = stateItem?.type?.let { type ->
            if (type == 0) StringDecoder.decode("", "")
            else StringDecoder.decode("", "")
        } ?: ""

        // The same item and title are applied to every state passed through this mapper.
        addStateMapper { s -> applyLevel(stateItem, title, s) }
    }

    private fun applyLevel(levelItem: AchievementTypeItem?, levelTitle: String, state: BadgeDetailsState): BadgeDetailsState {
        return state.copy(
            item = levelItem,
            source = levelTitle
        )
    }

    override fun initialState(): BadgeDetailsState {
        return stateOrDefault(BadgeDetailsState())
    }

    fun onEvent(event: ShareAction) {
    }
}
