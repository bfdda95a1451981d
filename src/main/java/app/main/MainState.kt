/*
 * Groups the main screen's current and last positions with the home, settings and tracker page
 * states, and writes them all into one Android Parcel. Each nested state writes itself into that
 * same parcel in turn. Because of this, createFromParcel must read them back in exactly the order
 * writeToParcel writes them.
 */
package app.main

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

/**
 * Main interface status
 */
@SuppressLint("ParcelCreator")
data class MainState(
    val currentPosition: Int = 0,                                                           //Current position
    val lastPosition: Int = 0,                                                              //Last position
    val homeState: MainHomeState = MainHomeState(),                                         //Home page state
    val settingsState: MainSettingsState = MainSettingsState(),                             //Setting status
    val trackerState: MainTrackerState = MainTrackerState(),                                //Statistical page status
    val homeBannerIsBottom: Boolean = true,                                                   //广告是否放在底部
    val showUpgradeInstallTips: Boolean = false,                                              //显示扩展安装弹窗
) : ParcelableModel {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(currentPosition)
            writeInt(lastPosition)
            // The home, settings and tracker states are written one after another, and
            // createFromParcel reads them in this same order; a mismatch would shift every later
            // read.
            homeState.writeToParcel(dest, flags)
            settingsState.writeToParcel(dest, flags)
            trackerState.writeToParcel(dest, flags)
            writeInt(if (homeBannerIsBottom) 1 else 0)
            writeInt(if (showUpgradeInstallTips) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<MainState> {
        override fun createFromParcel(parcel: Parcel): MainState {
            // The two position Ints are read first and the two trailing flags last, and each flag
            // is true for any nonzero Int.
            return MainState(
                parcel.readInt(), parcel.readInt(), MainHomeState.CREATOR.createFromParcel(parcel),
                MainSettingsState.createFromParcel(parcel),
                MainTrackerState.createFromParcel(parcel),
                parcel.readInt() != 0, parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MainState?> {
            return arrayOfNulls(size)
        }
    }
}
