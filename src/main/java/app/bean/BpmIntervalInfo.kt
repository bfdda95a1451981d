/*
 * Describes one named heart-rate band from minValue to maxValue bpm, with a level index that picks
 * its display color, and passes it through Android Parcels. writeToParcel and createFromParcel
 * must keep the same field order: name, minValue, maxValue, levelIndex.
 */
package app.bean

import android.os.Parcelable
import androidx.compose.ui.graphics.toArgb
import app.theme.AppColors

data class BpmIntervalInfo(
    val name: String,   // 名字
    val minValue: Int,          // 最小值 bpm
    val maxValue: Int,          // 最大值 bpm
    val levelIndex: Int
) : Parcelable{
    /**
     * Maps levelIndex 0, 1 and 2 to the three level colors. Any other index, such as 5 or -1,
     * falls back to the level-one color. The ARGB Int is sign-extended to Long, so a color with a
     * high alpha byte becomes a negative Long.
     */
    fun getLevelColor(): Long {
       return when(levelIndex){
           0 -> AppColors.levelOneColor()
           1 -> AppColors.levelTwoColor()
           2 -> AppColors.levelThreeColor()
           else -> AppColors.levelOneColor()
       }.toArgb().toLong()
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(minValue)
        dest.writeInt(maxValue)
        dest.writeInt(levelIndex)
    }

    companion object CREATOR : android.os.Parcelable.Creator<BpmIntervalInfo> {
        override fun createFromParcel(parcel: android.os.Parcel): BpmIntervalInfo {
            return BpmIntervalInfo(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<BpmIntervalInfo?> {
            return arrayOfNulls(size)
        }
    }
}
