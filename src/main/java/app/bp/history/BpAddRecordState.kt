/*
 * Holds the add-record state and writes it to a Parcel by hand. The nested creator must read
 * fields in exactly the order writeToParcel writes them: two longs, a record-presence flag and the
 * optional record, a size-prefixed status list, then the animation flag.
 */
package app.bp.history

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel
import app.pages.BpRecord

data class BpAddRecordState(
    val startTime: Long = System.currentTimeMillis(), // 测量开始时间
    val originalTime: Long = System.currentTimeMillis(), // 原始 记录时间
    val bpRecord: BpRecord? = null,
    val statusList: List<BpStatusItem> = defaultStatusList(),
    val showCompletedAnim: Boolean = false
) : ParcelableModel {

    class BpAddRecordStateCreator : Parcelable.Creator<BpAddRecordState> {
        override fun createFromParcel(p: Parcel): BpAddRecordState {
            val startTime=p.readLong()
            val originalTime=p.readLong()
            // A nonzero flag means a BpRecord follows in the parcel; zero means it was null and
            // nothing follows.
            val ExistflagbpRecord = p.readInt()
            val bpRecord =
                if (ExistflagbpRecord != 0) BpRecord.CREATOR.createFromParcel(p) else null

            val statusListSize = p.readInt()
            val statusList = mutableListOf<BpStatusItem>()
            repeat(statusListSize) {
                val item = BpStatusItem.CREATOR.createFromParcel(p)
                statusList.add(item)
            }
            val flag = p.readInt() != 0

            return BpAddRecordState(startTime, originalTime, bpRecord, statusList, flag)
        }

        override fun newArray(p: Int): Array<BpAddRecordState?> {
            return arrayOfNulls<BpAddRecordState>(p)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(p: Parcel, p1: Int) {
        p.writeLong(startTime)
        p.writeLong(originalTime)
        // The 0/1 marker tells the reader whether to parse a record, since a null record writes
        // nothing of its own.
        p.writeInt(if (bpRecord == null) 0 else 1)
        bpRecord?.writeToParcel(p, p1)

        p.writeInt(statusList.size)
        statusList.forEach {
            it.writeToParcel(p, p1)
        }
        p.writeInt(if (showCompletedAnim) 1 else 0)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BpAddRecordState> = BpAddRecordStateCreator()
    }

}
