/*
 * Holds the feedback screen's state and converts it to and from a Parcel. That state is attached
 * serializable images, four selectable options, free text, a submit flag and a star count.
 * writeToParcel and createFromParcel must keep the same field order: image count and images, item
 * count and items (delegated to SelectedItem), description, submit flag, stars. Each list is
 * prefixed with its length so the reader knows how many entries to read.
 */
package app.control

import android.os.Parcel
import android.os.Parcelable
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import base.ParcelableModel
import java.io.Serializable

data class FeedbackStarState(
    val imgList: List<Serializable> = listOf(),
    val items: List<SelectedItem> = listOf(
        SelectedItem(ResourceIds.firstFeedbackOption, StringDecoder.decode("", "")),
        SelectedItem(ResourceIds.secondFeedbackOption, StringDecoder.decode("", "")),
        SelectedItem(ResourceIds.thirdFeedbackOption, StringDecoder.decode("", "")),
        SelectedItem(ResourceIds.fourthFeedbackOption, StringDecoder.decode("", ""))
    ),
    val description: String = "",
    val isClickSubmit: Boolean = false,
    val stars: Int = 0
) : ParcelableModel {
    override fun describeContents(): Int = 0
    
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count lets the reader preallocate and loop exactly that many times; an empty list
        // writes only 0.
        dest.writeInt(imgList.size)
        imgList.forEach { dest.writeSerializable(it) }
        dest.writeInt(items.size)
        items.forEach { it.writeToParcel(dest, flags) }
        dest.writeString(description)
        // The Boolean travels as an int and is read back as true for any nonzero value.
        dest.writeInt(if (isClickSubmit) 1 else 0)
        dest.writeInt(stars)
    }
    
    companion object CREATOR : Parcelable.Creator<FeedbackStarState> {
        override fun createFromParcel(parcel: Parcel): FeedbackStarState {
            val imgListSize = parcel.readInt()
            val imgList = ArrayList<Serializable>(imgListSize)
            for (i in 0 until imgListSize) {
                // readSerializable returns a nullable value, so a null entry makes this cast
                // throw.
                imgList.add(parcel.readSerializable() as Serializable)
            }
            val itemsSize = parcel.readInt()
            val items = ArrayList<SelectedItem>(itemsSize)
            for (i in 0 until itemsSize) {
                items.add(SelectedItem.createFromParcel(parcel))
            }
            // Kotlin evaluates arguments left to right, so description, flag and stars are read in
            // the order they were written.
            return FeedbackStarState(
                imgList,
                items,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }
        
        override fun newArray(size: Int): Array<FeedbackStarState?> = arrayOfNulls(size)
    }
}
