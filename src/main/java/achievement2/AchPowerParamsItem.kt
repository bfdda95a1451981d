/*
 * Parcelable pair of an achievement power's type and level; writeToParcel and CREATOR must stay in
 * step, both handling the ints in the order type then level.
 */
package achievement2

import android.os.Parcel
import android.os.Parcelable

data class AchPowerParamsItem(
    val type: Int,
    val level: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeInt(type)
            writeInt(level)
        }
    }

    companion object CREATOR : Parcelable.Creator<AchPowerParamsItem> {
        /**
         * Reading level before type would swap the values silently, since both are plain ints.
         */
        override fun createFromParcel(parcel: Parcel): AchPowerParamsItem {
            return AchPowerParamsItem(
                type = parcel.readInt(),
                level = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<AchPowerParamsItem?> {
            return arrayOfNulls(size)
        }
    }
}
