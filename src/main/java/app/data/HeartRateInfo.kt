/*
 * Holds one heart-rate measurement as a mutable data class that can be passed between Android
 * components through a Parcel. writeToParcel and the companion CREATOR's createFromParcel must
 * write and read the same fields in the same order and with the same types. If the two sequences
 * differ, every later field is read from the wrong bytes. chartData is framed by a presence flag
 * and an element count, so a null list and an empty list both survive the trip. Two helpers read
 * stored codes: one turns measureState into a resource entry's nameId, and one turns aiAdviceState
 * into a LockState display state.
 */
package app.data

import android.os.Parcel
import android.os.Parcelable
import app.history.LockState
import resources.ResourceRegistry

data class HeartRateInfo(
    var id: Long = 0,
    var bpm: Int = 0,
    var updateTime: Long = 0,  //创建时间
    var recordTime: Long=0, //记录时间
    var age : Int=0,
    var gender : Int=-1,
    var chartData : List<Number>? = null,
    var measureState : String? = null,//心跳状态
    var notes: List<String>? = null, //标签
    var isDeleted : Boolean=false, //是否删除
    var actionStateMark :Long =0, //活动标记
    var dataSource: Long=0, //数据源
    var hrvValue: String?=null, //心率变异性数据
    var hrvRawData: String?=null, //心率变异性原始数据
    var bpmOrder: String?=null, //心率原始数据
    var aiAdviceState: Int=0, //解锁状态

): Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeInt(bpm)
        dest.writeLong(updateTime)
        dest.writeLong(recordTime)
        dest.writeInt(age)
        dest.writeInt(gender)
        // A null list is written as flag 0 alone, so the reader returns null rather than an empty
        // list; for example, [72, 75.5] is written as 1, 2, 72.0f, 75.5f.
        if (chartData == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(chartData!!.size)
            // Each Number is narrowed to Float, so Long or Double values lose precision and come
            // back as Floats.
            chartData?.forEach { dest.writeFloat(it.toFloat()) }
        }
        dest.writeString(measureState)
        dest.writeStringList(notes)
        // The Boolean travels as an Int; the reader treats any nonzero value as true.
        dest.writeInt(if (isDeleted) 1 else 0)
        dest.writeLong(actionStateMark)
        dest.writeLong(dataSource)
        dest.writeString(hrvValue)
        dest.writeString(hrvRawData)
        dest.writeString(bpmOrder)
        dest.writeInt(aiAdviceState)
    }

    override fun describeContents()= 0

    //获取测量状态对应的文字
    fun lookupMeasureValue(): Int?{
        // Returns the nameId of the first registry entry whose tag equals measureState, or null if
        // no entry matches.
        val array = ResourceRegistry.getEntries().firstOrNull { it.tag == measureState }
        return array?.nameId
    }



    //是否锁定
    fun isLocked():Boolean{
       // Only the two locked codes count as locked; unlocked codes and any unknown code give
       // false.
       return (aiAdviceState==LockState.LOCKED_IDLE.code ||aiAdviceState==LockState.LOCKED_LOADING.code )
    }

    //根据解锁状态返回对应的显示状态
    fun getAiAdviceStatus():LockState{
        // Four stored codes collapse to three display states. Both unlocked codes map to
        // UNLOCKED_COLLAPSED, so an expanded state is never returned. Both locked codes map to
        // LOCKED_IDLE. Any other value gives HIDE.
        when(aiAdviceState){
            LockState.UNLOCKED_COLLAPSED.code ,LockState.UNLOCKED_EXPANDED.code->{
                return LockState.UNLOCKED_COLLAPSED
            }
            LockState.LOCKED_IDLE.code ,LockState.LOCKED_LOADING.code->{
                return LockState.LOCKED_IDLE
            }
            else->{
                return LockState.HIDE
            }
        }
    }

    companion object {

        class HeartRateInfoCreator : Parcelable.Creator<HeartRateInfo> {
            /**
             * Returns an array of nulls of the requested size, filled in later by the caller.
             */
            override fun newArray(size: Int): Array<HeartRateInfo?> = arrayOfNulls(size)
            override fun createFromParcel(parcel: Parcel): HeartRateInfo {
                return with(parcel) {
                    val id = readLong()
                    val bpm = readInt()
                    val updateTime = readLong()
                    val recordTime = readLong()
                    val age = readInt()
                    val gender = readInt()
                    // This lambda is invoked immediately and mirrors the chartData framing: flag 0
                    // gives null, and any other flag reads a count and then that many Floats.
                    val chartData : MutableList<Float>? = { when(parcel.readInt()){
                                                            0-> null
                                                            else->{ val size = readInt()
                                                                    val data = mutableListOf<Float>()
                                                                    repeat(size) {
                                                                        data.add( readFloat())
                                                                     }
                                                                    data
                                                            }
                    }}()
                    val measureState = readString()
                    // Pairs with writeStringList; a null list written there reads back as null.
                    val notes = createStringArrayList()
                    val isDeleted = parcel.readInt() != 0
                    val actionStateMark = readLong()
                    val dataSource = readLong()
                    val hrvValue = readString()
                    val hrvRawData = readString()
                    val bpmOrder = readString()
                    val aiAdviceState = readInt()
                    HeartRateInfo(
                        id,
                        bpm,
                        updateTime,
                        recordTime,
                        age,
                        gender,
                        chartData,
                        measureState,
                        notes,
                        isDeleted,
                        actionStateMark,
                        dataSource,
                        hrvValue,
                        hrvRawData,
                        bpmOrder,
                        aiAdviceState
                    )
                }
            }
        }

        @JvmField
        val CREATOR = HeartRateInfoCreator()
    }
}
