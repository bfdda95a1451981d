/*
 * Bundles everything a streak detail screen shows: two lists of day points, range strings, goal
 * and frozen flags, step and tool counts, VIP state with a year price, a nested challenge state
 * and dialog restore data. It is written to a Parcel by hand. writeToParcel and
 * ComboDetailDataCreator must stay in lockstep, because Parcel values carry no names. Adding,
 * removing or reordering a field on one side only would shift every later read.
 */
package app.state2

import android.os.Parcel
import android.os.Parcelable

data class ComboDetailData(
    val chartList: List<ComboChartData> = emptyList(),
    val reachGoalContinuousDayList: List<ComboChartData> = emptyList(),
    val comboRangeStr: String = "",
    val firstUseAppTime: Long = 0L, //用户首次激活该用户的时间
    val streakReachGoalTimeRange: String = "",
    val todayReachGoal: Boolean = false, //今日是否达标
    val yesterdayFrozen: Boolean = false, //昨日是否冻结
    val streakReachGoalDays: Int = 0,
    val todayLeftStep: Int = 0, //今日剩余步数
    val hasFrozenToolsCount: Int = 0,
    val isVip: Boolean = false,
    val yearPrice: Float = 29.99f, //默认29.99
    val streakChallengeState: StreakChallengeState = StreakChallengeState(),
    val needProgressAnim: Boolean = false,//是否需要进度条动画
    val buyFrozenToolsDialogRestoreDays: Int = 0, //断连天数
    val buyFrozenToolsDialogRestoreDateRange: String = "",
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each list is written as a count followed by its items, so the creator knows how many
        // items to read. An empty list writes only 0.
        dest.writeInt(chartList.size)
        chartList.forEach { 
            it.writeToParcel(dest, flags)
        }
        
        dest.writeInt(reachGoalContinuousDayList.size)
        reachGoalContinuousDayList.forEach { 
            it.writeToParcel(dest, flags)
        }
        
        // The strings are non-null properties, so writeString never stores null here. The creator
        // depends on that when it applies !!.
        dest.writeString(comboRangeStr)
        dest.writeLong(firstUseAppTime)
        dest.writeString(streakReachGoalTimeRange)
        dest.writeInt(if (todayReachGoal) 1 else 0)
        dest.writeInt(if (yesterdayFrozen) 1 else 0)
        dest.writeInt(streakReachGoalDays)
        dest.writeInt(todayLeftStep)
        dest.writeInt(hasFrozenToolsCount)
        dest.writeInt(if (isVip) 1 else 0)
        dest.writeFloat(yearPrice)
        // The nested state writes its own values inline, in the middle of this stream. Its CREATOR
        // must consume exactly what it writes, or the three values after it are misread.
        streakChallengeState.writeToParcel(dest, flags)
        dest.writeInt(if (needProgressAnim) 1 else 0)
        dest.writeInt(buyFrozenToolsDialogRestoreDays)
        dest.writeString(buyFrozenToolsDialogRestoreDateRange)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ComboDetailData> = ComboDetailDataCreator()
    }

    class ComboDetailDataCreator : Parcelable.Creator<ComboDetailData> {
        override fun createFromParcel(parcel: Parcel): ComboDetailData {
            // Constructor arguments are positional and follow the write order. For example, a
            // chartList of 2 is read as 2, then two ComboChartData of eight values each, before
            // the next list's count.
            return ComboDetailData(
                mutableListOf<ComboChartData>().apply {
                    val size = parcel.readInt()
                    repeat(size) {
                        val item = ComboChartData.CREATOR.createFromParcel(parcel)
                        add(item)
                    }
                },
                mutableListOf<ComboChartData>().apply {
                    val size = parcel.readInt()
                    repeat(size) {
                        val item = ComboChartData.CREATOR.createFromParcel(parcel)
                        add(item)
                    }
                },
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readFloat(),
                StreakChallengeState.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        /**
         * newArray only sizes the array; the framework fills its slots.
         */
        override fun newArray(size: Int): Array<ComboDetailData?> {
            return arrayOfNulls(size)
        }
    }
}
