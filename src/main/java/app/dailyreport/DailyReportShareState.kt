/*
 * Holds yesterday's step, calorie, distance and duration figures with image choices, units and
 * labels, and moves them through a Parcel field by field. writeToParcel and
 * DailyReportShareStateCreator must list the fields in identical order, since the parcel holds
 * only raw values with no field names. The image list is stored as a count followed by each item's
 * own path and id.
 */
package app.dailyreport

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

/**
 * source, type and gender have no defaults, so every caller must supply them.
 */
data class DailyReportShareState(
    val yesterdayTime: Long = 0L,
    val yesterdayStep: Int = 0,
    val weekAverageStep: Int = 0,
    val yesterdayCalorie: Float = 0F,
    val yesterdayDistance: Double = 0.0,
    val yesterdayDuration: Long = 0L,
    val curImageIndex: Int = 1,
    val images: List<DailyReportShareImageItem> = listOf(),
    val isMetricUnits: Boolean = true,
    val source: String,
    val type: String,
    val eventImageIndex: Int = 1,
    val gender: String,
    val stepGoal: Int = 0
) : ParcelableModel {
    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<DailyReportShareState> = DailyReportShareStateCreator()
    }

    class DailyReportShareStateCreator : Parcelable.Creator<DailyReportShareState> {
        override fun createFromParcel(source: Parcel): DailyReportShareState = source.run {
            // Each read matches the write at the same position in writeToParcel. Adding, removing
            // or reordering a field on one side only shifts every later value.
            DailyReportShareState(
                this.readLong(),
                this.readInt(),
                this.readInt(),
                this.readFloat(),
                this.readDouble(),
                this.readLong(),
                this.readInt(),
                this.readInt().let { size ->
                    (0 until size).map {
                        // Items are read one after another, each taking a string and then an int,
                        // so `size` must equal the number of items written. For example, a count
                        // of 2 reads path, id, path, id.
                        DailyReportShareImageItem.CREATOR.createFromParcel(source)
                    }
                },
                this.readInt() != 0,
                this.readString()!!,
                this.readString()!!,
                this.readInt(),
                this.readString()!!,
                this.readInt()
            )
        }

        override fun newArray(size: Int): Array<DailyReportShareState?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        this.writeLong(yesterdayTime)
        this.writeInt(yesterdayStep)
        this.writeInt(weekAverageStep)
        this.writeFloat(yesterdayCalorie)
        this.writeDouble(yesterdayDistance)
        this.writeLong(yesterdayDuration)
        this.writeInt(curImageIndex)
        // The count comes first so the reader knows how many items to read. An empty list writes 0
        // and is read back as an empty list.
        this.writeInt(images.size)
        images.forEach { item ->
            item.writeToParcel(this, flags)
        }
        // Parcel has no boolean write here, so true is stored as 1. The reader treats any nonzero
        // int as true.
        this.writeInt(if (isMetricUnits) 1 else 0)
        this.writeString(source)
        this.writeString(type)
        this.writeInt(eventImageIndex)
        this.writeString(gender)
        this.writeInt(stepGoal)
    }
}
