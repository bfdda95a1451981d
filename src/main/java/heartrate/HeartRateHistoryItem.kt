/*
 * Parcelable pair of a non-null HeartRateInfo and a non-null BpmIntervalInfo, written back to back
 * with no presence flags. The Parcel constructor must read them in the same order writeToParcel
 * writes them, heart-rate info first.
 */
package heartrate

import android.os.Parcel
import android.os.Parcelable
import app.bean.BpmIntervalInfo
import app.data.HeartRateInfo

data class HeartRateHistoryItem(
    val heartRateInfo: HeartRateInfo,
    val bpmIntervalData: BpmIntervalInfo,
) : Parcelable {

    /**
     * With no flags there is no null case to decode, so the parcel must come from writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        HeartRateInfo.CREATOR.createFromParcel(parcel),
        BpmIntervalInfo.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        heartRateInfo.writeToParcel(parcel, flags)
        bpmIntervalData.writeToParcel(parcel, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<HeartRateHistoryItem> {
        override fun createFromParcel(parcel: Parcel) = HeartRateHistoryItem(parcel)
        override fun newArray(size: Int) = arrayOfNulls<HeartRateHistoryItem?>(size)
    }
}
