/*
 * Holds a day-count marker with a weight and a reached flag. It is parceled as an int, a float and
 * then a 1 or 0 int, and read back in that order. ComboPowerData embeds these records inline in
 * its list, so this layout is part of that larger stream.
 */
package app.state2

import android.os.Parcel
import android.os.Parcelable

data class ComboPowerDigitalData(
    val days: Int,
    val weight: Float,
    val isReached: Boolean,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(days)
        dest.writeFloat(weight)
        // Any nonzero value read back means reached.
        dest.writeInt(if (isReached) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ComboPowerDigitalData> = ComboPowerDigitalDataCreator()
    }

    class ComboPowerDigitalDataCreator : Parcelable.Creator<ComboPowerDigitalData> {
        override fun createFromParcel(source: Parcel): ComboPowerDigitalData {
            return ComboPowerDigitalData(
                source.readInt(),
                source.readFloat(),
                source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ComboPowerDigitalData?> {
            return arrayOfNulls(size)
        }
    }
}
