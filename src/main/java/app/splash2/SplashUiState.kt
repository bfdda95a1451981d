package app.splash2

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

/**
 * What the splash shows.
 * @param isPinned the splash opened at a cold start (not silently refreshed)
 * @param requestedStyle the key of the splash style to show (SplashType)
 * @param showDailyPanel the daily panel was shown
 * @param quoteText today's motto
 * @param title the motto's author, or the default title
 * @param subtitle the author's introduction, or the default subtitle
 * @param dayCount the days since the first use
 * @param isTargetRegion the mottos' region is the user's
 * @param isClicked the pull style's show was counted
 */
data class SplashUiState(
    val isPinned: Boolean = false,
    val requestedStyle: String = "",
    val showDailyPanel: Boolean = false,
    val quoteText: String = "",
    val title: String = "",
    val subtitle: String = "",
    val dayCount: Int = 1,
    val isTargetRegion: Boolean = false,
    val isClicked: Boolean = false,
) : ParcelableModel {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isPinned) 1 else 0)
        dest.writeString(requestedStyle)
        dest.writeInt(if (showDailyPanel) 1 else 0)
        dest.writeString(quoteText)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeInt(dayCount)
        dest.writeInt(if (isTargetRegion) 1 else 0)
        dest.writeInt(if (isClicked) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SplashUiState> =
            object : Parcelable.Creator<SplashUiState> {
                override fun createFromParcel(parcel: Parcel) =
                    SplashUiState(
                        parcel.readInt() != 0,
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                    )

                override fun newArray(size: Int): Array<SplashUiState?> = arrayOfNulls(size)
            }
    }
}
