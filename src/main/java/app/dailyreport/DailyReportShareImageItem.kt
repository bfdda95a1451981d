/*
 * Holds an image path and an integer resource id and makes them Parcelable by hand: writeToParcel
 * writes the path then the id, and the companion CREATOR reads them back in that same order.
 */
package app.dailyreport

import android.os.Parcel
import android.os.Parcelable

data class DailyReportShareImageItem(
    val path: String,
    val resId: Int
) : Parcelable {

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<DailyReportShareImageItem> = DailyReportShareImageItemCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        this.writeString(path)
        this.writeInt(resId)
    }

    class DailyReportShareImageItemCreator : Parcelable.Creator<DailyReportShareImageItem> {
        override fun createFromParcel(source: Parcel) = source.run {
            // The !! throws if the string read at this position is null.
            DailyReportShareImageItem(this.readString()!!, this.readInt())
        }

        override fun newArray(size: Int) = arrayOfNulls<DailyReportShareImageItem>(size)
    }
}
