package app.main

import android.os.Parcel
import android.os.Parcelable
import calendar.CalendarDateUtils
import app.common.CollectionsKt2
import java.util.Calendar

data class MainTrackerState(
    val currentTime: Long = CalendarDateUtils.getDayStart(System.currentTimeMillis()),
    val selectedTime: Long = currentTime,
    val weekList: List<TrackerWeekData> = CollectionsKt2.emptyList(),
    val showTrackerTips: Boolean = false,
    val showSwitchDateTips: Boolean = false,
    val resumeCheckAnim: Boolean = false,
    val heartRateLastAddDateTime: Long = 0L,
    val bpLastAddDateTime: Long = 0L,
    val torviMexSwitchOpen: Boolean = false
) : Parcelable {
    // The selected date combined with the current hour and minute
    val selectedTimeOfDay: Long
        get() {
            val calendar = Calendar.getInstance()
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = calendar.get(Calendar.MINUTE)

            calendar.timeInMillis = selectedTime
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
            return calendar.timeInMillis
        }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(currentTime)
        dest.writeLong(selectedTime)
        dest.writeInt(weekList.size)
        for (item in weekList) {
            item.writeToParcel(dest, flags)
        }
        dest.writeInt(if (showTrackerTips) 1 else 0)
        dest.writeInt(if (showSwitchDateTips) 1 else 0)
        dest.writeInt(if (resumeCheckAnim) 1 else 0)
        dest.writeLong(heartRateLastAddDateTime)
        dest.writeLong(bpLastAddDateTime)
        dest.writeInt(if (torviMexSwitchOpen) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MainTrackerState> {
        override fun createFromParcel(parcel: Parcel): MainTrackerState {
            val currentTime = parcel.readLong()
            val selectedTime = parcel.readLong()
            val size = parcel.readInt()
            val weekList = mutableListOf<TrackerWeekData>()
            for (i in 0 until size) {
                val item = TrackerWeekData.createFromParcel(parcel)
                weekList.add(item)
            }
            val showTrackerTips = parcel.readInt() != 0
            val showSwitchDateTips = parcel.readInt() != 0
            val resumeCheckAnim = parcel.readInt() != 0
            val heartRateLastAddDateTime = parcel.readLong()
            val bpLastAddDateTime = parcel.readLong()
            val torviMexSwitchOpen = parcel.readInt() != 0
            return MainTrackerState(
                currentTime,
                selectedTime,
                weekList,
                showTrackerTips,
                showSwitchDateTips,
                resumeCheckAnim,
                heartRateLastAddDateTime,
                bpLastAddDateTime,
                torviMexSwitchOpen
            )
        }

        override fun newArray(size: Int): Array<MainTrackerState?> {
            return arrayOfNulls(size)
        }
    }
}
