/*
 * Holds the state of a dialog built from KeepAliveDialogParamData: whether protected-app and
 * auto-start permissions are granted or supported, and flags for panel animations, row clicks and
 * completion. It is parcelled so the state can be saved and restored. pData is written first
 * through its own writeToParcel, then fifteen Booleans as 1 or 0 ints. CREATOR must read the
 * values back in that exact order, so adding, removing or moving a field means changing both
 * methods together.
 */
package app.main

import android.os.Parcel
import android.os.Parcelable
import app.attrs.StringDecoder
import base.ParcelableModel

data class RequireProtectAndAutoStartState(
    val pData: KeepAliveDialogParamData = KeepAliveDialogParamData(0, ""),

    val hasProtectedAppPermission: Boolean = false,
    val hasAutoStartPermission: Boolean = false,
    val supportProtectedAppPermission: Boolean = false,
    val supportAutoStartPermission: Boolean = false,

    val startProtectPanelAnim: Boolean = false,
    val startAutoPanelAnim: Boolean = false,
    val mRow1Clicked: Boolean = false,
    val mRow2Clicked: Boolean = false,
    val dontAutoDismiss: Boolean = false,
    val containerClickInited: Boolean = false,
    val isDefaultProtectPermission: Boolean = false,
    val showExplainWhy: Boolean = true,
    val shouldWaitStartAnimation: Boolean = false,

    val isDone: Boolean = false,
    val doOptions: Boolean = false,
) : ParcelableModel {

    /**
     * True when pData.from has at least one character; unlike the two properties below, this check
     * does not go through StringDecoder.
     */
    val isInfoNotEmpty: Boolean
        get() = pData.from.isNotEmpty()
    /**
     * isInfoEmpty and isInfoUnset compute the identical comparison of pData.from against
     * StringDecoder.decode.
     */
    val isInfoEmpty: Boolean
        get() = pData.from == StringDecoder.decode("", "")
    val isInfoUnset: Boolean
        get() = pData.from == StringDecoder.decode("", "")

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Must come first, because createFromParcel rebuilds pData through
        // KeepAliveDialogParamData.CREATOR before it reads any Boolean.
        pData.writeToParcel(dest, flags)
        dest.writeInt(if (hasProtectedAppPermission) 1 else 0)
        dest.writeInt(if (hasAutoStartPermission) 1 else 0)
        dest.writeInt(if (supportProtectedAppPermission) 1 else 0)
        dest.writeInt(if (supportAutoStartPermission) 1 else 0)
        dest.writeInt(if (startProtectPanelAnim) 1 else 0)
        dest.writeInt(if (startAutoPanelAnim) 1 else 0)
        dest.writeInt(if (mRow1Clicked) 1 else 0)
        dest.writeInt(if (mRow2Clicked) 1 else 0)
        dest.writeInt(if (dontAutoDismiss) 1 else 0)
        dest.writeInt(if (containerClickInited) 1 else 0)
        dest.writeInt(if (isDefaultProtectPermission) 1 else 0)
        dest.writeInt(if (showExplainWhy) 1 else 0)
        dest.writeInt(if (shouldWaitStartAnimation) 1 else 0)
        dest.writeInt(if (isDone) 1 else 0)
        dest.writeInt(if (doOptions) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<RequireProtectAndAutoStartState> {
        override fun createFromParcel(parcel: Parcel): RequireProtectAndAutoStartState {
            // Named arguments are evaluated in the order they are written, so each readInt
            // consumes the int that writeToParcel wrote for the same field.
            return parcel.run {
                RequireProtectAndAutoStartState(
                    pData = KeepAliveDialogParamData.CREATOR.createFromParcel(parcel),
                    hasProtectedAppPermission = readInt() != 0,
                    hasAutoStartPermission = readInt() != 0,
                    supportProtectedAppPermission = readInt() != 0,
                    supportAutoStartPermission = readInt() != 0,
                    startProtectPanelAnim = readInt() != 0,
                    startAutoPanelAnim = readInt() != 0,
                    mRow1Clicked = readInt() != 0,
                    mRow2Clicked = readInt() != 0,
                    dontAutoDismiss = readInt() != 0,
                    containerClickInited = readInt() != 0,
                    isDefaultProtectPermission = readInt() != 0,
                    showExplainWhy = readInt() != 0,
                    shouldWaitStartAnimation = readInt() != 0,
                    isDone = readInt() != 0,
                    doOptions = readInt() != 0,
                )
            }
        }

        override fun newArray(size: Int): Array<RequireProtectAndAutoStartState?> {
            return arrayOfNulls(size)
        }
    }
}
