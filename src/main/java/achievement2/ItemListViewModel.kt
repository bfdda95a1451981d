/*
 * Builds the achievement level screen state by loading all achievement content on a background
 * coroutine, turning one level card entry into a header card and every other entry into an
 * expandable group of per-level rows. Arguments from saved state choose which group starts open,
 * which row to target and which row of levels to scroll to. The finished list is published with
 * one setState call, then a product event is tracked with the source. onAction later expands or
 * folds a group by rebuilding the list from the current state.
 */
package achievement2

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import achievement3.AchievementCore
import achievement3.ReachContent
import app.achievement2.LevelAchievementCard
import app.achievement2.MajorNodesAchievementHelper
import app.attrs.StringDecoder
import base.AppViewModel
import app.events.ProductEventTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.language.ActivityTabStore
import java.util.ArrayList
import stepcounter.steptracker.pedometer.calorie.ui.achievement.AchievementLevelActivity

internal class ItemListViewModel(
    application2: Application,
    savedStateHandle: SavedStateHandle,
) : AppViewModel<AchievementLevelState, Nothing>(application2, savedStateHandle) {

  init {
    // Missing arguments fall back to -1, -1 and an empty source, so no group starts open and no
    // scroll position is picked.
    val achievementLevel = savedStateHandle.get<Int>(StringDecoder.decode("", "").ifEmpty { AchievementLevelActivity.KEY_PRIMARY }) ?: -1
    val achievementLevelInit = savedStateHandle.get<Int>(StringDecoder.decode("", "").ifEmpty { AchievementLevelActivity.KEY_SECONDARY }) ?: -1
    val source = savedStateHandle.get<String>(StringDecoder.decode("", "").ifEmpty { AchievementLevelActivity.KEY_TERTIARY }) ?: ""

    // These are captured and written inside the coroutine, then read into the state once the loop
    // ends.
    var levelIndex = 0
    var scrollItemIndex = 0
    // Content loading and label building run on Dispatchers.Default, and the UI only sees the
    // result through setState.
    viewModelScope.launch(Dispatchers.Default) {
      val all = ReachContent.loadInstances(application())
      var levelCard = LevelAchievementType()
      val list = ArrayList<AchievementType>()
      all.forEachIndexed { index, content ->
        if (content.type == achievementLevel) {
          // This is the entry's position among all loaded entries, and that count includes any
          // LevelAchievementCard entry.
          levelIndex = index
        }
        // A level card becomes the header card rather than a list group. If several are loaded,
        // the last one wins.
        if (content is LevelAchievementCard) {
          val achieved = content.index
          val detail = content.updateLevelCard(application(), achieved, achieved, ActivityTabStore.currentLocale)
          levelCard = LevelAchievementType(
            content.type,
            detail.level,
            detail.title,
            detail.caption,
            detail.remainingText,
            detail.progress,
            detail.leftText,
            detail.rightText,
            detail.isLast,
          )
          // This works as a continue, so the level card never reaches the list.
          return@forEachIndexed
        }
        val type = content.type
        val newListLevelContent = ArrayList<AchievementTypeItem>()
        val levelCount = content.levelCount()
        val achievedLevel = content.index
        // Every type except 5 can be expanded.
        val expandable = type != 5
        val open = content.type == achievementLevel
        // One row per level of this achievement type
        for (level in 0 until levelCount) {
          if (content.type == achievementLevel && achievementLevelInit == level) {
            // The list shows three levels per row
            scrollItemIndex = level / 3
          }
          val achieved = if (content is MajorNodesAchievementHelper) {
            // A null array or a level past its end counts as not achieved.
            content.getReachedArray()?.getOrNull(level) == true
          } else {
            // Levels are achieved cumulatively. With an index of 2, levels 0, 1 and 2 are
            // achieved.
            level <= achievedLevel
          }
          // Both branches return a pair, whose first and second values fill the two text fields of
          // the row.
          val texts = if (achieved) {
            content.createReachLabel(application(), level, false, ActivityTabStore.currentLocale)
          } else {
            content.createShortLabel(application(), level, ActivityTabStore.currentLocale)
          }
          // With an index of 2, only level 3 is marked as next. MajorNodes content never has a
          // next level.
          val isNext = content !is MajorNodesAchievementHelper && level == achievedLevel + 1
          val levelName = content.getLabel(application(), level)
          val levelTarget = content.getValue(level)
          val levelProgress = content.getReachFraction(level)
          newListLevelContent.add(
            AchievementTypeItem(
              type,
              level,
              levelName,
              levelTarget,
              levelProgress,
              isNext,
              achieved,
              content.getNotifiedFormatDate(application(), level),
              texts.first,
              texts.second,
            )
          )
        }
        list.add(
          AchievementType(
            type,
            AchievementCore.getAchieveTypeText(application(), type),
            open,
            expandable,
            newListLevelContent,
          )
        )
      }
      // Fields not named here keep their values from the current state.
      setState {
        it.copy(
          levelCard,
          typeList = list,
          targetItemRow = levelIndex,
          scrollItemIndex = scrollItemIndex,
          source = source
        )
      } // 刷新列表
      // The event is sent after the state update, inside the same coroutine.
      ProductEventTracker.trackProductEvent(
        application(),
        StringDecoder.decode("", ""),
        source
      )
    }
  }

  override fun initialState(): AchievementLevelState {
    return restoreState(AchievementLevelState())
  }

  fun onAction(event: ListAction) {
    when (event) {
      is ListAction.Expand -> {
        // The list is built from the current state before setState. Only the matching type
        // changes, so other groups keep their own expanded flags.
        val list =
          uiState().value.typeList.map {
            if (it.type == event.type) {
              it.copy(
                isExpanded = true
              )
            } else {
              it
            }
          }
        setState { today ->
          today.copy(typeList = list)
        }
      }

      is ListAction.Fold -> {
        val list =
          uiState().value.typeList.map {
            if (it.type == event.type) {
              it.copy(
                isExpanded = false
              )
            } else {
              it
            }
          }
        setState { today ->
          today.copy(typeList = list)
        }
      }

      else -> Unit
    }
  }
}
