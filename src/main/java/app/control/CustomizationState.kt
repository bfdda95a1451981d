/*
 * Holds the user's body and unit settings as an immutable value that can be written to and rebuilt
 * from an Android Parcel. Weight, both units and first day of week default to values read from
 * AppSettings when an instance is created, while height, step length, gender and age use fixed
 * defaults.
 */
package app.control

import android.os.Parcel
import android.os.Parcelable
import app.steps.AppSettings
import base.ParcelableModel

data class CustomizationState(
    val weight: Float = AppSettings.weight(),
    val height: Float = 175f,
    val stepLength: Float = 70f,
    val gender: Int = 3,
    val age: Int = 25,
    val heightUnit: Int = AppSettings.heightUnit(),
    val weightUnit: Int = AppSettings.weightUnit(),
    val firstDayOfWeek: Int = AppSettings.firstDayOfWeek()
):ParcelableModel {
    /**
     * Fields are written in a fixed order, three floats then five ints, and createFromParcel reads
     * them back in that same order, so reordering either side shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(weight)
        parcel.writeFloat(height)
        parcel.writeFloat(stepLength)
        parcel.writeInt(gender)
        parcel.writeInt(age)
        parcel.writeInt(heightUnit)
        parcel.writeInt(weightUnit)
        parcel.writeInt(firstDayOfWeek)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CustomizationState> {
        override fun createFromParcel(parcel: Parcel) = CustomizationState(
            weight = parcel.readFloat(),
            height = parcel.readFloat(),
            stepLength = parcel.readFloat(),
            gender = parcel.readInt(),
            age = parcel.readInt(),
            heightUnit = parcel.readInt(),
            weightUnit = parcel.readInt(),
            firstDayOfWeek = parcel.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<CustomizationState>(size)
    }
}
