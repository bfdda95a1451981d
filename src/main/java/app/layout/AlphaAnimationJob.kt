/*
 * Reads the Boolean state once and passes animatable.f a target of 1 when it is true or 0 when it
 * is false, with a spec built from 400, 0 and fadeEasing().
 */
package app.layout

import app.anim.fadeEasing
import l1.x1_2
import n0.a_2
import n0.k_2

internal class AlphaAnimationJob(private val animatable: a_2<Float, *>, private val state: x1_2<Boolean>) {
    suspend fun run() {
        val target = if (StepMonthChartUtils.readFlagPrimitive(this.state)) {
            1.0f
        } else {
            0.0f
        }
        val spec = k_2.k(400, 0, fadeEasing(), 2, null)
        this.animatable.f(target, spec)
    }
}
