package app.customization

import android.os.Parcel
import android.os.Parcelable
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.control.SelectedItem
import base.ParcelableModel
import java.io.File

/** The feedback screen's state: the problem types to tick, the message and the pictures added. */
data class FeedbackScreenState(
    val items: List<SelectedItem> = listOf(
        SelectedItem(ResourceIds.firstFeedbackOption, StringDecoder.decode("", "")),
        SelectedItem(ResourceIds.secondFeedbackOption, StringDecoder.decode("", "")),
        SelectedItem(ResourceIds.thirdFeedbackOption, StringDecoder.decode("", "")),
        SelectedItem(ResourceIds.fourthFeedbackOption, StringDecoder.decode("", "")),
    ),
    val text: String = "",
    val photos: List<File> = listOf(),
) : ParcelableModel {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(items)
        dest.writeString(text)
        dest.writeStringList(photos.map { it.path })
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedbackScreenState> = object : Parcelable.Creator<FeedbackScreenState> {
            override fun createFromParcel(parcel: Parcel): FeedbackScreenState = FeedbackScreenState(
                items = parcel.createTypedArrayList(SelectedItem.CREATOR).orEmpty(),
                text = parcel.readString().orEmpty(),
                photos = parcel.createStringArrayList().orEmpty().map { File(it) },
            )

            override fun newArray(size: Int): Array<FeedbackScreenState?> = arrayOfNulls(size)
        }
    }
}
