/*
 * Holds one day's chart point: time and date stamps, progress, a frozen flag, a flag for the
 * future day on which the goal is reached, and calendar fields. It is written to an Android Parcel
 * by hand, so writeToParcel and the nested creator must handle the same eight values in the same
 * order. Booleans are stored as the ints 1 or 0.
 */
package app.state2

import android.os.Parcel
import android.os.Parcelable

data class ComboChartData(
    val time: Long, val date: Long, val progress: Float = 0f, val isFrozen: Boolean = false,
    var isFutureReachGoalTime: Boolean = false, //是否是未来天数中达成目标时间
    var year: Int, var month: Int, var day: Int,
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(time)
        dest.writeLong(date)
        dest.writeFloat(progress)
        dest.writeInt(if (isFrozen) 1 else 0)
        dest.writeInt(if (isFutureReachGoalTime) 1 else 0)
        dest.writeInt(year)
        dest.writeInt(month)
        dest.writeInt(day)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ComboChartData> = ComboChartDataCreator()
    }

    class ComboChartDataCreator : Parcelable.Creator<ComboChartData> {
        override fun createFromParcel(parcel: Parcel): ComboChartData {
            // Arguments are read in exactly the order writeToParcel wrote them. Any nonzero int
            // reads back as true.
            return ComboChartData(
                parcel.readLong(), parcel.readLong(), parcel.readFloat(), parcel.readInt() != 0,
                parcel.readInt() != 0, parcel.readInt(), parcel.readInt(), parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ComboChartData?> {
            return arrayOfNulls(size)
        }
    }
}
