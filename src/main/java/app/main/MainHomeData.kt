/*
 * Parcelable snapshot of activity totals for a previous period of previousDays days, stored
 * alongside matching base totals for comparison. The delta getters subtract each base from its
 * value and return a Node2 pairing a sign code (1, -1 or 0) with text formatted by
 * WeatherChartLoader. Time fields hold milliseconds and are converted with millisToMinutesCeil
 * before they are compared or shown. writeToParcel and CREATOR must keep the same field order.
 */
package app.main

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.core.Node2
import app.events2.millisToMinutesCeil
import app.steps.StepUtils
import kotlin.math.abs

data class MainHomeData(
    val otherData: PageOtherData = PageOtherData(),
    val previousDays: Int = 7,
    val previousXStepValue: Int = 0,
    val previousXCaloriesValue: Float = 0f,
    val previousXTimeValue: Long = 0,
    val previousXDistanceValue: Float = 0f,
    val previousXStepsBase: Int = 0,
    val previousXCaloriesBase: Float = 0f,
    val previousXTimeBase: Long = 0,
    val previousXDistanceBase: Float = 0f,
    val previousXActiveDayCount: Int = 0,
    val previousXActiveDayBase: Int = 0,
    val previousMostActiveHour: Int = -1
) : Parcelable {

    /**
     * Compares per-active-day averages using integer division, and a side with no active days
     * contributes 0. Example: 7000 steps over 5 days gives 1400 and a base of 6000 over 4 days
     * gives 1500, so the result is -100.
     */
    val averageStepDifference: Int
        get() = (if (previousXActiveDayCount > 0) previousXStepValue / previousXActiveDayCount else 0) -
                (if (previousXActiveDayBase > 0) previousXStepsBase / previousXActiveDayBase else 0)

    val caloriesDelta: Node2
        get() {
            // The sign is tested on the value after roundOneDecimal, so the sign code follows the
            // rounded difference rather than the raw float.
            val delta = WeatherChartLoader.roundOneDecimal(previousXCaloriesValue - previousXCaloriesBase).toFloat()
            val abs = WeatherChartLoader.formatOneDecimal(abs(delta))
            return when {
                // The magnitude is formatted without a sign and the prefix is added here, so a
                // zero delta shows no sign at all.
                delta > 0 -> Node2(1, "+" + abs)
                delta < 0 -> Node2(-1, "-" + abs)
                else -> Node2(0, abs)
            }
        }

    val distanceDelta: Node2
        get() {
            val delta = WeatherChartLoader.roundTwoDecimals(previousXDistanceValue - previousXDistanceBase).toFloat()
            val abs = WeatherChartLoader.formatTwoDecimals(abs(delta))
            return when {
                delta > 0 -> Node2(1, "+" + abs)
                delta < 0 -> Node2(-1, "-" + abs)
                else -> Node2(0, abs)
            }
        }

    val stepDelta: Node2
        get() {
            // Compares raw totals, not per-day averages as averageStepDifference does. Example: a
            // value of 8000 against a base of 7500 gives a delta of 500 and sign code 1.
            val delta = previousXStepValue - previousXStepsBase
            val abs = WeatherChartLoader.formatInt(abs(delta))
            return when {
                delta > 0 -> Node2(1, "+" + abs)
                delta < 0 -> Node2(-1, "-" + abs)
                else -> Node2(0, abs)
            }
        }

    val timeDelta: Node2
        get() {
            // Each side is converted to minutes on its own before subtracting, so the difference
            // is between the two rounded-up minute counts.
            val delta = previousXTimeValue.millisToMinutesCeil() - previousXTimeBase.millisToMinutesCeil()
            val abs = WeatherChartLoader.formatIntOrZero(abs(delta))
            return when {
                delta > 0 -> Node2(1, "+" + abs)
                delta < 0 -> Node2(-1, "-" + abs)
                else -> Node2(0, abs)
            }
        }

    // Hours are passed as HHMM values; hour 23 wraps around to midnight.
    fun formatHourRange(context: Context): String {
        // Example: hour 9 gives 900 to 1000, and hour 23 gives 2300 to 0.
        return StepUtils.formatTimeRange(
            context,
            previousMostActiveHour * 100,
            if (previousMostActiveHour == 23) 0 else (previousMostActiveHour + 1) * 100
        )
    }

    fun formatCalories(): String = WeatherChartLoader.formatOneDecimal(previousXCaloriesValue)

    fun formatDistance(): String = WeatherChartLoader.formatTwoDecimals(previousXDistanceValue)

    fun formatSteps(): String = WeatherChartLoader.formatInt(previousXStepValue)

    fun formatTime(): String = WeatherChartLoader.formatIntOrZero(previousXTimeValue.millisToMinutesCeil())

    override fun describeContents(): Int = 0

    /**
     * The order here is the exact order createFromParcel reads back. otherData goes first and its
     * fields are written by PageOtherData itself.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        otherData.writeToParcel(dest, flags)
        dest.writeInt(previousDays)
        dest.writeInt(previousXStepValue)
        dest.writeFloat(previousXCaloriesValue)
        dest.writeLong(previousXTimeValue)
        dest.writeFloat(previousXDistanceValue)
        dest.writeInt(previousXStepsBase)
        dest.writeFloat(previousXCaloriesBase)
        dest.writeLong(previousXTimeBase)
        dest.writeFloat(previousXDistanceBase)
        dest.writeInt(previousXActiveDayCount)
        dest.writeInt(previousXActiveDayBase)
        dest.writeInt(previousMostActiveHour)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MainHomeData> = object : Parcelable.Creator<MainHomeData> {
            override fun createFromParcel(parcel: Parcel): MainHomeData {
                // The arguments are positional and must stay in the constructor's field order to
                // line up with writeToParcel.
                return MainHomeData(
                    PageOtherData.CREATOR.createFromParcel(parcel),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readFloat(),
                    parcel.readLong(),
                    parcel.readFloat(),
                    parcel.readInt(),
                    parcel.readFloat(),
                    parcel.readLong(),
                    parcel.readFloat(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<MainHomeData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
