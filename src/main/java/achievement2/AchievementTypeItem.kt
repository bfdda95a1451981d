/*
 * Models one badge in an achievement category: its level, name, icon, progress, reached state,
 * date and description, parcelled field by field. AchievementType and BadgeDetailsState embed it
 * by calling its writeToParcel and CREATOR directly, so its parcel layout is part of theirs.
 */
package achievement2

import android.os.Parcel
import android.os.Parcelable

data class AchievementTypeItem(
    val type: Int, // 类型
    val level: Int, // 等级
    val name: String,
    val iconId: Int, // 图标
    val progress: Float, // 进度
    val isFirstUnReach: Boolean, // 是否是下一个亮起的标志
    val isReached: Boolean, // 是否点亮
    val date: String,
    val desc: String,
    val descParams: String, // 不用了
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        dest.run {
            writeInt(type)
            writeInt(level)
            writeString(name)
            writeInt(iconId)
            // progress is written as a Float and must be read with readFloat at this same position
            // to keep later fields aligned.
            writeFloat(progress)
            writeInt(if (isFirstUnReach) 1 else 0)
            writeInt(if (isReached) 1 else 0)
            writeString(date)
            writeString(desc)
            writeString(descParams)
        }
    }

    companion object CREATOR : Parcelable.Creator<AchievementTypeItem> {
        override fun createFromParcel(parcel: Parcel): AchievementTypeItem {
            // The !! on each string holds because every String field is non-null, so writeToParcel
            // never writes a null string.
            return AchievementTypeItem(
                type = parcel.readInt(),
                level = parcel.readInt(),
                name = parcel.readString()!!,
                iconId = parcel.readInt(),
                progress = parcel.readFloat(),
                isFirstUnReach = parcel.readInt() != 0,
                isReached = parcel.readInt() != 0,
                date = parcel.readString()!!,
                desc = parcel.readString()!!,
                descParams = parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<out AchievementTypeItem?> {
            return arrayOfNulls(size)
        }
    }
}
