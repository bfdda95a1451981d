/*
 * Tests whether a span that starts at the bar height and is label index long stays between zero
 * and the selected index, raising one flag per overflowing edge and storing the fit result.
 */
package app.layout

import l1.MutableState

suspend fun updateOverflowFlags(
    barHeightState: MutableState<Float?>,
    labelIndexState: MutableState<Int?>,
    selectedIndexState: MutableState<Int>,
    visibleFlagState: MutableState<Boolean?>,
    highlightedState: MutableState<Boolean?>,
    reverseFlag: Boolean,
    dropdownOpenState: MutableState<Boolean?>
) {
    val barHeight = barHeightState.value
    val labelIndex = labelIndexState.value

    // Nothing is written while either value is null, and the flags are only ever set to true here.
    if (barHeight != null && labelIndex != null) {
        // Flag overflow past either edge; the two flags swap sides when reversed
        if (reverseFlag) {
            if (barHeight < 0.0f) {
                visibleFlagState.value = true
            }
            if (barHeight + labelIndex > selectedIndexState.value) {
                highlightedState.value = true
            }
        } else {
            if (barHeight < 0.0f) {
                highlightedState.value = true
            }
            if (barHeight + labelIndex > selectedIndexState.value) {
                visibleFlagState.value = true
            }
        }

        // For example, bar height 10, label index 50 and selected index 55 give 60 > 55, so the
        // result is false.
        val isInBounds = barHeight >= 0.0f && barHeight + labelIndex <= selectedIndexState.value
        dropdownOpenState.value = isInBounds
    }
}
