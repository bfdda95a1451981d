/*
 * A sealed hierarchy of event values: data classes carrying a payload (times, goals, positions,
 * page types, flags, update and weather info), plain singleton objects with no payload, and data
 * objects. Receivers branch on the subtype with `when`. Because the class is sealed, the compiler
 * knows every subtype and can check that branches are exhaustive. The only mutable state is the
 * `var` fields of some data classes, which can be reassigned after an event is built. No call
 * order is needed, since nothing here runs logic except `toString` and `hashCode`.
 */
package app.main

import app.attrs.StringDecoder
import com.google.android.play.core.appupdate.AppUpdateInfo
import weather.forecast.CurrentInfo

/**
 * Being sealed, every subclass must be declared in this package and module. Adding a new event
 * here forces each `when` over ViewEvent that has no `else` branch to handle it before it compiles
 * again.
 */
sealed class ViewEvent {
    /**
     * `time` may be null, so a receiver must handle that case. As a data class, two instances with
     * the same time (both null included) are equal and share a hash code.
     */
    data class AddBpDataUpdate(val time: Long?) : ViewEvent()

    /**
     * Each object like this is a single instance with no payload. Equality stays the default
     * identity check, which works because only one instance exists. `hashCode` returns the fixed
     * literal instead of an identity hash, so it is the same on every run. `toString` calls
     * StringDecoder.decode on every call and caches nothing, so the text shown in logs for these
     * events depends entirely on that decoder.
     */
    object Event637465469 : ViewEvent() {
        override fun hashCode(): Int = 637465469

        override fun toString(): String = StringDecoder.decode("", "")
    }

    /**
     * Same shape as AddBpDataUpdate but a separate class. An instance of each with the same time
     * is never equal, and `when` must match them separately.
     */
    data class AddHeartRateDataUpdate(val time: Long?) : ViewEvent()

    /**
     * Wraps the AppUpdateInfo from the Play in-app update library as given. Nothing here checks
     * its availability or install state.
     */
    data class AppUpgradeInit(val appUpdateInfo: AppUpdateInfo) : ViewEvent()

    /**
     * `goal` is a `var`, and the generated `equals` and `hashCode` read its current value. If a
     * handler reassigns it while the event is held in a hash set or used as a map key, the event
     * may no longer be found there.
     */
    data class CalorieGoalChanged(var goal: Int) : ViewEvent()

    object Event196188565 : ViewEvent() {
        override fun hashCode(): Int = 196188565

        override fun toString(): String = StringDecoder.decode("", "")
    }

