/*
 * Carries one share image's path and resource id through a Parcel, writing the path and then the
 * id, and the nested creator reads them back in that same order.
 */
package app.state2

import android.os.Parcel
import android.os.Parcelable

/**
 * 单张分享图片的数据项（图片路径与资源 id），可通过 Parcel 传递。
 */
data class ComboShareImageItem(
    val path: String,
    val resId: Int
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeInt(resId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ComboShareImageItem> = ComboShareImageItemCreator()
    }

    class ComboShareImageItemCreator : Parcelable.Creator<ComboShareImageItem> {
        /**
         * The reads must follow the order used in writeToParcel. A null string read from the
         * parcel makes the cast throw.
         */
        override fun createFromParcel(parcel: Parcel): ComboShareImageItem =
            ComboShareImageItem(parcel.readString() as String, parcel.readInt())

        override fun newArray(size: Int): Array<ComboShareImageItem?> = arrayOfNulls(size)
    }
}
