package heartrate.ui

import androidx.compose.runtime.MutableState
import app.bp.history.AdviceRepository

/** The advice texts shown for a heart-rate result. */
data class AdviceBean(val items: List<AdviceRepository.AdviceItem>)

/** Shows [items] as the result's advice. */
fun MutableState<AdviceBean?>.setInsightsState(items: List<AdviceRepository.AdviceItem>) {
    value = AdviceBean(items)
}
