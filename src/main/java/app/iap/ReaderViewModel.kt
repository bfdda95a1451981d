package app.iap

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.events.ParamLogger
import app.events.UserCounter
import app.events.ViewLogger
import app.remoteconfig.RemoteConfig
import app.settings2.PrefFlows
import app.settings2.SettingsStore
import app.math.NumberRounder
import app.steps.TimeFormatter.formatNumber
import kotlinx.coroutines.flow.first as t
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import base.AppViewModel

/**
 * Backs the subscription screen. It builds its state from the navigation arguments and price data,
 * then refreshes the discount timer and logs one entry event on the IO dispatcher.
 */
class ReaderViewModel(application: Application, saveState: SavedStateHandle) :
    AppViewModel<IapFunctionState, UiSideEffect>(application, saveState) {

    /**
     * Read through appContext() on each access, so the view model stores no context reference of
     * its own.
     */
    private val context get() = appContext()

    companion object{
        // Each Triple gives the unit, the display price and a numeric amount. Only the yearly
        // Triple's third value is used, rounded to two places, as the average monthly price. The
        // monthly price comes from pair3's second value. headList is copied from the incoming
        // state, so the list built in initialState survives.
        private fun createState(
            pair2: Triple<String, String, Double>,
            pair1: Triple<String, String, Double>,
            pair3: Pair<String, Double>,
            from: String,
            smartIapFrom: String,
            savePercent: String,
            hasRetentionDialog: Boolean,
            hasDiscount: Boolean,
            hideLightBg: Boolean,
            isCheckState: Boolean,
            isFromSecond: Boolean,
            index: Int,
            state: IapFunctionState
        ): IapFunctionState {
            return state.copy(
                yearPriceUnit = pair2.first,
                yearPrice = pair2.second,
                yearDiscountPrice = pair1.second,
                yearDiscountPriceUnit = pair1.first,
                yearAverageMonthlyPrice = NumberRounder.round(pair2.third.toDouble(), 2),
                monthPriceUnit = pair3.first,
                monthPrice = NumberRounder.round(pair3.second.toDouble(), 2),
                savePercent = savePercent,
                hasRetentionDialog = hasRetentionDialog,
                hasDiscount = hasDiscount,
                hideLightBg = hideLightBg,
                isCheckState = isCheckState,
                headList = state.headList,
                isFromSecondShowSubscribe = isFromSecond,
                initPageIndex = index,
                from = from,
                smartIapFrom = smartIapFrom
            )
        }

        // Used on Back. It switches the countdown off and leaves every other field as it is.
        private fun emptyState(state: IapFunctionState): IapFunctionState {
            return state.copy(
                timerEnabled = false
            )
        }
    }
    init {
        // A missing argument becomes an empty string. It then matches no key and falls through to
        // the default branches below.
        val from = saveState.get<String>(StringDecoder.decode("", "")) ?: ""
        val smartIapFrom = saveState.get<String>(StringDecoder.decode("", "")) ?: ""
        val pair2 = PurchaseManager.getYearlyPriceWithDefaults()
        val pair1 = PurchaseManager.getDiscountedPriceInfo()
        val pair3 = PurchaseManager.getMonthlyPriceInfo()
        var savePercent = ""
        // Any exception leaves savePercent as the empty string instead of failing construction.
        // Example: an average monthly price of 5.0 against a monthly price of 10.0 gives (1 - 0.5)
        // * 100 = 50.0, which is formatted and gets "%" appended.
        fun safeReturn(): String? {
            return try {
                val yearPrice = pair2.third.toDouble()
                val monthlyPrice = pair3.second.toDouble()
                val percent = (1.0 - yearPrice / monthlyPrice) * 100f
                formatNumber(percent) + "%"
            } catch (e: Exception) {
                null
            }
        }
        safeReturn()?.let {
            savePercent = it
        }
        val hasDiscount = PurchaseManager.hasLifetimeAccess()
        val isCheckState = PurchaseManager.shouldShowInterstitial(context)
        // The retention dialog is only offered when the interstitial check is false, the user has
        // lifetime access and the remote flag is on.
        val hasRetentionDialog = !isCheckState && hasDiscount && RemoteConfig.isGuideIapRetentionOn
        val hideLightBg = PurchaseManager.hasPremiumAccess()


        // Maps the entry source to the head page shown first: 2, 3 or 4 for the three matched
        // keys, and 0 otherwise. Every result is an id that exists in initialState's headList.
        fun getStatusIndex(): Int {
            return when (from) {
                StringDecoder.decode("", "") -> 2
                StringDecoder.decode("", "") -> 3
                StringDecoder.decode("", "") -> 4
                else -> 0
            }
        }

        val index = getStatusIndex()
        val isFromSecond = from == StringDecoder.decode("", "")
        // The price fields are set synchronously. Only the timer and the counter wait for the
        // coroutine below.
        setState {
            createState(
                pair2 = pair2,
                pair1 = pair1,
                pair3 = pair3,
                from = from,
                smartIapFrom = smartIapFrom,
                savePercent = savePercent,
                hasRetentionDialog = hasRetentionDialog,
                hasDiscount = hasDiscount,
                hideLightBg = hideLightBg,
                isCheckState = isCheckState,
                isFromSecond = isFromSecond,
                index = index,
                state = this
            )
        }
        viewModelScope.launch(Dispatchers.IO) {
            // Stays 0 unless the screen was opened from the second entry.
            var number = 0
            if (isFromSecond) {
                // Reads the current counter once with first(), then emits it plus one. Example: a
                // stored 2 becomes 3, and 3 is both kept in state and appended to the logged
                // value.
                val old = SettingsStore.secondShowSubscribeNums.t()
                SettingsStore.secondShowSubscribeNums.emit(old + 1)
                number = old + 1
            }

            val remainTime = IapDiscountDialogUtils.getCountDownTime()
            val isOpen = RemoteConfig.isHomeIapDiscountOpen
            val isPayEnabled = PrefFlows.enabledFlow.t()
            // The timer runs only while time remains, the remote switch is open and the enabled
            // preference is false. Until then it keeps the initial state's value.
            val timerEnabled = remainTime > 0 && isOpen && !isPayEnabled

            setState {
                this.copy(
                    timerEnabled = timerEnabled,
                    countDownTime = remainTime,
                    secondShowSubscribeNums = number
                )
            }

            // Exactly one event is logged, and the checks run in this order. The second-entry case
            // wins even if from would also match the finished or saving key.
            if (isFromSecond) {
                ParamLogger.logEvent(
                    context,
                    StringDecoder.decode("", ""),
                    getStatusText() + number
                )
            } else if (isFinishedState()) {
                ParamLogger.logEventWithParams(
                    context,
                    StringDecoder.decode("", ""),
                    getStatusText()
                )
            } else if (isSavingState()) {
                ViewLogger.logEvent(
                    context,
                    StringDecoder.decode("", ""),
                    getStatusText() + smartIapFrom
                )
            } else {
                UserCounter.logEvent(
                    context,
                    StringDecoder.decode("", ""),
                    getStatusText() + getStatusKey() + IapFunctionABHelper.getReshowSuffix()
                )
            }
            // Runs after the event is logged, on every entry path.
            IapFunctionABHelper.recordLastUpdated()
        }
    }

    /**
     * Only Back changes state. Every other action is ignored here.
     */
    fun onEvent(event: IapAction) {
        when (event) {
            is IapAction.Back -> setState { emptyState(this) }
            else -> {}
        }
    }

    /**
     * Reads hasDiscount from the current uiState, so it reflects the value written by the
     * constructor's first setState. It returns an empty string without a discount. For example,
     * the second-entry log value is then just the counter, such as "1".
     */
    fun getStatusText(): String {
        val currentState = uiState.value
        return if(currentState.hasDiscount) StringDecoder.decode("", "") else ""
    }

    /**
     * Keys on the from stored in uiState rather than the navigation argument. An unmatched or
     * empty value gets the default key.
     */
    fun getStatusKey(): String {
        val from = uiState.value.from
        return when (from) {
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            else -> StringDecoder.decode("", "")
        }
    }

    /**
     * Like isSavingState, this compares the stored from against a single decoded key.
     */
    fun isFinishedState(): Boolean {
        val from = uiState.value.from
        return from == StringDecoder.decode("", "")
    }

    fun isSavingState(): Boolean {
        return uiState.value.from == StringDecoder.decode("", "")
    }

    /**
     * Builds the five head items with ids 0 to 4. createState later copies this list forward, and
     * initPageIndex selects from it.
     */
    override fun initialState(): IapFunctionState {
        val headList = listOf(
            IapFunctionHeadItem(0,ResourceIds.headTitle0,ResourceIds.headDesc0, DrawableIds.headImage0),
            IapFunctionHeadItem(1,ResourceIds.headTitle1,ResourceIds.headDesc1, DrawableIds.headImage1),
            IapFunctionHeadItem(2,ResourceIds.headTitle2,ResourceIds.headDesc2, DrawableIds.headImage2),
            IapFunctionHeadItem(3,ResourceIds.headTitle3,ResourceIds.headDesc3, DrawableIds.headImage3),
            IapFunctionHeadItem(4,ResourceIds.headTitle4,ResourceIds.headDesc4, DrawableIds.headImage4),
        )
        // The new state is passed through initState before it becomes the starting value.
        return initState(
            IapFunctionState(
                headList = headList
            )
        )
    }
}
