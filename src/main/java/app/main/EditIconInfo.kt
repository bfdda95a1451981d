/*
 * Carries dp measurements for an edit icon (vertical offset, end margin, width, height and corner)
 * and serializes them to a Parcel in declaration order, which the creator reads back identically.
 * cornerDp is private, so outside code sees it only through the parcel and generated data-class
 * members.
 */
package app.main

import android.os.Parcel
import android.os.Parcelable

data class EditIconInfo(
    val offsetYDp: Float = 0f,
    val endMarginDp: Float = 0f,
    val widthDp: Float = 0f,
    val heightDp: Float = 0f,
    private val cornerDp: Int = 0
) : Parcelable {

    override fun describeContents(): Int {
       return 0
    }

    /**
     * Only the two offsets are checked. For example, a width of 24f with both offsets at 0f still
     * counts as no offset.
     */
    fun isNoOffset() = endMarginDp == 0f && offsetYDp == 0f

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeFloat(offsetYDp)
            writeFloat(endMarginDp)
            writeFloat(widthDp)
            writeFloat(heightDp)
            writeInt(cornerDp)
        }
    }

    companion object {
        class EditIconInfoCreator : Parcelable.Creator<EditIconInfo> {
            override fun createFromParcel(source: Parcel): EditIconInfo {

                return source.run {
                    // Four floats and then an int, in the same order writeFloat and writeInt used.
                    EditIconInfo(
                        readFloat(), readFloat(), readFloat(), readFloat(), readInt()
                    )
                }
            }

            override fun newArray(size: Int): Array<EditIconInfo?> {
                return arrayOfNulls(size)
            }

        }

        @JvmField
        val CREATOR: Parcelable.Creator<EditIconInfo> = EditIconInfoCreator()
    }
}
