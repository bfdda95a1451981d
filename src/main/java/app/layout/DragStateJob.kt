/*
 * Works out from a measured offset and item width whether an item runs past the start or end of
 * the available width, and sets the matching overflow flag. It then decides once whether the item
 * is shown. The item stays hidden only when no overflow flag is set and it lies outside the width
 * widened by tolerance on both sides.
 */
package app.layout

import l1.u1_2
import l1.x1_2

internal class DragStateJob(private val mirrored: Boolean, private val offset: x1_2<Float?>, private val itemWidth: x1_2<Int?>, private val endOverflow: x1_2<Boolean?>, private val availableWidth: u1_2, private val startOverflow: x1_2<Boolean?>, private val shown: x1_2<Boolean>, private val tolerance: x1_2<Float>) {
    suspend fun run() {
        val f1 = StepMonthChartUtils.readFloatObject(this.offset)
        val integer = StepMonthChartUtils.readIntObject(this.itemWidth)
        // Nothing is decided until both the offset and the item width have been recorded.
        if (f1 == null || integer == null) {
            return
        } else if (this.mirrored) {
            if (f1 < 0.0f) {
                StepMonthChartUtils.writeFlagObject(this.endOverflow, true)
            }
            if (f1 + integer.toFloat() > StepMonthChartUtils.readIntSlotSum(this.availableWidth).toFloat()) {
                StepMonthChartUtils.setFlagState(this.startOverflow, true)
            }
        } else {
            if (f1 < 0.0f) {
                StepMonthChartUtils.setFlagState(this.startOverflow, true)
            }
            // Example: offset 30, width 100 and slot sum 120 give 130 > 120, so the end flag is
            // set when not mirrored.
            if (f1 + integer.toFloat() > StepMonthChartUtils.readIntSlotSum(this.availableWidth).toFloat()) {
                StepMonthChartUtils.writeFlagObject(this.endOverflow, true)
            }
        }
        // Once shown is true, this block is skipped on later runs, so the item is never hidden
        // again here.
        if (!StepMonthChartUtils.readFlagPrimitive(this.shown)) {
            // With tolerance 8 and a slot sum of 120, the item counts as outside if the offset is
            // below -8 or the offset plus width is above 128.
            val outside = !(f1 >= (-StepMonthChartUtils.readFloatState(this.tolerance))) || !(f1 + integer.toFloat() <= StepMonthChartUtils.readIntSlotSum(this.availableWidth).toFloat() + StepMonthChartUtils.readFloatState(this.tolerance))
            // Any non-null overflow flag forces shown to true, even if the item is outside.
            StepMonthChartUtils.writeFlagPrimitive(this.shown, if (StepMonthChartUtils.readFlagBoxed(this.startOverflow) == null && StepMonthChartUtils.readFlagObject(this.endOverflow) == null && outside) {
                false
            } else {
                true
            })
        }
    }
}
