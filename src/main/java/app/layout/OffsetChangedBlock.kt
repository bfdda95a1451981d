/*
 * Writes the upper half of a packed value into the label index state on each invocation.
 */
package app.layout

import c4.t_2
import l1.MutableState

class OffsetChangedBlock : Function1<t_2, Unit> {
    private val labelIndexState: MutableState<Int>

    constructor(labelIndexState: MutableState<Int>) {
        this.labelIndexState = labelIndexState
    }

    override fun invoke(it: t_2) {
        val packedValue = it.packedValue
        // Shifting right by 32 drops the low half, so a packed value of 0x0000000500000000 yields
        // 5.
        val xPosition = packedValue shr 32
        this.labelIndexState.value = xPosition.toInt()
    }
}
