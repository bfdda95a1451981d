/*
 * Holds the state of a streak challenge: whether one is running, counts, end-date parts, start
 * time, chosen and previous ProgressLevel, and outcome flags. It serializes itself to a Parcel
 * field by field, and the constructor reading from a Parcel must consume values in exactly the
 * order writeToParcel writes them.
 */
package app.state2

import android.os.Parcel
import android.os.Parcelable
import stepcounter.steptracker.pedometer.calorie.ui.combo.screen.ProgressLevel

data class StreakChallengeState(
    val isChallenging: Boolean = false,
    val frozenCount: Int = 0,
    val streakReachGoalEndDate: Long = 0L,
    val streakReachGoalEndYear: Int = 0,
    val streakReachGoalEndMonth: Int = 0,
    val streakChallengeStartTime: Long = 0L,
    val streakChallengeReachGoalDays: Int = 0,
    val streakOption: ProgressLevel = ProgressLevel.DEFAULT,
    val lastStreakOption: ProgressLevel? = null,
    val lastStreakChallengeFail: Boolean = false,
    val isChallengeSuccess: Boolean = false,
    val isStartNextChallengeDate: Boolean = false
) : Parcelable {

    /**
     * Reads fields in write order; booleans come back as ints where any nonzero value is true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readInt(),
        ProgressLevel.valueOf(parcel.readString()!!),
        parcel.readInt().let { flag ->
            if (flag == 0) null else ProgressLevel.valueOf(parcel.readString()!!)
        },
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isChallenging) 1 else 0)
        dest.writeInt(frozenCount)
        dest.writeLong(streakReachGoalEndDate)
        dest.writeInt(streakReachGoalEndYear)
        dest.writeInt(streakReachGoalEndMonth)
        dest.writeLong(streakChallengeStartTime)
        dest.writeInt(streakChallengeReachGoalDays)
        // The enum is stored by name, so on read valueOf throws if the name no longer matches a
        // ProgressLevel entry.
        dest.writeString(streakOption.name)
        // A presence flag precedes the optional name: null writes just 0, and on read a 0 yields
        // null without consuming a string.
        if (lastStreakOption == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(lastStreakOption.name)
        }
        dest.writeInt(if (lastStreakChallengeFail) 1 else 0)
        dest.writeInt(if (isChallengeSuccess) 1 else 0)
        dest.writeInt(if (isStartNextChallengeDate) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<StreakChallengeState> {
        override fun createFromParcel(parcel: Parcel) = StreakChallengeState(parcel)
        override fun newArray(size: Int) = arrayOfNulls<StreakChallengeState>(size)
    }
}
