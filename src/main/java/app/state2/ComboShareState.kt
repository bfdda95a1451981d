/*
 * Holds the share screen's state and flattens it into a Parcel field by field. The image list is
 * written as a count followed by each item's own parcel form. The creator reads back exactly the
 * same sequence, so writeToParcel and createFromParcel must always be changed together.
 */
package app.state2

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

/**
 * 分享页状态数据，可通过 Parcel 传递。
 */
data class ComboShareState(
    val days: Int = 0,
    val curImageIndex: Int = 1,
    val images: List<ComboShareImageItem> = emptyList(),
    val comboRangeStr: String = "",
    val shareContentWidth: Int = 0,
    val shareContentHeight: Int = 0,
    val source: String = "",
) : ParcelableModel {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(days)
        dest.writeInt(curImageIndex)
        // The count tells the reader how many items to pull. An empty list writes 0, and no item
        // data follows it.
        dest.writeInt(images.size)
        images.forEach { it.writeToParcel(dest, flags) }
        dest.writeString(comboRangeStr)
        dest.writeInt(shareContentWidth)
        dest.writeInt(shareContentHeight)
        dest.writeString(source)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ComboShareState> = ComboShareStateCreator()
    }

    class ComboShareStateCreator : Parcelable.Creator<ComboShareState> {
        override fun createFromParcel(parcel: Parcel): ComboShareState {
            val days = parcel.readInt()
            val curImageIndex = parcel.readInt()
            val imageCount = parcel.readInt()
            val images = ArrayList<ComboShareImageItem>(imageCount).apply {
                // Each item consumes one string and one int, which leaves the parcel positioned at
                // comboRangeStr.
                repeat(imageCount) { add(ComboShareImageItem.CREATOR.createFromParcel(parcel)) }
            }
            // The cast throws on a null string. writeToParcel writes only non-null properties, so
            // a matching round trip always yields a string.
            val comboRangeStr = parcel.readString() as String
            val shareContentWidth = parcel.readInt()
            val shareContentHeight = parcel.readInt()
            val source = parcel.readString() as String
            return ComboShareState(
                days = days,
                curImageIndex = curImageIndex,
                images = images,
                comboRangeStr = comboRangeStr,
                shareContentWidth = shareContentWidth,
                shareContentHeight = shareContentHeight,
                source = source,
            )
        }

        override fun newArray(size: Int): Array<ComboShareState?> = arrayOfNulls(size)
    }
}
