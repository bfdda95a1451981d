/*
 * Holds one day's entry in a week chart and moves it through an Android Parcel. writeToParcel
 * writes the ten fields in declaration order, turning each Boolean into a 1 or 0 int, and the
 * nested creator reads them back in exactly that order. Changing one side without the other would
 * shift every later field.
 */
package app.state2

import android.os.Parcel
import android.os.Parcelable

data class ComboPowerChartData(
    val time: Long,
    val date: Long,
    val progress: Float = 0f,
    val preIsReach: Boolean,
    val nextIsReach: Boolean,
    val isCurrentWeekStart: Boolean,
    val isCurrentWeedEnd: Boolean,
    val dayName: String = "",
    val isCurrentDay: Boolean = false,
    val isFrozen: Boolean,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(time)
        dest.writeLong(date)
        dest.writeFloat(progress)
        // Each Boolean travels as an int; the reader treats any nonzero value as true.
        dest.writeInt(if (preIsReach) 1 else 0)
        dest.writeInt(if (nextIsReach) 1 else 0)
        dest.writeInt(if (isCurrentWeekStart) 1 else 0)
        dest.writeInt(if (isCurrentWeedEnd) 1 else 0)
        // The reader asserts this string is non-null, which the property's non-null type keeps
        // true.
        dest.writeString(dayName)
        dest.writeInt(if (isCurrentDay) 1 else 0)
        dest.writeInt(if (isFrozen) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ComboPowerChartData> = ComboPowerChartDataCreator()
    }

    class ComboPowerChartDataCreator : Parcelable.Creator<ComboPowerChartData> {
        override fun createFromParcel(source: Parcel): ComboPowerChartData {
            // Arguments are positional, so each read must line up with the constructor parameter
            // and write at the same position.
            return ComboPowerChartData(
                source.readLong(),
                source.readLong(),
                source.readFloat(),
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readString()!!,
                source.readInt() != 0,
                source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ComboPowerChartData?> {
            return arrayOfNulls(size)
        }
    }
}
