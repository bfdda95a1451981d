/*
 * Drives a four-page guide flow, pages 0 to 3 collecting gender, height, weight and age, as a view
 * model that holds an immutable GuideState and emits GuideEffect values. The UI passes GuideEvent
 * objects into onEvent, which reads one state snapshot and builds each new state through the pure
 * copy helpers in the companion object. It hands chosen values to StepUtils, with height and
 * weight written on the IO dispatcher, and records analytics through CoreTracker. Continue and
 * Skip advance pageIndex, Back lowers it, and leaving the last page or closing sends BackClick.
 * requestPermissionIfNeeded separately drives bannerAdState from ad, IAP and permission checks.
 */
package app.guide2

import android.app.Activity
import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ads4.AdManager
import app.ads4.AdParamsProvider
import app.attrs.StringDecoder
import app.core3.AppContext
import app.events.CoreTracker
import app.events2.EventLogger
import app.health.UnitConverter
import app.iap.IapAbHelper
import app.remoteconfig.RemoteConfig
import app.steps.TimeFormatter.formatNumber
import app.steps.StepUtils
import app.convert.NumberConverter
import base.AppViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlayerViewModel(application: Application, savedStateHandle: SavedStateHandle) : AppViewModel<GuideState, GuideEffect>(application, savedStateHandle) {

    /**
     * Default heightUnit is 3 when StepUtils.isCurrentLocaleAllowed holds for the application,
     * otherwise 0. Together with leadingOffset below, the two defaults form the pair (3, 0) or (0,
     * 1).
     */
    private val trailingOffset = if (StepUtils.isCurrentLocaleAllowed(getApplication())) 3 else 0
    private val leadingOffset = if (StepUtils.isCurrentLocaleAllowed(getApplication())) 0 else 1

    init {
        // Applies the locale-based unit pair to the state at construction.
        updateState { applyLayoutPadding(this@PlayerViewModel, it) }
    }

    /**
     * Pure state builders: each returns a copy of the given GuideState with a few fields changed,
     * so onEvent can pass them straight to updateState.
     */
    private companion object {
        fun applyLayoutPadding(viewModel: PlayerViewModel, state: GuideState): GuideState = state.copy(
            heightUnit = viewModel.trailingOffset, weightUnit = viewModel.leadingOffset
        )
        /**
         * Chooses weightUnit from the height unit of the snapshot taken before the update.
         * heightUnit 0 gives 1, and any other value gives 0.
         */
        fun withToggledMode(previous: GuideState, state: GuideState): GuideState = state.copy(
            weightUnit = if (previous.heightUnit == 0) 1 else 0
        )
        fun withSetAge(event: GuideEvent.SaveAge, state: GuideState): GuideState = state.copy(
            age = event.age
        )
        fun withFirstFlag(state: GuideState): GuideState = state.copy(
            genderAnimEnd = true
        )
        fun withSecondFlag(state: GuideState): GuideState = state.copy(
            heightAnimEnd = true
        )
        fun withThirdFlag(state: GuideState): GuideState = state.copy(
            weightAnimEnd = true
        )
        fun withFourthFlag(state: GuideState): GuideState = state.copy(
            ageAnimEnd = true
        )
        fun withSpacingStep(state: GuideState): GuideState = state.copy(
            gender = 3
        )
        /**
         * Skip default for height: 175 with the locale-default height unit. weightUnit is left as
         * it is.
         */
        fun withTopOffset(viewModel: PlayerViewModel, state: GuideState): GuideState = state.copy(
            height = 175f, heightUnit = viewModel.trailingOffset
        )
        /**
         * Skip default for weight: 70 run through kgToPoundsFloat, stored with the locale-default
         * weight unit whatever unit the state had before.
         */
        fun withBottomOffset(viewModel: PlayerViewModel, state: GuideState): GuideState = state.copy(
            weight = UnitConverter.kgToPoundsFloat(70f).toFloat(),
            weightUnit = viewModel.leadingOffset
        )
        /**
         * Sets pageIndex from the page passed in, which is the snapshot's, not from the current
         * state. For example, page 1 always yields 2.
         */
        fun withIncrementedIndex(index: Int, state: GuideState): GuideState = state.copy(
            pageIndex = index + 1
        )
        fun withCountEight(state: GuideState): GuideState = state.copy(
            age = 25
        )
        /**
         * Gives the same result as withIncrementedIndex. The Continue path uses this one.
         */
        fun withNextIndex(index: Int, state: GuideState): GuideState = state.copy(
            pageIndex = index + 1
        )
        /**
         * Works on the current state. onEvent calls it only when the snapshot's pageIndex is not
         * 0.
         */
        fun withDecrementedIndex(state: GuideState): GuideState = state.copy(
            pageIndex = state.pageIndex - 1
        )
        fun withSetIndex(event: GuideEvent.OnClickGender, state: GuideState): GuideState = state.copy(
            gender = event.gender
        )
        fun withSetProgress(event: GuideEvent.SaveHeight, state: GuideState): GuideState = state.copy(
            height = event.height
        )
        /**
         * Setting the height unit also sets the matching weight unit. heightUnit 0 gives
         * weightUnit 1, and 3 gives 0.
         */
        fun withSetOffset(event: GuideEvent.SaveHeightUnit, state: GuideState): GuideState = state.copy(
            heightUnit = event.heightUnit,
            weightUnit = if (event.heightUnit == 0) 1 else 0
        )
        fun withSetSpeed(event: GuideEvent.SaveWeight, state: GuideState): GuideState = state.copy(
            weight = event.weight
        )
        /**
         * Reverse pairing: weightUnit 1 gives heightUnit 0, and any other weightUnit gives
         * heightUnit 3.
         */
        fun withToggledIndex(event: GuideEvent.SaveWeightUnit, state: GuideState): GuideState {
            val unit = event.weightUnit
            return state.copy(
                heightUnit = if (event.weightUnit == 1) 0 else 3,
                weightUnit = unit
            )
        }
        /**
         * Callback target for the permission request. A grant moves bannerAdState to 2, a denial
         * to 0.
         */
        fun setAndReturnState(viewModel: PlayerViewModel, granted: Boolean): Unit = viewModel.updateState { withFlagFromBool(granted, it) }
        fun withFlagFromBool(granted: Boolean, state: GuideState): GuideState = state.copy(
            bannerAdState = if (granted) 2 else 0
        )
        fun withIntValue(index: Int, state: GuideState): GuideState = state.copy(
            bannerAdState = index
        )
    }

    /**
     * value and page are a snapshot taken on entry. Every branch choice below uses them, even
     * after updateState calls.
     */
    fun onEvent(event: GuideEvent) {
        val value = state.value
        val page = value.pageIndex
        // Continue stores the current page's answer and moves to page + 1. From page 3 or beyond
        // it finishes instead.
        if (event is GuideEvent.OnClickContinue) {
            if (page < 3) {
                if (page != 0) {
                    if (page != 1) {
                        if (page == 2) {
                            // Weight goes through poundsToKgFloat when weightUnit is 1 and is sent
                            // unchanged otherwise, together with the unit. The write runs on the
                            // IO dispatcher.
                            val weightValue = if (value.weightUnit == 1) UnitConverter.poundsToKgFloat(value.weight).toFloat() else value.weight
                            viewModelScope.launch(Dispatchers.IO) { StepUtils.startUpdate(AppContext.getAppContext(), weightValue, value.weightUnit) }
                        }
                    } else {
                        // Height goes through cmToInchesFloat when heightUnit is 3.
                        // withToggledMode then aligns weightUnit with the confirmed height unit
                        // (heightUnit 0 makes weightUnit 1) before the weight page shows.
                        val heightValue = if (value.heightUnit == 3) UnitConverter.cmToInchesFloat(value.height).toFloat() else value.height
                        updateState { withToggledMode(value, it) }
                        viewModelScope.launch(Dispatchers.IO) { StepUtils.scheduleStepCheck(AppContext.getAppContext(), heightValue, value.heightUnit) }
                    }
                } else {
                    // -1 means no gender was chosen. The target is then left unset here and
                    // defaults to 3 on the last page.
                    if (value.gender != -1) {
                        StepUtils.setStepTarget(value.gender)
                    }
                }
                updateState { withNextIndex(page, it) }
            } else {
                // Finishing: an unchosen gender falls back to target 3, the age becomes the
                // threshold, and BackClick is sent.
                if (value.gender == -1) {
                    StepUtils.setStepTarget(3)
                }
                StepUtils.setThreshold(value.age)
                sendEffect(GuideEffect.BackClick)
            }
            // Analytics run only when isFromLanguage is set. Each page 0 to 3 sends one immediate
            // event carrying EventLogger.chooseFirstName of the banner flag, followed by the
            // page's chosen value.
            if (value.isFromLanguage) {
                if (page != 0) {
                    if (page != 1) {
                        if (page != 2) {
                            if (page == 3) {
                                CoreTracker.trackEventImmediate(AppContext.getAppContext(), StringDecoder.decode("", ""), EventLogger.chooseFirstName(value.countryCanShowGuideBannerAd))
                            }
                        } else {
                            CoreTracker.trackEventImmediate(AppContext.getAppContext(), StringDecoder.decode("", ""), EventLogger.chooseFirstName(value.countryCanShowGuideBannerAd))
                        }
                    } else {
                        CoreTracker.trackEventImmediate(AppContext.getAppContext(), StringDecoder.decode("", ""), EventLogger.chooseFirstName(value.countryCanShowGuideBannerAd))
                    }
                } else {
                    CoreTracker.trackEventImmediate(AppContext.getAppContext(), StringDecoder.decode("", ""), EventLogger.chooseFirstName(value.countryCanShowGuideBannerAd))
                }
                // logCurrentValue reads state.value itself rather than the snapshot, so it sees
                // the state as changed by the updates above.
                logCurrentValue(page)
            }
        } else if (event is GuideEvent.OnClickClose) {
            if (value.isFromLanguage) {
                if (page != 0) {
                    if (page != 1) {
                        if (page != 2) {
                            if (page == 3) {
                                CoreTracker.trackEventImmediate(AppContext.getAppContext(), StringDecoder.decode("", ""), EventLogger.chooseFirstName(value.countryCanShowGuideBannerAd))
                            }
                        } else {
                            CoreTracker.trackEventImmediate(AppContext.getAppContext(), StringDecoder.decode("", ""), EventLogger.chooseFirstName(value.countryCanShowGuideBannerAd))
                        }
                    } else {
                        CoreTracker.trackEventImmediate(AppContext.getAppContext(), StringDecoder.decode("", ""), EventLogger.chooseFirstName(value.countryCanShowGuideBannerAd))
                    }
                } else {
                    CoreTracker.trackEventImmediate(AppContext.getAppContext(), StringDecoder.decode("", ""), EventLogger.chooseFirstName(value.countryCanShowGuideBannerAd))
                }
                logCurrentValue(page)
            }
            // Close always sends BackClick, whether or not analytics ran.
            sendEffect(GuideEffect.BackClick)
        } else if (event is GuideEvent.OnClickBack) {
            // On the first page, Back leaves the guide through the NextClick effect. On any other
            // page it goes one page back.
            if (value.pageIndex == 0) {
                sendEffect(GuideEffect.NextClick)
            } else {
                updateState { withDecrementedIndex(it) }
            }
            // Back events go through trackEvent with no extra argument and log no chosen value.
            if (value.isFromLanguage) {
                if (page != 0) {
                    if (page != 1) {
                        if (page != 2) {
                            if (page == 3) {
                                CoreTracker.trackEvent(AppContext.getAppContext(), StringDecoder.decode("", ""))
                            }
                        } else {
                            CoreTracker.trackEvent(AppContext.getAppContext(), StringDecoder.decode("", ""))
                        }
                    } else {
                        CoreTracker.trackEvent(AppContext.getAppContext(), StringDecoder.decode("", ""))
                    }
                } else {
                    CoreTracker.trackEvent(AppContext.getAppContext(), StringDecoder.decode("", ""))
                }
            }
        } else if (event is GuideEvent.OnClickGender) {
            // Stores the choice, then re-enters onEvent with Continue. That call takes a fresh
            // snapshot and advances from the current page.
            updateState { withSetIndex(event, it) }
            onEvent(GuideEvent.OnClickContinue)
        } else if (event is GuideEvent.SaveHeight) {
            updateState { withSetProgress(event, it) }
        } else if (event is GuideEvent.SaveHeightUnit) {
            updateState { withSetOffset(event, it) }
        } else if (event is GuideEvent.SaveWeight) {
            updateState { withSetSpeed(event, it) }
        } else if (event is GuideEvent.SaveWeightUnit) {
            updateState { withToggledIndex(event, it) }
        } else if (event is GuideEvent.SaveAge) {
            updateState { withSetAge(event, it) }
        } else if (event is GuideEvent.OnClickNext) {
            // Marks the animation of the current page as finished. A pageIndex outside 0 to 3
            // changes nothing.
            val currentPage = value.pageIndex
            if (currentPage != 0) {
                if (currentPage != 1) {
                    if (currentPage != 2) {
                        if (currentPage == 3) {
                            updateState { withFourthFlag(it) }
                        }
                    } else {
                        updateState { withThirdFlag(it) }
                    }
                } else {
                    updateState { withSecondFlag(it) }
                }
            } else {
                updateState { withFirstFlag(it) }
            }
        } else if (event is GuideEvent.OnClickSkip) {
            // Skip writes fixed defaults for the current page instead of user input: gender 3,
            // height 175, weight 70 through kgToPoundsFloat, and age 25 on the last page. It then
            // advances or finishes as Continue does.
            if (page < 3) {
                if (page != 0) {
                    if (page != 1) {
                        if (page == 2) {
                            updateState { withBottomOffset(this@PlayerViewModel, it) }
                            // The value sent to StepUtils depends on the snapshot's weightUnit: 1
                            // sends 70, and any other unit sends kgToPoundsFloat(70). The unit
                            // passed along is also the snapshot's, not the one withBottomOffset
                            // wrote.
                            val weightValue = if (value.weightUnit != 1) UnitConverter.kgToPoundsFloat(70f).toFloat() else 70f
                            viewModelScope.launch(Dispatchers.IO) { StepUtils.startUpdate(getApplication(), weightValue, value.weightUnit) }
                        }
                    } else {
                        updateState { withTopOffset(this@PlayerViewModel, it) }
                        // Likewise, 175 is converted with cmToInchesFloat only when the snapshot's
                        // heightUnit is 3, and the snapshot's unit is the one passed on.
                        val heightValue = if (value.heightUnit == 3) UnitConverter.cmToInchesFloat(175f).toFloat() else 175f
                        viewModelScope.launch(Dispatchers.IO) { StepUtils.scheduleStepCheck(AppContext.getAppContext(), heightValue, value.heightUnit) }
                    }
                } else {
                    updateState { withSpacingStep(it) }
                    StepUtils.setStepTarget(3)
                }
                updateState { withIncrementedIndex(page, it) }
            } else {
                updateState { withCountEight(it) }
                sendEffect(GuideEffect.BackClick)
            }
            // Picks a page name for the skip event. A page outside 0 to 3 gets its own fallback
            // name.
            val pageName = if (page != 0) {
                if (page != 1) {
                    if (page != 2) {
                        if (page != 3) StringDecoder.decode("", "") else StringDecoder.decode("", "")
                    } else StringDecoder.decode("", "")
                } else StringDecoder.decode("", "")
            } else StringDecoder.decode("", "")
            // Unlike the other branches, the skip event is tracked regardless of isFromLanguage.
            CoreTracker.trackEvent(getApplication(), StringDecoder.decode("", ""), pageName)
        } else {
            // Reached only by a GuideEvent subtype that no branch above checks.
            throw NoWhenBranchMatchedException()
        }
    }

    override fun initialState(): GuideState {
        // isFromLanguage comes from the saved-state arguments. It is false when the key is
        // missing, true when the key is present but holds null, and otherwise the stored Boolean.
        val isFromLanguage = if (savedStateHandle.contains(StringDecoder.decode("", ""))) {
            savedStateHandle.get<Boolean>(StringDecoder.decode("", "")) ?: true
        } else false
        // Read once here. requestPermissionIfNeeded and the Continue and Close analytics later use
        // this stored flag.
        val canShowBanner = RemoteConfig.canShowGuideBannerAd(getApplication())
        return initState(
            GuideState(
                isFromLanguage = isFromLanguage,
                countryCanShowGuideBannerAd = canShowBanner
            )
        )
    }

    // Banner state: 0 = no banner, 1 = waiting for the request's result, 2 = allowed
    fun requestPermissionIfNeeded(activity: Activity) {
        // Ads hidden or the remote flag off gives 0, and IAP enabled together with guide style B
        // also gives 0. Otherwise an existing grant gives 2 at once, while a missing grant starts
        // the request and sets 1 until setAndReturnState delivers the answer.
        val adState = if (!AdManager.shouldHideAds(getApplication()) && state.value.countryCanShowGuideBannerAd) {
            if (!IapAbHelper.isIapEnabled() || !IapAbHelper.isGuideStyleB()) {
                val permissionRequester = AdParamsProvider.permissionRequester
                if (!permissionRequester.isGranted) {
                    permissionRequester.requestPermission(activity) { it -> setAndReturnState(this, it) }
                    1
                } else 2
            } else 0
        } else 0
        updateState { withIntValue(adState, it) }
    }

    private fun logCurrentValue(page: Int) {
        // Builds a label for every answer but tracks only the one for the page passed in: 0
        // gender, 1 height, 2 weight, 3 age.
        val value = state.value
        val gender = value.gender
        // Gender 1 and gender 2 each have their own label. Any other value, including -1 and the
        // skip default 3, shares a third label.
        val genderLabel = if (gender != 1) {
            if (gender != 2) StringDecoder.decode("", "") else StringDecoder.decode("", "")
        } else StringDecoder.decode("", "")
        // heightUnit 0 logs the raw height. Otherwise the height goes through cmToInchesFloat and
        // is split into feet and inches.
        val heightLabel = if (value.heightUnit == 0) {
            value.height.toString() + ""
        } else {
            val (feet, inches) = UnitConverter.toFeetAndInches(UnitConverter.cmToInchesFloat(value.height).toDouble())
            // If the rounded inches come out as 12, the carry moves into feet: feet 5 with 12 logs
            // as 6.0, while feet 5 with 7 logs as 5.7.
            val roundedInches = NumberConverter.toRoundedInt(inches)
            (feet + roundedInches / 12).toString() + "." + (roundedInches % 12).toString() + ""
        }
        // Weight is formatted with formatNumber, after poundsToKgFloat when weightUnit is 1. This
        // is the same conversion Continue applies before sending weight to StepUtils.
        val weightLabel = if (value.weightUnit == 1) {
            formatNumber(UnitConverter.poundsToKgFloat(value.weight).toFloat()).toString() + ""
        } else {
            formatNumber(value.weight).toString() + ""
        }
        val ageLabel = value.age.toString()
        // Uses deferred tracking, unlike the immediate page events sent in onEvent.
        if (page != 0) {
            if (page != 1) {
                if (page != 2) {
                    if (page == 3) {
                        CoreTracker.trackEventDeferred(AppContext.getAppContext(), StringDecoder.decode("", ""), ageLabel)
                    }
                } else {
                    CoreTracker.trackEventDeferred(AppContext.getAppContext(), StringDecoder.decode("", ""), weightLabel)
                }
            } else {
                CoreTracker.trackEventDeferred(AppContext.getAppContext(), StringDecoder.decode("", ""), heightLabel)
            }
        } else {
            CoreTracker.trackEventDeferred(AppContext.getAppContext(), StringDecoder.decode("", ""), genderLabel)
        }
    }
}
