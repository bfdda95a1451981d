/*
 * Builds the level list for a level-achievement screen once, when the view model is created. On
 * the Default dispatcher it takes the first ReachContent entry. If that entry is a
 * LevelAchievementCard, it walks every level index and reads titles, labels, progress, dates and
 * remote compliance rates from the card. From these it makes one LevelData per level plus the
 * state of the current level, then writes everything in a single state update. onEvent ignores all
 * events.
 */
package achievement2

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import achievement3.ReachContent
import app.achievement.Titles
import app.achievement2.LevelAchievementCard
import app.attrs.StringDecoder
import app.core3.AppContext
import app.remoteconfig.RemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import base.AppViewModel
import app.language.ActivityTabStore

internal class ReachGoalViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    AppViewModel<LevelDetailsState, LevelDetailsEffect>(application, savedStateHandle) {
    override fun initialState(): LevelDetailsState = createState(LevelDetailsState())

    fun onEvent(event: LevelDetailsEvent) {
        // No events are handled here.
    }
    init {
        // The level to scroll to is read from saved state and defaults to -1. That default matches
        // no index, so scrollPos stays 0.
        val scrollLevel = savedStateHandle.get<Int>(StringDecoder.decode("", "")) ?: -1
        viewModelScope.launch(Dispatchers.Default) {
            // If the entry is not a LevelAchievementCard, the whole block is skipped and the
            // initial state remains.
            val content = ReachContent.getInstanceAt(application, 0)
            (content as? LevelAchievementCard)?.also { card ->
                val levelData = mutableListOf<LevelData>()
                val levelCount = card.levelCount
                var index = 0
                // Indices up to notifyIndex count as reached, and notifyIndex + 1 is the first
                // unreached level. For example, notifyIndex 2 unlocks levels 0 to 2 and marks 3 as
                // next.
                val notifyIndex = card.getNotifyValue()
                // This starts from the existing state, so the current level changes only if some
                // index equals notifyIndex.
                var currentLevel = state.value.currentLevelState
                val complianceRateMap = card.mergeRemoteConfig(RemoteConfig.getAchLevelOverMap(application))
                var scrollPos = 0
                while (index < levelCount) {
                    val titlePair = card.updateLevelCard(application, index, notifyIndex, ActivityTabStore.currentLocale)
                    val isReached = index <= notifyIndex
                    // Reached levels take the notify label and the rest take the short label. The
                    // pair's first and second values become desc and descParams.
                    val labelPair = if (isReached) card.createNotifyLabel(application, index, false, ActivityTabStore.currentLocale)
                    else card.createShortLabel(application, index, ActivityTabStore.currentLocale)
                    val shareTitle = card.getLabel(application, index)
                    val fraction = card.getValue(index)
                    val progress = card.getReachFraction(index)
                    val isNext = index == notifyIndex + 1
                    val descResId = labelPair.first
                    val descArg = labelPair.second
                    val formatDate = card.getNotifiedFormatDate(application, index)
                    val shareItem = AchievementTypeItem(
                        type = 0,
                        level = index,
                        name = shareTitle,
                        iconId = fraction,
                        progress = progress,
                        isFirstUnReach = isNext,
                        isReached = isReached,
                        date = formatDate,
                        desc = descResId,
                        descParams = descArg,
                    )
                    val titleValue = titlePair.level
                    val caption = titlePair.caption
                    val titleLabel = titlePair.title
                    val prog = titlePair.progress
                    if (index == notifyIndex) {
                        currentLevel = CurrentLevelState(index, titleValue, caption, shareItem)
                    }
                    if (scrollLevel == index) {
                        // The scroll target is one past the level index, so level 3 maps to item
                        // 4.
                        scrollPos = index + 1
                    }
                    // Remote rates are keyed by the one-based level number as a string. A missing
                    // key leaves the ratio empty, so overValue becomes just "%".
                    val ratio = complianceRateMap[(index + 1).toString()] ?: ""
                    // Level 0 shows the fixed first-level task text instead of the card's title.
                    val labelRes = if (index == 0) {
                        AppContext.getAppContext().getString(Titles.firstLevelTaskDesc)
                    } else titleLabel
                    val dateStr = card.getNotifiedFormatDate(application, index)
                    val levelItem = LevelData(
                        level = index,
                        goalTxt = labelRes,
                        iconId = titleValue,
                        name = caption,
                        date = dateStr,
                        overValue = "${ratio}%",
                        isUnlocked = index <= notifyIndex,
                        isCurrentLevel = index == notifyIndex,
                        progress = prog,
                        item = shareItem,
                        isFirstUnReach = isNext,
                    )
                    levelData.add(levelItem)
                    index++
                }
                // The state is written once after the loop, so observers receive the complete list
                // together.
                updateState {it.copy(currentLevelState = currentLevel, levelData = levelData, scrollItemIndex = scrollPos)}
            }
        }
    }
}
