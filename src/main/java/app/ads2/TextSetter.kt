/*
 * Callback that writes point's tempText, or a decoded fallback when it is null, into the binding's
 * text, clearing isSelected before and setting it after.
 */
package app.ads2

import app.attrs.StringDecoder
import app.forecast.model.ForecastLinePoint
import app.ui.binding.TitleTextBinding

private class TextSetter(
    private val point: ForecastLinePoint
) : Function1<TitleTextBinding, Unit> {

    override fun invoke(binding: TitleTextBinding) = updateText(binding)

    fun updateText(binding: TitleTextBinding) {
        binding.text.isSelected = false
        binding.text.text = point.tempText ?: StringDecoder.decode("", "")
        binding.text.isSelected = true
    }
}