    /**
     * A negative literal is as valid a hash code as a positive one. Only the fixed value matters
     * to hash-based lookups.
     */
    object EventMinus1565297402 : ViewEvent() {
        override fun hashCode(): Int = -1565297402

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event894497536 : ViewEvent() {
        override fun hashCode(): Int = 894497536

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object EventMinus1087398920 : ViewEvent() {
        override fun hashCode(): Int = -1087398920

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event1409678761 : ViewEvent() {
        override fun hashCode(): Int = 1409678761

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object EventMinus975063286 : ViewEvent() {
        override fun hashCode(): Int = -975063286

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event692248207 : ViewEvent() {
        override fun hashCode(): Int = 692248207

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event1546352036 : ViewEvent() {
        override fun hashCode(): Int = 1546352036

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event1099084867 : ViewEvent() {
        override fun hashCode(): Int = 1099084867

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object EventMinus1922897149 : ViewEvent() {
        override fun hashCode(): Int = -1922897149

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object EventMinus626914795 : ViewEvent() {
        override fun hashCode(): Int = -626914795

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event2072050247 : ViewEvent() {
        override fun hashCode(): Int = 2072050247

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event1318512061 : ViewEvent() {
        override fun hashCode(): Int = 1318512061

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event1114560001 : ViewEvent() {
        override fun hashCode(): Int = 1114560001

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event1850845831 : ViewEvent() {
        override fun hashCode(): Int = 1850845831

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event799451486 : ViewEvent() {
        override fun hashCode(): Int = 799451486

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event1588530399 : ViewEvent() {
        override fun hashCode(): Int = 1588530399

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event1066965891 : ViewEvent() {
        override fun hashCode(): Int = 1066965891

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event1067683744 : ViewEvent() {
        override fun hashCode(): Int = 1067683744

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object EventMinus1432860384 : ViewEvent() {
        override fun hashCode(): Int = -1432860384

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event1552602650 : ViewEvent() {
        override fun hashCode(): Int = 1552602650

        override fun toString(): String = StringDecoder.decode("", "")
    }

    /**
     * `toPageType` is a plain Int with no range check here. Any mapping from number to page is
     * left to the receiver.
     */
    data class ClickSmallCircleValue(val toPageType: Int) : ViewEvent()

    object Event1942141976 : ViewEvent() {
        override fun hashCode(): Int = 1942141976

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object EventMinus182286332 : ViewEvent() {
        override fun hashCode(): Int = -182286332

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event1989763328 : ViewEvent() {
        override fun hashCode(): Int = 1989763328

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event126012995 : ViewEvent() {
        override fun hashCode(): Int = 126012995

        override fun toString(): String = StringDecoder.decode("", "")
    }

    /**
     * Unlike the nullable time in AddBpDataUpdate, this time is a non-null Long, so a receiver can
     * use it without a null check.
     */
    data class ClickTrackerWeekItem(val time: Long) : ViewEvent()

    object EventMinus1322226899 : ViewEvent() {
        override fun hashCode(): Int = -1322226899

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object EventMinus1509156860 : ViewEvent() {
        override fun hashCode(): Int = -1509156860

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object EventMinus5111725 : ViewEvent() {
        override fun hashCode(): Int = -5111725

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object EventMinus1087965317 : ViewEvent() {
        override fun hashCode(): Int = -1087965317

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event459434813 : ViewEvent() {
        override fun hashCode(): Int = 459434813

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object EventMinus2110142295 : ViewEvent() {
        override fun hashCode(): Int = -2110142295

        override fun toString(): String = StringDecoder.decode("", "")
    }

    /**
     * With the default, CloseSmartStepGoalPanel() equals CloseSmartStepGoalPanel(false). Only
     * callers that pass true ask for the toast.
     */
    data class CloseSmartStepGoalPanel(val needToast: Boolean = false) : ViewEvent()

    object EventMinus1828036921 : ViewEvent() {
        override fun hashCode(): Int = -1828036921

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event552350235 : ViewEvent() {
        override fun hashCode(): Int = 552350235

        override fun toString(): String = StringDecoder.decode("", "")
    }

    /**
     * Only `selectedToday` is required. For example, DaySwitchViewPager(true) has isClickTopBack
     * and isDragged both false, and equals DaySwitchViewPager(true, false, false).
     */
    data class DaySwitchViewPager(val selectedToday: Boolean, val isClickTopBack: Boolean = false, val isDragged: Boolean = false) : ViewEvent()

    /**
     * `toString` is overridden, but the generated `equals`, `hashCode` and `copy` still use both
     * `goal` and `flag`. Since both are `var`, the same caveat about mutating them in hash
     * collections holds.
     */
    data class DistanceGoalChanged(var goal: Float, var flag: Boolean) : ViewEvent() {
        override fun toString(): String {
            // String concatenation turns the Float and Boolean into text. For example, goal 5.5f
            // prints as 5.5 and flag prints as true or false. Only the goal gets a label in this
            // text.
            return "DistanceGoalChanged(goal=" + goal + "" + flag + ")"
        }
    }

    /**
     * Carries the EditIconInfo instance as handed in. Equality of this event follows whatever
     * `equals` EditIconInfo has.
     */
    data class EditStepDotTipsLocationChanged(val editStepInfo: EditIconInfo) : ViewEvent()

    object EventMinus187318464 : ViewEvent() {
        override fun hashCode(): Int = -187318464

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event1841627 : ViewEvent() {
        override fun hashCode(): Int = 1841627

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object EventMinus944435393 : ViewEvent() {
        override fun hashCode(): Int = -944435393

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object EventMinus622560628 : ViewEvent() {
        override fun hashCode(): Int = -622560628

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object EventMinus1545535025 : ViewEvent() {
        override fun hashCode(): Int = -1545535025

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event803554868 : ViewEvent() {
        override fun hashCode(): Int = 803554868

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object EventMinus1098475454 : ViewEvent() {
        override fun hashCode(): Int = -1098475454

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object EventMinus192702177 : ViewEvent() {
        override fun hashCode(): Int = -192702177

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event1358290510 : ViewEvent() {
        override fun hashCode(): Int = 1358290510

        override fun toString(): String = StringDecoder.decode("", "")
    }

    /**
     * 跳转成就等级页面
     */
    data class HomeGoToAchievementLevelPage(val state: MainAchievementState) : ViewEvent()

    object EventMinus158653315 : ViewEvent() {
        override fun hashCode(): Int = -158653315

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event380961842 : ViewEvent() {
        override fun hashCode(): Int = 380961842

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event34198315 : ViewEvent() {
        override fun hashCode(): Int = 34198315

        override fun toString(): String = StringDecoder.decode("", "")
    }

    data class MonthSwitchViewPager(val selectedToday: Boolean, val isClickTopBack: Boolean = false, val isDragged: Boolean = false) : ViewEvent()

    /**
     * `question` is nullable, so the event can be sent with no question at all. A receiver must
     * tell null apart from a given string.
     */
    data class OpenTorviMexChat(val question: String?) : ViewEvent()

    object EventMinus2054215648 : ViewEvent() {
        override fun hashCode(): Int = -2054215648

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object EventMinus241049423 : ViewEvent() {
        override fun hashCode(): Int = -241049423

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event1411679631 : ViewEvent() {
        override fun hashCode(): Int = 1411679631

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object EventMinus2068938044 : ViewEvent() {
        override fun hashCode(): Int = -2068938044

        override fun toString(): String = StringDecoder.decode("", "")
    }

    /**
     * `position` is a reassignable Int with no bounds check here. A handler that indexes a list
     * with it must guard the range itself.
     */
    data class PageChanged(var position: Int) : ViewEvent()

    object EventMinus40045643 : ViewEvent() {
        override fun hashCode(): Int = -40045643

        override fun toString(): String = StringDecoder.decode("", "")
    }

    /**
     * The single flag is the only payload. Two events with the same flag compare equal, so a
     * receiver that drops repeated equal values would skip the second one.
     */
    data class PgDialogClosedCheckEnter(val fromFirstDialog: Boolean) : ViewEvent()

    /**
     * Unlike the other flags in this class, `shouldShowAd` defaults to true. PositionChanged(2)
     * equals PositionChanged(2, true) but not PositionChanged(2, false).
     */
    data class PositionChanged(var position: Int, var shouldShowAd: Boolean = true) : ViewEvent()

    object Event1612875667 : ViewEvent() {
        override fun hashCode(): Int = 1612875667

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object EventMinus1992101293 : ViewEvent() {
        override fun hashCode(): Int = -1992101293

        override fun toString(): String = StringDecoder.decode("", "")
    }

    /**
     * The Boolean is passed through unchanged. Reading it is left to the receiver.
     */
    data class ResumeCheckBpHrAddDataToast(val ignoreReminderDialog: Boolean) : ViewEvent()

    /**
     * Any string is accepted as `languageCode`. No format or emptiness check happens here.
     */
    data class SaveLanguage(val languageCode: String) : ViewEvent()

    /**
     * `level` is a mutable Int with no range check. The receiver must clamp or reject values it
     * cannot store.
     */
    data class SaveSensitivityLevel(var level: Int) : ViewEvent()

    object Event1690632700 : ViewEvent() {
        override fun hashCode(): Int = 1690632700

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object EventMinus209119647 : ViewEvent() {
        override fun hashCode(): Int = -209119647

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event1965484493 : ViewEvent() {
        override fun hashCode(): Int = 1965484493

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event600772129 : ViewEvent() {
        override fun hashCode(): Int = 600772129

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event628189040 : ViewEvent() {
        override fun hashCode(): Int = 628189040

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object EventMinus665110784 : ViewEvent() {
        override fun hashCode(): Int = -665110784

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event1281052807 : ViewEvent() {
        override fun hashCode(): Int = 1281052807

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object EventMinus1531557773 : ViewEvent() {
        override fun hashCode(): Int = -1531557773

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object EventMinus396612372 : ViewEvent() {
        override fun hashCode(): Int = -396612372

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object EventMinus2053908061 : ViewEvent() {
        override fun hashCode(): Int = -2053908061

        override fun toString(): String = StringDecoder.decode("", "")
    }

    /**
     * Same shape as CalorieGoalChanged and TimeGoalChanged: a mutable Int goal. They are separate
     * classes, so equal goals in different classes never compare equal.
     */
    data class StepGoalChanged(var goal: Int) : ViewEvent()

    object Event1865441375 : ViewEvent() {
        override fun hashCode(): Int = 1865441375

        override fun toString(): String = StringDecoder.decode("", "")
    }

    /**
     * `isStart` is the only payload. Both true and false are carried by the same class, so the
     * receiver branches on the field rather than on the type.
     */
    data class StepStatusAutoChanged(val isStart: Boolean) : ViewEvent()

    object EventMinus1094375571 : ViewEvent() {
        override fun hashCode(): Int = -1094375571

        override fun toString(): String = StringDecoder.decode("", "")
    }

    /**
     * `index` is an unchecked Int. The receiver must make sure it points at an existing animation
     * before using it.
     */
    data class StopComboAnim(val index: Int) : ViewEvent()

    /**
     * `fromBottomSwitch` defaults to false. SwitchDateTab(1) equals SwitchDateTab(1, false), and
     * both fields are `var`, so a handler can change them after the event is built.
     */
    data class SwitchDateTab(var position: Int, var fromBottomSwitch: Boolean = false) : ViewEvent()

    object Event625987442 : ViewEvent() {
        override fun hashCode(): Int = 625987442

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event400754987 : ViewEvent() {
        override fun hashCode(): Int = 400754987

        override fun toString(): String = StringDecoder.decode("", "")
    }

    /**
     * Syncing on and off travel through one class. A receiver keeping the last value sees each
     * change as a new, unequal event.
     */
    data class SyncStateChanged(val isSyncing: Boolean) : ViewEvent()

    /**
     * A mutable Int goal with no range check. The equality and hash caveats of `var` fields apply
     * here too.
     */
    data class TimeGoalChanged(var goal: Int) : ViewEvent()

    object EventMinus1012847173 : ViewEvent() {
        override fun hashCode(): Int = -1012847173

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object EventMinus880651091 : ViewEvent() {
        override fun hashCode(): Int = -880651091

        override fun toString(): String = StringDecoder.decode("", "")
    }

    /**
     * Carries the CurrentInfo object from the weather package as given. This class does not copy
     * or check it.
     */
    data class UpdateCurrentWeatherInfo(val currentInfo: CurrentInfo) : ViewEvent()

    object EventMinus9473419 : ViewEvent() {
        override fun hashCode(): Int = -9473419

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event783743678 : ViewEvent() {
        override fun hashCode(): Int = 783743678

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event66488371 : ViewEvent() {
        override fun hashCode(): Int = 66488371

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event1955867190 : ViewEvent() {
        override fun hashCode(): Int = 1955867190

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Event1194102857 : ViewEvent() {
        override fun hashCode(): Int = 1194102857

        override fun toString(): String = StringDecoder.decode("", "")
    }

    /**
     * `show` is the only payload. True and false are the two states carried by this one class.
     */
    data class UpgradeInstallTipsChanged(val show: Boolean) : ViewEvent()

    /**
     * Same fields and defaults as DaySwitchViewPager and MonthSwitchViewPager. A `when` must name
     * each of the three classes, because an instance of one never equals an instance of another.
     */
    data class WeekSwitchViewPager(val selectedToday: Boolean, val isClickTopBack: Boolean = false, val isDragged: Boolean = false) : ViewEvent()

    // Sent by the home screen's parts (cards, panels, tips and the home title)
    data object CloseGuide : ViewEvent()

    /**
     * A `data object` gets a generated `equals`, `hashCode` and `toString`. Its `toString` returns
     * the simple name, for example "CloseTips", so these print readably without the overrides the
     * numbered objects above carry.
     */
    data object CloseTips : ViewEvent()

    data object FeedbackClick : ViewEvent()

    data object EditStepClick : ViewEvent()

    data object WeatherClick : ViewEvent()

    data object WeatherHighlightDismiss : ViewEvent()

    data object ClickSmartStepGoalPanel : ViewEvent()

    data object GoalPanelClicked : ViewEvent()

    data object InstallUpdate : ViewEvent()

    data object IapDiscountClick : ViewEvent()

    data object HomeStartClick : ViewEvent()

    data object CountChanged : ViewEvent()

    data object ProgressChanged : ViewEvent()

    data object AnimationFinished : ViewEvent()

    /**
     * These objects carry no payload. A receiver can only tell them apart by type, so each needs
     * its own branch in `when`.
     */
    data object Clicked : ViewEvent()

    data object PrimaryClick : ViewEvent()

    data object SecondaryClick : ViewEvent()

    data object TertiaryClick : ViewEvent()

    /**
     * The generated `toString` of these objects returns their declared names, for example
     * "EventS". They carry no payload.
     */
    data object EventS : ViewEvent()

    data object EventT : ViewEvent()

    data object EventU : ViewEvent()

    data object EventF2 : ViewEvent()

    // An entry of the settings tab or of the tracker tab was tapped (MainSettingScreen, MainTrackerScreen)
    data class SettingItemClick(val item: Int) : ViewEvent()

    /**
     * `item` is a plain Int with no check here. A SettingItemClick and a TrackerItemClick with the
     * same item are still unequal, because they are different classes.
     */
    data class TrackerItemClick(val item: Int) : ViewEvent()
}
