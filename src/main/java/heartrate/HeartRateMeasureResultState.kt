/*
 * Carries the heart-rate result screen's state across a Parcel: the measure flag, the selected
 * tab, optional heart rate info, four optional per-metric result states, a lock state and a switch
 * flag. writeToParcel writes the fields in constructor order, with an int flag of 0 (absent) or 1
 * (present) before each nullable one. StateCreator reads them back in exactly that order, so the
 * two must be changed together. The companion CREATOR exposes StateCreator under the static name
 * Android's Parcelable lookup expects.
 */
package heartrate

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel
import app.data.HeartRateInfo
import app.history.LockState

data class HeartRateMeasureResultState(
    val fromMeasure: Boolean = false,
    val selectedTab: Int = 0,
    val rateInfo: HeartRateInfo? = null,
    val bpmResultState: BpmResultState? = null,
    val hrvResultState: HrvResultState? = null,
    val stressResultState: StressResultState? = null,
    val energyResultState: EnergyResultState? = null,
    val aiInsightState: LockState = LockState.HIDE,
    val torviMexSwitchOpen: Boolean = false
) : ParcelableModel {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans are written as ints, and the read side compares them against 0; for example,
     * fromMeasure = true writes 1, which reads back as 1 != 0, or true.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (fromMeasure) 1 else 0)
        dest.writeInt(selectedTab)
        if (rateInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            rateInfo.writeToParcel(dest, flags)
        }
        if (bpmResultState == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            bpmResultState.writeToParcel(dest, flags)
        }
        if (hrvResultState == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            hrvResultState.writeToParcel(dest, flags)
        }
        if (stressResultState == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            stressResultState.writeToParcel(dest, flags)
        }
        if (energyResultState == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            energyResultState.writeToParcel(dest, flags)
        }
        // The enum is stored by its name and rebuilt with valueOf, so a parcel holding a name that
        // LockState no longer declares makes reading throw.
        dest.writeString(aiInsightState.name)
        dest.writeInt(if (torviMexSwitchOpen) 1 else 0)
    }

    class StateCreator : Parcelable.Creator<HeartRateMeasureResultState> {
        override fun createFromParcel(parcel: Parcel): HeartRateMeasureResultState {
            // Kotlin evaluates the arguments left to right, so each readInt consumes the next
            // value in write order. A flag of 0 yields null and reads none of the nested object's
            // bytes.
            return HeartRateMeasureResultState(
                parcel.readInt() != 0,
                parcel.readInt(),
                if (parcel.readInt() == 0) null else HeartRateInfo.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else BpmResultState.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else HrvResultState.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else StressResultState.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else EnergyResultState.CREATOR.createFromParcel(parcel),
                LockState.valueOf(parcel.readString()!!),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<HeartRateMeasureResultState?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HeartRateMeasureResultState> = StateCreator()
    }
}
