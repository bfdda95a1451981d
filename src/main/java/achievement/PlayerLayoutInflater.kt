/*
 * Exposes WidgetPlayerLayoutBinding.inflate as a three-argument function value, passing the
 * inflater, the optional parent and the attach flag through unchanged.
 */
package achievement

import android.view.LayoutInflater
import android.view.ViewGroup
import stepcounter.steptracker.pedometer.calorie.databinding.WidgetPlayerLayoutBinding

internal object PlayerLayoutInflater : Function3<LayoutInflater, ViewGroup?, Boolean, WidgetPlayerLayoutBinding> {
    override fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean) =
        WidgetPlayerLayoutBinding.inflate(p1, p2, p3)
}
