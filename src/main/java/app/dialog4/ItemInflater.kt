/*
 * A stateless function object that passes its LayoutInflater, optional parent and attach flag
 * unchanged to TextClockBinding.inflate. It can be used wherever a factory with this signature is
 * expected.
 */
package app.dialog4

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.TextClockBinding

object ItemInflater : (LayoutInflater, ViewGroup?, Boolean) -> TextClockBinding {

    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): TextClockBinding {
        return inflate(inflater, parent, attach)
    }

    fun inflate(inflater: LayoutInflater, group: ViewGroup?, z: Boolean): TextClockBinding {
        return TextClockBinding.inflate(inflater, group, z)
    }
}
