package app.ads2

import androidx.compose.runtime.MutableState

internal class OffsetListener(
    private val target: MutableState<Int>,
) : (c4.t_2) -> Unit {
    override fun invoke(size: c4.t_2) {
        // Upper 32 bits of the packed value
        target.value = (size.j() shr 32).toInt()
    }
}
