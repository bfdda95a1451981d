/*
 * Hosts a RulerView inside Compose: the factory builds the view once, converts RulerAttrs sizes
 * from dp to pixels with the current density, wires the listeners and then calls initialize(). The
 * update lambda pushes the value, range and step settings into the view through configure().
 * Callbacks that may change between recompositions are held in State objects, so the listener
 * adapters read the newest lambda when the view fires.
 */
package ruler

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.viewinterop.AndroidView

@Composable fun Ruler(minValue: Float, maxValue: Float, selectedValue: Float, rulerAttrs: RulerAttrs, onValueChanged: RulerView.ValueChangedListener, modifier: Modifier = Modifier, vertical: Boolean = true, maxOptionalValue: Float = maxValue, minOptionalValue: Float = selectedValue, targetValue: Float = -1f, scale: Float = 1f, maxDivisions: Int = 10, scaleValueFormatter: RulerView.ScaleValueFormatter? = null, onScrollProgress: ((Float) -> Unit)? = null, onScrollEnd: (() -> Unit)? = null) {
    val density = LocalDensity.current
    // Kept as State so the view's listeners always call the latest callbacks
    val currentScaleValueFormatter = rememberUpdatedState(scaleValueFormatter)
    val currentOnScrollEnd = rememberUpdatedState(onScrollEnd)
    val currentOnScrollProgress = rememberUpdatedState(onScrollProgress)
    // Keyed on every value the lambda captures, so a new lambda holding the current values is
    // created only when one of them changes.
    val update = remember(targetValue, minValue, maxValue, selectedValue, scale, maxDivisions, maxOptionalValue, minOptionalValue) {
        { rulerView: RulerView ->
            Log.d("Ruler", "Ruler: 重组了")
            rulerView.targetValue = targetValue
            // Ruler's scale becomes the view's minStep and maxDivisions becomes its scale, and
            // targetValue is set before configure().
            rulerView.configure(value = selectedValue, min = minValue, max = maxValue, minStep = scale, scale = maxDivisions, minOptional = minOptionalValue, maxOptional = maxOptionalValue)
        }
    }

    AndroidView(factory = {
        RulerView(it).apply {
            density.run {
                lineWidth = rulerAttrs.lineWidth.toPx()
                lineCornerRadius = rulerAttrs.lineCornerRadius.toPx()
                lineHeight = rulerAttrs.lineHeight.toPx()
                maxLineHeight = rulerAttrs.maxLineHeight.toPx()
                // Spacing includes the line width: a lineSpace of 8.dp with a lineWidth of 2.dp
                // gives 10.dp converted to pixels.
                lineSpace = (rulerAttrs.lineSpace + rulerAttrs.lineWidth).toPx()
                textMargin = rulerAttrs.textMargin.toPx()
                lineColor = rulerAttrs.lineColor.toArgb()
                maxLineColor = rulerAttrs.maxLineColor.toArgb()
                highlightColor = rulerAttrs.highlightColor.toArgb()
                textTop = rulerAttrs.textPosition == TextPosition.TOP
                textColor = rulerAttrs.textColor.toArgb()
                textSize = rulerAttrs.textSize.toPx()
            }
            // Vertical maps to orientation 0 and horizontal to 1.
            orientation = if (vertical) 0 else 1
            rulerAttrs.typeface?.let { setTextTypeFace(it) }
            // This is installed only if a formatter exists when the view is created; after that,
            // the wrapper forwards to whatever the State holds.
            currentScaleValueFormatter.value?.let { setScaleValueFormatter(RulerValueFormatter(currentScaleValueFormatter)) }
            setOnValueChangedListener(onValueChanged)
            setOnScrollListener(RulerScrollListener(currentOnScrollProgress, currentOnScrollEnd))
            initialize()
        }
    }, modifier, update)
}
