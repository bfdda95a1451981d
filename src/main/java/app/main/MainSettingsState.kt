/*
 * Holds the settings page values as an immutable data class and converts them to and from an
 * Android Parcel. writeToParcel and CREATOR.createFromParcel handle the fields in the same fixed
 * order. The nested SettingsAchievementState is written and read in place, between isSubscribed
 * and showUpgradeDot. Because of this, both methods must change together, or every later field is
 * read from the wrong slot. Booleans are stored as the Int values 1 or 0.
 */
package app.main

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import app.control.SplashStyle

/**
 * Settings page state.
 */
@SuppressLint("ParcelCreator")
data class MainSettingsState(
    val currentPage: Int = 0,
    val sensitivityLevel: Int = 2,                                              //Step sensitivity level
    val stepGoal: Int = 6000,                                                   //Target step count
    val reminderTime: Int = 15 * 60,                                            //Reminder time
    val reminderDayMark: Int = 127,                                             //Reminder week tag
    val isPermissionGuideCanShow: Boolean = false,
    val reminderSwitch: Boolean = false,                                        //Whether the reminder switch is on
    val userHeaderUrl: String? = null,
    val accountName: String? = null,
    val lasSyncTime: Long = 0L,
    val isSyncing: Boolean = false,                                             //Is it synchronizing
    val showRemoveAd: Boolean = false,
    val isSubscribed: Boolean = false,
    val achievementState: SettingsAchievementState = SettingsAchievementState(),
    val showUpgradeDot: Boolean = false,
    val showUpgradePanel: Boolean = false,
    val weatherSwitchOpen: Boolean = true,
    val needShowInstructionsRedDot: Boolean = false,
    val settingsSplashStyle: Int = SplashStyle.Quotes.value,
    val showSplashScreenRedDot: Boolean = false,                                 //是否展示启动页入口红点
    val torviMexSwitchOpen: Boolean = false,
) : Parcelable {

    /**
     * Returns 0, which means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here is the wire format, so a new field has to be added at the matching
     * position in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(currentPage)
            writeInt(sensitivityLevel)
            writeInt(stepGoal)
            writeInt(reminderTime)
            writeInt(reminderDayMark)
            // Each Boolean is written as 1 for true and 0 for false, and the reader treats any
            // nonzero Int as true.
            writeInt(if (isPermissionGuideCanShow) 1 else 0)
            writeInt(if (reminderSwitch) 1 else 0)
            writeString(userHeaderUrl)
            writeString(accountName)
            writeLong(lasSyncTime)
            writeInt(if (isSyncing) 1 else 0)
            writeInt(if (showRemoveAd) 1 else 0)
            writeInt(if (isSubscribed) 1 else 0)
            // The achievement state writes directly into this same parcel, so its own read has to
            // consume exactly the values it wrote here.
            achievementState.writeToParcel(dest, flags)
            writeInt(if (showUpgradeDot) 1 else 0)
            writeInt(if (showUpgradePanel) 1 else 0)
            writeInt(if (weatherSwitchOpen) 1 else 0)
            writeInt(if (needShowInstructionsRedDot) 1 else 0)
            writeInt(settingsSplashStyle)
            writeInt(if (showSplashScreenRedDot) 1 else 0)
            writeInt(if (torviMexSwitchOpen) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<MainSettingsState> {
        override fun createFromParcel(parcel: Parcel): MainSettingsState {
            // Arguments are passed by position in the constructor's parameter order, which matches
            // the write order, so the fourteenth value read is the nested achievement state.
            return MainSettingsState(
                parcel.readInt(), parcel.readInt(), parcel.readInt(),
                parcel.readInt(), parcel.readInt(), parcel.readInt() != 0,
                parcel.readInt() != 0, parcel.readString(), parcel.readString(),
                parcel.readLong(), parcel.readInt() != 0, parcel.readInt() != 0,
                parcel.readInt() != 0, SettingsAchievementState.createFromParcel(parcel),
                parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0,
                parcel.readInt() != 0, parcel.readInt(), parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MainSettingsState?> {
            return arrayOfNulls(size)
        }
    }

}
