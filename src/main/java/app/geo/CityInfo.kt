/*
 * Holds one city's names, coordinates, selection flag and load time, and passes it between Android
 * components as a Parcelable. Identity comes from cacheKey alone, since equals and hashCode use it
 * instead of the data-class fields. writeToParcel and CREATOR must write and read the same fields
 * in the same order.
 */
package app.geo

import android.os.Parcel
import android.os.Parcelable

data class CityInfo(
    val cityId: Long = 0,
    var cityName: String,
    var originCityName: String,
    var stateName: String,
    var countryName: String,
    val latitude: Double,
    val longitude: Double,
    var language: String?,
    var countryCode: String,
    var select: Boolean = false,
    var loadTime: Long = 0L
) : Parcelable {

    /**
     * A cityId of 0, the default, means the city has no id and is keyed by its names instead.
     */
    val isUnsaved: Boolean
        get() = cityId == 0L

    // Cities without an id are identified by their country, state and city names.
    val cacheKey: String
        get() = if (isUnsaved) {
            "$countryName${"_"}$stateName${"_"}$cityName"
        } else {
            cityId.toString()
        }

    /**
     * For example, id 42 gives the key "42", and an unsaved Paris in Ile-de-France, France gives
     * "France_Ile-de-France_Paris". Because that key reads the var name fields, renaming an
     * unsaved city changes its hash code, and a HashSet or map holding it stops finding it.
     */
    override fun equals(other: Any?): Boolean =
        other is CityInfo && other.cacheKey == cacheKey

    override fun hashCode(): Int = cacheKey.hashCode()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(cityId)
        dest.writeString(cityName)
        dest.writeString(originCityName)
        dest.writeString(stateName)
        dest.writeString(countryName)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeString(language)
        dest.writeString(countryCode)
        // Stored as 1 or 0, and createFromParcel treats any nonzero value as true.
        dest.writeInt(if (select) 1 else 0)
        dest.writeLong(loadTime)
    }

    companion object CREATOR : Parcelable.Creator<CityInfo> {
        /**
         * The !! reads throw NullPointerException if a name or the country code arrives as null,
         * and only language may be null.
         */
        override fun createFromParcel(parcel: Parcel): CityInfo {
            return CityInfo(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readLong(),
            )
        }

        override fun newArray(size: Int): Array<CityInfo?> = arrayOfNulls(size)
    }

}
