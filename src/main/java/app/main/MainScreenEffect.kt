/*
 * Defines the closed set of effects the main screen can emit as ActionEvent values: objects with
 * no payload for lifecycle, refresh and reset signals, and data classes that carry positions,
 * flags, resource ids and step counts.
 */
package app.main

import base.ActionEvent

sealed class MainScreenEffect : ActionEvent {
  data object Loaded : MainScreenEffect()
  data object Started : MainScreenEffect()
  data object Resumed : MainScreenEffect()
  data object Paused : MainScreenEffect()
  data object Stopped : MainScreenEffect()
  data object Refreshed : MainScreenEffect()
  data object Reset : MainScreenEffect()
  data object Cleared : MainScreenEffect()

  /**
   * fromBottomSwitch is a var, so it can change after the effect is created, and equals and
   * hashCode then use its current value.
   */
  data class SwitchDateTabEffect(
    val position: Int,
    var fromBottomSwitch: Boolean
  ) : MainScreenEffect()

  data class BottomTabSelectedChanged(
    val position: Int,
    val shouldShowAd: Boolean
  ) : MainScreenEffect()

  data class UpdateTodayStepDataBaseEffect(
    val isKill: Boolean
  ) : MainScreenEffect()

  data class SaveLanguageEffect(val index: Int) : MainScreenEffect()

  data class ShowNewRecord(val steps: Int) : MainScreenEffect()

  data class TrackerAddDataToastEffect(
    val iconId: Int,
    val messageId: Int
  ) : MainScreenEffect()
}
