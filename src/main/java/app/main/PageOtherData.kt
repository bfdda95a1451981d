package app.main

import app.math.NumberRounder
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.attrs.StringDecoder
import app.events2.formatDateForDisplay
import app.events2.millisToMinutesCeil
import app.steps.DateUtils
import app.steps.TimeFormatter
import app.convert.NumberConverter
import kotlin.math.ceil

data class PageOtherData(
    val currentDayStep: Int = 0,
    val currentDayCalories: Float = 0f,
    val currentDayTimeMs: Long = 0L,
    val currentDayDistance: Float = 0f,
    private val totalStep: Int = 0,
    private val totalCalories: Float = 0f,
    val totalTimeMs: Long = 0L,
    private val totalDistance: Float = 0f,
    private val startTime: Long = System.currentTimeMillis(),
    private val endTime: Long = System.currentTimeMillis(),
    val activeDayCount: Int = 0,
    val startDate: Long = DateUtils.toDateKeyFromMillis(startTime),
    val endDate: Long = DateUtils.toDateKeyFromMillis(endTime),
) : Parcelable {

    private fun formatCalories(): String {
        val avg = averageCalories()
        return TimeFormatter.instance.formatNumber(
            NumberRounder.roundTo(avg, 1),
            decimals = 1
        )
    }


    private fun averageCalories(): Double {
        val value = if (activeDayCount > 0) {
            totalCalories / activeDayCount
        } else {
            0f
        }

        return if (value <= 0) {
            0.0
        } else {
            NumberRounder.roundFloatTo(value, 1)
        }
    }

    private fun formatAverageDistance(): String {
        val avg = averageDistance()
        return TimeFormatter.instance.formatNumber(
            NumberRounder.roundTo(avg, 2),
            decimals = 2
        )
    }


    private fun averageDistance(): Double {
        val value = if (activeDayCount > 0) {
            totalDistance / activeDayCount
        } else {
            0f
        }
        return if (value <= 0) {
            0.0
        } else {
            NumberRounder.roundFloatTo(value, 2)
        }
    }

    private fun formatAverageSteps(): String {
        val avg = averageSteps()
        return if (avg <= 0) StringDecoder.decode("", "") else TimeFormatter.instance.formatInt(avg)
    }


    private fun averageSteps(): Int {
        val value = if (activeDayCount > 0) {
            totalStep.toFloat() / activeDayCount
        } else {
            0f
        }
        return if (value <= 0) 0 else NumberConverter.toInt(value)
    }

    private fun formatAverageTime(): String {
        val avg = averageTime()
        return StatsFormatter.formatIntOrZero(millisToMinutesCeil(avg.toLong()))
    }


    private fun averageTime(): Double {
        val timeMs = if (activeDayCount > 0) {
            totalTimeMs.toFloat() / activeDayCount
        } else {
            0f
        }
        return ceil(timeMs).toDouble()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PageOtherData> = PageOtherDataCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    fun formatByType(type: Int): String {
        return when (type) {
            1 -> formatCalories()
            2 -> formatAverageTime()
            3 -> formatAverageDistance()
            else -> formatAverageSteps()
        }
    }


    fun getValueByType(type: Int): Double {
        return when (type) {
            1 -> averageCalories()
            2 -> millisToMinutesCeil(averageTime().toLong()).toDouble()
            3 -> averageDistance()
            else -> averageSteps().toDouble()
        }
    }

    fun formatTimeRange(context: Context): String {
        val startStr = startTime.formatDateForDisplay(context)
        val endStr = endTime.formatDateForDisplay(context)
        return "$startStr - $endStr"
    }


    fun formatTotalByType(type: Int): String {
        return when (type) {
            1 -> StatsFormatter.formatOneDecimal(totalCalories)       // Calo
            2 -> StatsFormatter.formatLongValue(totalTimeMs)          // Thời gian (ms)
            3 -> StatsFormatter.formatTwoDecimals(totalDistance)      // Quãng đường
            else -> StatsFormatter.formatInt(totalStep)                // Bước chân
        }
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(currentDayStep)
        dest.writeFloat(currentDayCalories)
        dest.writeLong(currentDayTimeMs)
        dest.writeFloat(currentDayDistance)
        dest.writeInt(totalStep)
        dest.writeFloat(totalCalories)
        dest.writeLong(totalTimeMs)
        dest.writeFloat(totalDistance)
        dest.writeLong(startTime)
        dest.writeLong(endTime)
        dest.writeInt(activeDayCount)
        dest.writeLong(startDate)
        dest.writeLong(endDate)
    }

    class PageOtherDataCreator : Parcelable.Creator<PageOtherData> {
        override fun createFromParcel(parcel: Parcel) = PageOtherData(
            parcel.readInt(),
            parcel.readFloat(),
            parcel.readLong(),
            parcel.readFloat(),
            parcel.readInt(),
            parcel.readFloat(),
            parcel.readLong(),
            parcel.readFloat(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readLong()
        )

        override fun newArray(size: Int): Array<PageOtherData?> {
            return arrayOfNulls(size)
        }
    }
}
