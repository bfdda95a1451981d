/*
 * Holds one day's page data (a time, a date, a current-day flag, four goals and nested
 * PageOtherData) and moves it through Android Parcels. writeToParcel writes the fields in a fixed
 * order, and the creator reads them back in that same order, ending with PageOtherData read from
 * the same parcel. Any change to the field order has to be made on both sides together.
 */
package app.main

import android.os.Parcel
import android.os.Parcelable
import app.steps.DateUtils

data class DayPageItem(
    val time: Long = System.currentTimeMillis(),
    val date: Long = DateUtils.toDateKeyFromMillis(time),
    val isCurrentDay: Boolean = true,
    val goal: Int = 6000,
    val timeGoal: Int = 0,
    val distanceGoal: Float = 0f,
    val calorieGoal: Int = 0,
    val otherData: PageOtherData = PageOtherData()
) : Parcelable {

    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeLong(time)
            writeLong(date)
            // Parcel has no boolean write here, so the flag is stored as 1 or 0 and read back as
            // any nonzero value.
            writeInt(if (isCurrentDay) 1 else 0)
            writeInt(goal)
            writeInt(timeGoal)
            writeFloat(distanceGoal)
            writeInt(calorieGoal)
        }
        // Nested data is written inline, without a class name header
        otherData.writeToParcel(dest, flags)
    }

    companion object {
       class DayPageItemCreator : Parcelable.Creator<DayPageItem> {

            override fun createFromParcel(source: Parcel): DayPageItem = source.run {
                // The positional reads depend on the parcel being positioned exactly as
                // writeToParcel left it, so PageOtherData starts right after calorieGoal.
                DayPageItem(
                    readLong(),
                    readLong(),
                    readInt() != 0,
                    readInt(),
                    readInt(),
                    readFloat(),
                    readInt(),
                    PageOtherData.CREATOR.createFromParcel(source)
                )
            }

            override fun newArray(size: Int): Array<DayPageItem?> = arrayOfNulls(size)

        }

        @JvmField
        val CREATOR: Parcelable.Creator<DayPageItem> = DayPageItemCreator()
    }

}
