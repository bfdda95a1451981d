package app.state2

import android.os.Parcel
import android.os.Parcelable

/**
 * Which of the alternating streak texts the celebration shows next: one index for a frozen or an
 * active streak, far from or near its challenge goal, or without a challenge (idle).
 */
data class ComboTextIndexData(
    val frozenFarIndex: Int,
    val frozenNearIndex: Int,
    val activeFarIndex: Int,
    val activeNearIndex: Int,
    val frozenIdleIndex: Int,
    val activeIdleIndex: Int,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(frozenFarIndex)
        dest.writeInt(frozenNearIndex)
        dest.writeInt(activeFarIndex)
        dest.writeInt(activeNearIndex)
        dest.writeInt(frozenIdleIndex)
        dest.writeInt(activeIdleIndex)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ComboTextIndexData> = ComboTextIndexDataCreator()
    }

    class ComboTextIndexDataCreator : Parcelable.Creator<ComboTextIndexData> {
        override fun createFromParcel(source: Parcel): ComboTextIndexData {
            return ComboTextIndexData(
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt()
            )
        }

        override fun newArray(size: Int): Array<ComboTextIndexData?> {
            return arrayOfNulls(size)
        }
    }
}
