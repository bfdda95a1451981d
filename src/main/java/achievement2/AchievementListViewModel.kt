/*
 * Builds the achievement list screen state from the type and level pairs held in SavedStateHandle.
 * For each pair it looks up ReachContent and gathers the icon, labels and texts into an
 * AchievementLevelPowerData entry, then cancels that level's notifications. Once every pair is
 * processed it records the entry count as a product event and replaces the state list in a single
 * mapper.
 */
package achievement2

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import achievement3.ReachContent
import app.attrs.StringDecoder
import app.events.ProductEventTracker
import base.AppViewModel
import kotlinx.coroutines.launch
import app.language.ActivityTabStore

internal class AchievementListViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    AppViewModel<AchievementLevelPowerState, Nothing>(application, savedStateHandle) {

    init {
        viewModelScope.launch {
            // A missing saved list is treated as empty, which leaves the state list empty and
            // reports a count of 0.
            val powerParamsList =
                savedStateHandle.get<List<AchPowerParamsItem>>(StringDecoder.decode("", ""))
                    ?: listOf()
            // Labels in this list mark an entry as added through the eighth constructor argument.
            val addedItems = arrayListOf(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
            )
            val entries = mutableListOf<AchievementLevelPowerData>()
            
            for (item in powerParamsList) {
                val type = item.type
                val level = item.level
                val reachContent = ReachContent.getInstanceAt(application, type)
                // Types with no ReachContent are skipped, so the entry count can be smaller than
                // the input list.
                if (reachContent == null) {
                    continue
                }
                val levelIconId = reachContent.getValue(level)
                val stateDesc = reachContent.getLabel(application, level)
                val label =
                    formatLevel(type, level)
                val reachText = reachContent.createReachText(application, level, true)
                val isMaxLevel = reachContent.isMaxLevel(level)
                // Only the second part of the returned pair is kept, and the current locale is
                // passed in.
                val reachLabel =
                    reachContent.createReachLabel(application, level, true, ActivityTabStore.currentLocale).second
                entries += AchievementLevelPowerData(
                    type,
                    level,
                    levelIconId,
                    stateDesc,
                    reachText,
                    reachLabel,
                    label,
                    addedItems.contains(label),
                    isMaxLevel
                )
                // Notifications are cleared only for pairs that produced an entry.
                NotificationHelper.cancelNotifications(application, type, level)
            }
            
            ProductEventTracker.trackProductEvent(
                application,
                StringDecoder.decode("", ""),
                entries.size.toString())
            // The state is updated once, after the loop, instead of after each item.
            addStateMapper { it.copy(list = entries) }
        }
    }

    /**
     * Any exception from getCategoryName is printed and turned into an empty label, so the item
     * still appears in the list.
     */
    private fun formatLevel(type: Int, level: Int): String {
        return try {
            NotificationHelper.getCategoryName(application, type, level)
        } catch (exc: Exception) {
            exc.printStackTrace()
            ""
        }
    }

    fun onEvent(event: AchievementEvent) {
    }

    override fun initialState(): AchievementLevelPowerState {
        return stateOrDefault(AchievementLevelPowerState())
    }
}
