package heartrate

import android.os.Parcel
import android.os.Parcelable
import app.data.HeartRateInfo
import base.ParcelableModel
import resources.ResourceRegistry

/**
 * HeartRate新记录状态 HeartRateNewRecordState
 * 说明：HeartRate新记录状态。
 */
data class HeartRateNewRecordState(
    val rateInfo: HeartRateInfo = HeartRateInfo(),
    val statusList: List<StatusItem> = ResourceRegistry.getEntries(),
    val isShowCompletedAnim: Boolean = false
) : ParcelableModel {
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
        rateInfo.writeToParcel(dest, flags)
        dest.writeInt(statusList.size)
        statusList.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(if (isShowCompletedAnim) 1 else 0)
    }
    /**
     * 创建对象 NewRecordStateCreator
     * 说明：创建HeartRate新记录状态的 Parcelable 创建器。
     */
    class NewRecordStateCreator : Parcelable.Creator<HeartRateNewRecordState> {
        /**
         * 从Parcel创建对象 createFromParcel
         * 说明：从Parcel创建对象。
         * @param parcel Parcelable 输入流。
         * @return 恢复出的 HeartRateNewRecordState 对象。
         */
        override fun createFromParcel(parcel: Parcel): HeartRateNewRecordState {
            val rateInfo = HeartRateInfo.CREATOR.createFromParcel(parcel)
            val size = parcel.readInt()
            val statusList = MutableList(size) { StatusItem.CREATOR.createFromParcel(parcel) }
            val isShowCompletedAnim = parcel.readInt() != 0
            return HeartRateNewRecordState(rateInfo, statusList, isShowCompletedAnim)
        }
        /**
         * 创建新的Array newArray
         * 说明：创建新的Array。
         * @param size 数组长度。
         * @return 指定大小的 HeartRateNewRecordState 数组。
         */
        override fun newArray(size: Int): Array<HeartRateNewRecordState?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * CREATOR CREATOR
         * 说明：Parcelable 创建器，用于恢复心率新纪录状态。
         */
        @JvmField
        val CREATOR: Parcelable.Creator<HeartRateNewRecordState> = NewRecordStateCreator()
    }
}
