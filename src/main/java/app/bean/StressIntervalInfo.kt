/*
 * Describes one stress band, with an index and name, an adjustable min/max range, a step, a color
 * and a list of level values, and passes it through Android Parcels. createFromParcel reads the
 * fields back in exactly the order writeToParcel emits them, so both must change together.
 */
package app.bean

import android.os.Parcel
import android.os.Parcelable

data class StressIntervalInfo(
    val index: Int,           // 索引/编号
    val name: String,         // 名字/备注
    var minValue: Int,        // 最小值
    var maxValue: Int,        // 最大值
    var step: Int,
    var color: Long,        // 颜色
    val levelList: List<Int>
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(index)
        dest.writeString(name)
        dest.writeInt(minValue)
        dest.writeInt(maxValue)
        dest.writeInt(step)
        dest.writeLong(color)
        // Writing the size first tells the reader how many Ints follow; for example, levelList [1,
        // 3, 5] is written as 3, 1, 3, 5.
        dest.writeInt(levelList.size)
        levelList.forEach { dest.writeInt(it) }
    }

    override fun toString(): String {
        return "StressIntervalInfo(index=" + index + ", name=" + name + ", minValue=" + minValue +
            ", maxValue=" + maxValue + "" + step + ", color=" + color + ", levelList=" + levelList + ")"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StressIntervalInfo> {
            override fun createFromParcel(parcel: Parcel): StressIntervalInfo = StressIntervalInfo(
                index = parcel.readInt(),
                name = parcel.readString()!!,
                minValue = parcel.readInt(),
                maxValue = parcel.readInt(),
                step = parcel.readInt(),
                color = parcel.readLong(),
                levelList = parcel.readInt().let { size -> List(size) { parcel.readInt() } }
            )

            override fun newArray(size: Int): Array<StressIntervalInfo?> = arrayOfNulls(size)
        }
    }
}
