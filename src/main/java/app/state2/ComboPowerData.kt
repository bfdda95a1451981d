package app.state2

import android.os.Parcel
import android.os.Parcelable

data class ComboPowerData(
    val weekChartList: List<ComboPowerChartData>,
    val days: Int,
    val comboRangeStr: String,
    val digitalDataList: List<ComboPowerDigitalData>,
    val yesterdayFrozen: Boolean,
    val textIndexData: ComboTextIndexData,
    val streakChallengeState: StreakChallenge,
    val isCanFixStreakState: Boolean,
    val preNeedFixedStreakDays: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(weekChartList.size)
        weekChartList.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeInt(days)
        dest.writeString(comboRangeStr)
        dest.writeInt(digitalDataList.size)
        digitalDataList.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeInt(if (yesterdayFrozen) 1 else 0)
        textIndexData.writeToParcel(dest, flags)
        streakChallengeState.writeToParcel(dest, flags)
        dest.writeInt(if (isCanFixStreakState) 1 else 0)
        dest.writeInt(preNeedFixedStreakDays)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ComboPowerData> = ComboPowerDataCreator()
    }

    class ComboPowerDataCreator : Parcelable.Creator<ComboPowerData> {
        override fun createFromParcel(source: Parcel): ComboPowerData {
            val weekChartListSize = source.readInt()
            val weekChartList = ArrayList<ComboPowerChartData>(weekChartListSize)
            repeat(weekChartListSize) {
                weekChartList.add(ComboPowerChartData.CREATOR.createFromParcel(source))
            }
            val days = source.readInt()
            val comboRangeStr = source.readString()!!
            val digitalDataListSize = source.readInt()
            val digitalDataList = ArrayList<ComboPowerDigitalData>(digitalDataListSize)
            repeat(digitalDataListSize) {
                digitalDataList.add(ComboPowerDigitalData.CREATOR.createFromParcel(source))
            }
            val yesterdayFrozen = source.readInt() != 0
            val textIndexData = ComboTextIndexData.CREATOR.createFromParcel(source)
            val streakChallengeState = StreakChallenge.CREATOR.createFromParcel(source)
            val isCanFixStreakState = source.readInt() != 0
            val preNeedFixedStreakDays = source.readInt()
            return ComboPowerData(
                weekChartList, days, comboRangeStr, digitalDataList, yesterdayFrozen,
                textIndexData, streakChallengeState, isCanFixStreakState, preNeedFixedStreakDays
            )
        }

        override fun newArray(size: Int): Array<ComboPowerData?> {
            return arrayOfNulls(size)
        }
    }
}
