/*
 * Builds the state for an achievement share screen from its saved-state arguments. On creation, a
 * coroutine on the IO dispatcher reads the achievement type, value and share source from the
 * SavedStateHandle. It looks up the achievement content and fills the title, icon, name and
 * goal-tip fields through one of two builders, chosen by whether the content is a
 * LevelAchievementCard, then records a product event. initialState supplies a starting state with
 * only the source set, so the other fields keep their defaults until the IO work finishes, and
 * onEvent later attaches a file path to the same state.
 */
package achievement2

import app.language.ActivityTabStore
import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.achievement.Titles
import app.achievement2.LevelAchievementCard
import achievement3.ReachContent
import app.attrs.StringDecoder
import app.core3.AppContext
import app.events.ProductEventTracker
import app.events2.EventLogger
import base.AppViewModel
import stepcounter.steptracker.pedometer.calorie.ui.achievement.AchievementShareActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScreenViewModel(
    application: Application,
    handle: SavedStateHandle,
) : AppViewModel<AchievementShareState, Nothing>(application, handle) {

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // Each key is the decoded string, or the name of the matching AchievementShareActivity
            // companion property when decode returns an empty string; a missing value becomes 0,
            // or "" for the source.
            val reachType = handle.get<Int>(StringDecoder.decode("", "").ifEmpty { AchievementShareActivity.Companion::LABEL_A.name }) ?: 0
            val reachValue = handle.get<Int>(StringDecoder.decode("", "").ifEmpty { AchievementShareActivity.Companion::LABEL_B.name }) ?: 0
            val shareSource = handle.get<String>(StringDecoder.decode("", "").ifEmpty { AchievementShareActivity.Companion::LABEL_C.name }) ?: ""
            // Ends the whole coroutine when no content exists for reachType, so no state is set
            // and no event is tracked.
            val achievement = ReachContent.getInstanceAt(getApp(), reachType) ?: return@launch
            val reachResource = achievement.getValue(reachValue)
            val reachText = achievement.createReachText(AppContext.appContext, reachValue, false)

            val reachLabel = achievement.createReachLabel(getApp(), reachValue, false, ActivityTabStore.currentLocale)
            val isMaxAchievement = achievement.isAtMaxLevel()
            // Only the builder differs between the branches: the level builder uses the level
            // title and sets isLevel to true.
            if (achievement is LevelAchievementCard) {
                setState {
                    buildPromptState(reachLabel, reachResource, reachText, shareSource, isMaxAchievement, this)
                }
            } else {
                setState {
                    buildDefaultState(reachLabel, reachResource, reachText, shareSource, isMaxAchievement, this)
                }
            }
            // Sent after the state is set; the third argument joins the share source with a name
            // chosen from isMaxAchievement.
            ProductEventTracker.trackProductEvent(
                getApp(),
                StringDecoder.decode("", ""),
                shareSource + "" + EventLogger.chooseThirdName(isMaxAchievement)
            )
        }
    }

    /**
     * Copies the incoming state, so fields not listed here, such as path, keep their current
     * values; reachLabel.first becomes goalTips and reachLabel.second becomes goalTipsParams.
     */
    private fun buildPromptState(
        reachLabel: Pair<String, String>,
        reachResource: Int,
        reachText: String,
        shareSource: String,
        isMaxAchievement : Boolean,
        state: AchievementShareState
    ): AchievementShareState {
        val title = AppContext.appContext.getString(Titles.levelTitle)
        val shareContent = reachLabel.first
        val labelParams = reachLabel.second
        return state.copy(
            title = title,
            iconId = reachResource,
            name = reachText,
            goalTips = shareContent,
            goalTipsParams = labelParams,
            isLevel = true,
            source = shareSource,
            isMaxLevel = isMaxAchievement
        )
    }

    /**
     * Uses the same field mapping as buildPromptState, but with the default title and isLevel set
     * to false.
     */
    private fun buildDefaultState(
        reachLabel: Pair<String, String>,
        reachResource: Int,
        reachText: String,
        shareSource: String,
        isMaxAchievement : Boolean,
        state: AchievementShareState
    ): AchievementShareState {
        val title = AppContext.appContext.getString(Titles.defaultTitle)
        val shareContent = reachLabel.first
        val labelParams = reachLabel.second
        return state.copy(
            title = title,
            iconId = reachResource,
            name = reachText,
            goalTips = shareContent,
            goalTipsParams = labelParams,
            isLevel = false,
            source = shareSource,
            isMaxLevel = isMaxAchievement
        )
    }

    private fun reduce(event: ShareEvent, state: AchievementShareState): AchievementShareState {
        // The cast assumes a FileAdd event, which onEvent checks before calling; any other event
        // type would throw ClassCastException here.
        return state.copy(path = (event as ShareEvent.FileAdd).path)
    }

    fun onEvent(event: ShareEvent) {
        // Other ShareEvent kinds are ignored and leave the state unchanged.
        if (event is ShareEvent.FileAdd) {
            setState {
                reduce(event, state = this)
            }
        }
    }

    override fun initialState(): AchievementShareState {
        // Reads the source with the decoded key directly, without the property-name fallback used
        // in init.
        val source = getHandle().get<String>(StringDecoder.decode("", "")) ?: ""
        val state =
            AchievementShareState(source = source)
        // The state passes through withInitialState before it becomes the starting state.
        return withInitialState(state)
    }
}
