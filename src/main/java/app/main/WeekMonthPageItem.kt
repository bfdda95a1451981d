/*
 * Parcels one week or month page. The PageOtherData fields always come first, followed by four
 * optional StepChartData values for steps, distance, calories and time. Each chart is a presence
 * int followed by the chart only when the int is 1. createFromParcel reads these in the same
 * order, and a skipped or reordered flag would shift every later read.
 */
package app.main

import android.os.Parcel
import android.os.Parcelable
import app.layout.StepChartData

data class WeekMonthPageItem(
    val otherData: PageOtherData = PageOtherData(),
    val stepChartData: StepChartData? = null,
    val distanceChartData: StepChartData? = null,
    val caloriesChartData: StepChartData? = null,
    val timeChartData: StepChartData? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        otherData.writeToParcel(dest, flags)
        if (stepChartData == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            stepChartData.writeToParcel(dest, flags)
        }
        if (distanceChartData == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            distanceChartData.writeToParcel(dest, flags)
        }
        if (caloriesChartData == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            caloriesChartData.writeToParcel(dest, flags)
        }
        if (timeChartData == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            timeChartData.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WeekMonthPageItem> {
        override fun createFromParcel(parcel: Parcel): WeekMonthPageItem {
            val otherData = PageOtherData.CREATOR.createFromParcel(parcel)
            var stepChartData: StepChartData? = null
            val hasStepChartData = parcel.readInt()
            if (hasStepChartData != 0) {
                stepChartData = StepChartData.createFromParcel(parcel)
            }
            var disChartData: StepChartData? = null
            // takeIf keeps the flag only when it is nonzero, and let then reads a chart; a 0 flag
            // yields null without consuming further data. Example: flags 1, 0, 1 for distance,
            // calories and time read a distance chart, leave calories null and read a time chart.
            disChartData = parcel.readInt().takeIf { it != 0 }?.let { StepChartData.createFromParcel(parcel) }
            var calChartData: StepChartData? = null
            calChartData = parcel.readInt().takeIf { it != 0 }?.let { StepChartData.createFromParcel(parcel) }
            var timeChartData: StepChartData? = null
            timeChartData = parcel.readInt().takeIf { it != 0 }?.let { StepChartData.createFromParcel(parcel) }
            return WeekMonthPageItem(
                otherData,
                stepChartData,
                disChartData,
                calChartData,
                timeChartData
            )
        }

        override fun newArray(size: Int): Array<WeekMonthPageItem?> {
            return arrayOfNulls(size)
        }
    }
}
