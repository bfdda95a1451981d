/*
 * Carries an achievement card's type, level, icon id, progress and title texts in a form that can
 * be written to and rebuilt from an Android Parcel.
 */
package app.main

import android.os.Parcel
import android.os.Parcelable
import app.achievement.DefaultValues

data class MainAchievementState(
    val type: Int = 0,
    val level: Int = 0,
    val cardIconId: Int = DefaultValues.defaultCardIconId,
    val progress: Float = 0.0f,
    val cardTitle: String = "",
    val cardSubTitle: String = "",
    val cardSubTitleParams: String = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor order, and MainAchievementStateCreator reads them back by
     * position in that same order, so adding or moving a field means changing both together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeInt(level)
        dest.writeInt(cardIconId)
        dest.writeFloat(progress)
        dest.writeString(cardTitle)
        dest.writeString(cardSubTitle)
        dest.writeString(cardSubTitleParams)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MainAchievementState> = MainAchievementStateCreator()
    }

    class MainAchievementStateCreator : Parcelable.Creator<MainAchievementState> {
        /**
         * The readString()!! calls depend on writeToParcel having written the three strings
         * non-null, so a parcel laid out any other way throws here.
         */
        override fun createFromParcel(parcel: Parcel) = MainAchievementState(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readFloat(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<MainAchievementState?> {
            return arrayOfNulls(size)
        }
    }
}
