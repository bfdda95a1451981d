package achievement2

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import achievement3.AchievementTypeNames
import achievement3.ReachContent
import app.achievement2.LevelAchievementCard
import achievementcards.TrackedAchievementCard
import app.attrs.StringDecoder
import base.AppViewModel
import app.events.ProductEventTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import locale.AppLocale
import java.util.ArrayList

class ItemListViewModel(
    application2: Application,
    savedStateHandle: SavedStateHandle,
) : AppViewModel<AchievementLevelState, Nothing>(application2, savedStateHandle) {

  init {
    val achievementLevel = savedStateHandle.get<Int>(StringDecoder.decode("", "")) ?: -1
    val achievementLevelInit = savedStateHandle.get<Int>(StringDecoder.decode("", "")) ?: -1
    val source = savedStateHandle.get<String>(StringDecoder.decode("", "")) ?: ""

    var levelIndex = 0
    var scrollItemIndex = 0
    viewModelScope.launch(Dispatchers.Default) {
      val all = ReachContent.instances(application())
      var levelCard = LevelCardInfo()
      val list = ArrayList<AchievementType>()
      all.forEachIndexed { index, content ->
        if (content.type() == achievementLevel) {
          levelIndex = index
        }
        if (content is LevelAchievementCard) {
          val achieved = content.achievedLevel()
          val detail = content.loadDetail(application(), achieved, achieved, AppLocale.current())
          levelCard = LevelCardInfo(
            content.type(),
            detail.level,
            detail.title,
            detail.description,
            detail.icon,
            detail.progress,
            detail.progressText,
            detail.nextText,
            detail.achieved,
          )
          return@forEachIndexed
        }
        val type = content.type()
        val newListLevelContent = ArrayList<AchievementTypeItem>()
        val levelCount = content.levelCount()
        val achievedLevel = content.achievedLevel()
        val expandable = type != 5
        val open = content.type() == achievementLevel
        // One row per level of this achievement type
        for (level in 0 until levelCount) {
          if (content.type() == achievementLevel && achievementLevelInit == level) {
            // The list shows three levels per row
            scrollItemIndex = level / 3
          }
          val achieved = if (content is TrackedAchievementCard) {
            content.isLevelAchieved(level)
          } else {
            level <= achievedLevel
          }
          val texts = if (achieved) {
            content.achievedTexts(application(), level, false, AppLocale.current())
          } else {
            content.lockedTexts(application(), level, AppLocale.current())
          }
          val isNext = content !is TrackedAchievementCard && level == achievedLevel + 1
          val levelName = content.levelName(application(), level)
          val levelTarget = content.levelTarget(level)
          val levelProgress = content.levelProgress(level)
          newListLevelContent.add(
            AchievementTypeItem(
              type,
              level,
              levelName,
              levelTarget,
              levelProgress,
              isNext,
              achieved,
              content.levelSummary(application(), level),
              texts.first,
              texts.second,
            )
          )
        }
        list.add(
          AchievementType(
            type,
            AchievementTypeNames.nameOf(application(), type),
            open,
            expandable,
            newListLevelContent,
          )
        )
      }
      setState {
        it.copy(
          levelCard,
          achievementLevelTypes = list,
          targetItemRow = levelIndex,
          scrollItemIndex = scrollItemIndex,
          source = source
        )
      } // 刷新列表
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
        val list =
          uiState().value.achievementLevelTypes.map {
            if (it.type == event.type) {
              it.copy(
                open = true
              )
            } else {
              it
            }
          }
        setState { today ->
          today.copy(achievementLevelTypes = list)
        }
      }

      is ListAction.Fold -> {
        val list =
          uiState().value.achievementLevelTypes.map {
            if (it.type == event.type) {
              it.copy(
                open = false
              )
            } else {
              it
            }
          }
        setState { today ->
          today.copy(achievementLevelTypes = list)
        }
      }

      else -> Unit
    }
  }
}
