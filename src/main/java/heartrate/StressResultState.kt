package heartrate

import android.os.Parcel
import android.os.Parcelable
import app.bean.StressIntervalInfo

/**
 * Stress 结果页数据类 StressResultState
 * 说明：Stress 结果页数据类，承载结果信息、常规结果信息、内容列表与数值。
 */
data class StressResultState(
    val resultInfo: StressIntervalInfo?,
    val normalResultInfo: StressIntervalInfo?,
    val content: List<Int>?,
    val value: Int
) : Parcelable {
    /**
     * 描述内容 describeContents
     * 说明：描述内容。
     * @return Parcelable 内容标记。
     */
    override fun describeContents(): Int = 0

    /**
     * 写入Parcel writeToParcel
     * 说明：写入Parcel。
     * @param dest 输出 Parcel。
     * @param flags Parcelable 写出标记。
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (resultInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            resultInfo.writeToParcel(dest, flags)
        }
        if (normalResultInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            normalResultInfo.writeToParcel(dest, flags)
        }
        if (content == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(content.size)
            content.forEach { dest.writeInt(it) }
        }
        dest.writeInt(value)
    }
    /**
     * 创建对象 StressResultStateCreator
     * 说明：创建 Stress 结果状态的 Parcelable 创建器，用于恢复页面数据。
     */
    class StressResultStateCreator : Parcelable.Creator<StressResultState> {
        /**
         * 从Parcel创建对象 createFromParcel
         * 说明：从Parcel创建对象。
         * @param parcel Parcelable 输入流。
         * @return 恢复出的 StressResultState 对象。
         */
        override fun createFromParcel(parcel: Parcel): StressResultState {
            val resultInfo = if (parcel.readInt() == 0) null else StressIntervalInfo.CREATOR.createFromParcel(parcel)
            val normalResultInfo = if (parcel.readInt() == 0) null else StressIntervalInfo.CREATOR.createFromParcel(parcel)
            val content = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                MutableList(size) { parcel.readInt() }
            }
            val value = parcel.readInt()
            return StressResultState(resultInfo, normalResultInfo, content, value)
        }
        /**
         * 创建新的Array newArray
         * 说明：创建新的Array。
         * @param size 数组长度。
         * @return 指定大小的 StressResultState 数组。
         */
        override fun newArray(size: Int): Array<StressResultState?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * CREATOR CREATOR
         * 说明：Parcelable 创建器，用于恢复 Stress 结果状态。
         */
        @JvmField
        val CREATOR: Parcelable.Creator<StressResultState> = StressResultStateCreator()
    }
}
