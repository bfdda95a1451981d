/*
 * Describes one tracker day and parcels it as the index, then each optional record as a presence
 * int followed by its own fields only when present, then time, day of month, week-day name and two
 * deletion flags. createFromParcel mirrors that order, so the two methods must change together.
 * MainTrackerState writes and reads these items inline in its week list.
 */
package app.main

import android.os.Parcel
import android.os.Parcelable
import app.data.HeartRateInfo
import app.pages.BpRecord

data class TrackerWeekData(
    val index: Int,
    val heartRateInfo: HeartRateInfo?,
    val bpRecord: BpRecord?,
    val time: Long,
    val monthDay: Int,
    val weekDayName: String,
    val hasDeleteHeartRateData: Boolean,
    val hasDeleteBpData: Boolean
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(index)
        // A 0 marks a missing record, and nothing more is written for it; a 1 means the record's
        // fields follow.
        if (heartRateInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            heartRateInfo.writeToParcel(dest, flags)
        }
        if (bpRecord == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            bpRecord.writeToParcel(dest, flags)
        }
        dest.writeLong(time)
        dest.writeInt(monthDay)
        dest.writeString(weekDayName)
        dest.writeInt(if (hasDeleteHeartRateData) 1 else 0)
        dest.writeInt(if (hasDeleteBpData) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TrackerWeekData> {
        override fun createFromParcel(parcel: Parcel): TrackerWeekData {
            val index = parcel.readInt()
            var heartRateInfo: HeartRateInfo? = null
            var hasHeartRateData = parcel.readInt()
            if (hasHeartRateData != 0) {
                heartRateInfo = HeartRateInfo.CREATOR.createFromParcel(parcel)
            }
            var bpRecord: BpRecord? = null
            // Reads the blood-pressure presence flag written for bpRecord, reusing the same
            // variable.
            hasHeartRateData = parcel.readInt()
            if (hasHeartRateData != 0) {
                bpRecord = BpRecord.createFromParcel(parcel)
            }
            val time = parcel.readLong()
            val monthDay = parcel.readInt()
            // The non-null assertion throws if a null string sits here.
            val weekDayName = parcel.readString()!!
            val hasDeleteHeartRateData = parcel.readInt() != 0
            val hasDeleteBpData = parcel.readInt() != 0
            return TrackerWeekData(
                index,
                heartRateInfo,
                bpRecord,
                time,
                monthDay,
                weekDayName,
                hasDeleteHeartRateData,
                hasDeleteBpData
            )
        }

        override fun newArray(size: Int): Array<TrackerWeekData?> {
            return arrayOfNulls(size)
        }
    }
}
