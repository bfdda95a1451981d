package app.layout

import d3.t_2
import d3.u_2
import l1.MutableState

class SizeChangedBlock : Function1<t_2, Unit> {
    private val labelIndexState: MutableState<Int>
    private val barHeightState: MutableState<Float?>

    constructor(labelIndexState: MutableState<Int>, barHeightState: MutableState<Float?>) {
        this.labelIndexState = labelIndexState
        this.barHeightState = barHeightState
    }

    override fun invoke(coordinates: t_2) {
        // Width is packed into the upper 32 bits of the size
        val widthPixels = (coordinates.a() shr 32).toInt()
        // For a size of 300 by 80 pixels, the packed value is 300 shl 32 or 80, so 300 is stored.
        this.labelIndexState.value = widthPixels
        // x is packed as float bits into the upper 32 bits of the position
        val position = u_2.e(coordinates)
        // The bits are reinterpreted, not converted, so upper bits of 0x42C80000 give 100.0f.
        this.barHeightState.value = Float.fromBits((position shr 32).toInt())
    }
}
