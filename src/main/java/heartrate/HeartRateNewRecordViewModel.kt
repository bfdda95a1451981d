package heartrate

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import app.attrs.StringDecoder
import app.data.HeartRateInfo
import base.AppViewModel

/**
 * HeartRate新记录ViewModel HeartRateNewRecordViewModel
 * 说明：HeartRate新记录页面的 ViewModel，根据事件更新 UI 状态。
 */
class HeartRateNewRecordViewModel(app: Application, savedStateHandle: SavedStateHandle) : AppViewModel<HeartRateNewRecordState, ViewEffect>(app, savedStateHandle) {
    /**
     * 初始化状态 initialState
     * 说明：初始化状态。
     * @return HeartRateNewRecordState：当前状态或模型对象。
     */
    override fun initialState(): HeartRateNewRecordState = restoreState(HeartRateNewRecordState())

    init {
        val rateInfo = savedStateHandle.get<HeartRateInfo>(StringDecoder.decode("", ""))
        patchState { applyRateInfo(rateInfo, it) }
    }

    /**
     * 处理事件 handleEvent
     * 说明：根据事件切换当前 UI 状态。
     * @param event UI 事件。
     */
    fun handleEvent(event: HeartRateEvent) {
        val state = getCurrentState().value
        when (event) {
            // 与当前值相同时清空，否则设为新值
            is HeartRateEvent.SwitchStatus ->
                patchState { applyStatus(state, event.status.takeIf { state.rateInfo.measureState != it }, it) }
            is HeartRateEvent.AgeChanged ->
                patchState { applyAgeChange(state, event, it) }
            HeartRateEvent.HideCompletedAnim -> {
                patchState { clearCompletedAnim(it) }
                sendEvent(ViewEffect.NoneEffect)
            }
            HeartRateEvent.ShowCompletedAnim -> {
                patchState { showCompletedAnim(it) }
            }
            else -> Unit
        }
    }

    /**
     * 处理AgeChange applyAgeChange
     * 说明：处理AgeChange。
     * @param old old。
     * @param event UI 事件。
     * @param state UI 状态对象。
     * @return HeartRateNewRecordState：当前状态或模型对象。
     */
    private fun applyAgeChange(
        old: HeartRateNewRecordState,
        event: HeartRateEvent,
        state: HeartRateNewRecordState
    ): HeartRateNewRecordState =
        state.copy(rateInfo = old.rateInfo.copy(age = (event as HeartRateEvent.AgeChanged).age))

    /**
     * 清理CompletedAnim clearCompletedAnim
     * 说明：清理CompletedAnim。
     * @param state UI 状态对象。
     * @return HeartRateNewRecordState：当前状态或模型对象。
     */
    private fun clearCompletedAnim(state: HeartRateNewRecordState): HeartRateNewRecordState =
        state.copy(isShowCompletedAnim = false)

    /**
     * 展示CompletedAnim showCompletedAnim
     * 说明：展示CompletedAnim。
     * @param state UI 状态对象。
     * @return HeartRateNewRecordState：当前状态或模型对象。
     */
    private fun showCompletedAnim(state: HeartRateNewRecordState): HeartRateNewRecordState =
        state.copy(isShowCompletedAnim = true)

    /**
     * 处理RateInfo applyRateInfo
     * 说明：处理RateInfo。
     * @param rateInfo rateInfo。
     * @param state UI 状态对象。
     * @return HeartRateNewRecordState：当前状态或模型对象。
     */
    private fun applyRateInfo(
        rateInfo: HeartRateInfo?,
        state: HeartRateNewRecordState
    ): HeartRateNewRecordState =
        state.copy(rateInfo = rateInfo ?: HeartRateInfo())

    /**
     * 处理Status applyStatus
     * 说明：处理Status。
     * @param old old。
     * @param status 状态。
     * @param state UI 状态对象。
     * @return HeartRateNewRecordState：当前状态或模型对象。
     */
    private fun applyStatus(
        old: HeartRateNewRecordState,
        status: String?,
        state: HeartRateNewRecordState
    ): HeartRateNewRecordState =
        state.copy(rateInfo = old.rateInfo.copy(measureState = status))
}
