package app.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import app.attrs.ResourceIds
import app.settings2.StepConfig
import app.wheelpicker.rememberWheelState
import widgets.LabelWheel

/** Fills an unset side of [SliderSheet]'s (km, miles) pair with the saved distance goal. */
fun collectSliderState(state: MutableState<Pair<Float, Float>>, fragment: Fragment) {
    val (km, mile) = state.value
    state.value = Pair(if (km > 0f) km else StepConfig.distanceKmGoal, if (mile > 0f) mile else StepConfig.distanceMileGoal)
}

/**
 * The distance goal picker of [SliderSheet]: a wheel of distances from 0.5 to 60 by 0.5, on the km value (the
 * sheet's start value) when [endEnabled] (the sheet's isEnd, which its callers give as isKm) and the miles value
 * otherwise; Confirm reports (value, endEnabled).
 * [startEnabled] is the sheet's own (whether it saves); close is onBack, Cancel onDismiss.
 */
@Composable
fun SliderPanel(
    startValue: Float,
    endValue: Float,
    startEnabled: Boolean,
    endEnabled: Boolean,
    onBack: () -> Unit,
    onValueSelected: (Float, Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    val values = remember { (5..600 step 5).map { it / 10f } }
    val value = if (endEnabled) startValue else endValue
    val start = values.indexOf(value).coerceAtLeast(0)
    val selected = remember { mutableFloatStateOf(values[start]) }
    val wheelState = rememberWheelState(start)
    PageSelectorDialog(
        title = stringResource(ResourceIds.distanceLabel),
        onConfirm = { onValueSelected(selected.floatValue, endEnabled) },
        onDismiss = onBack,
        onCancel = onDismiss
    ) {
        LabelWheel(Modifier.padding(start = 6.dp, top = 20.dp, end = 6.dp), values.map { it.toString() }, wheelState) {
            selected.floatValue = it.toFloat()
        }
    }
}
