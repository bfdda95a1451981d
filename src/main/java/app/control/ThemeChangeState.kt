/*
 * Parcelable theme-change state holding image ids and two indices. writeToParcel writes the list
 * size, then each id, then both indices, and the creator reads the size first to rebuild the list
 * before reading the indices.
 */
package app.control

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

data class ThemeChangeState (
    val imageIds : List<Int> = listOf(),

    val selectedIndex : Int = 0,

    val initSelectedIndex : Int = 0,

) : ParcelableModel{
    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ThemeChangeState> = ThemeChangeStateCreator()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(imageIds.size)
        imageIds.forEach {
            dest.writeInt(it)
        }
        dest.writeInt(selectedIndex)
        dest.writeInt(initSelectedIndex)
    }

    override fun describeContents(): Int {
        return 0
    }

    class ThemeChangeStateCreator : Parcelable.Creator<ThemeChangeState> {
        override fun createFromParcel(parcel: Parcel): ThemeChangeState =
            ThemeChangeState(
                List(parcel.readInt()){
                    parcel.readInt()
                },
                parcel.readInt(),
                parcel.readInt()
            )

        override fun newArray(size: Int): Array<ThemeChangeState?> = arrayOfNulls(size)
    }

}
