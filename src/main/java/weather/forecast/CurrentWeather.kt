/*
 * Wraps an optional CurrentInfo. JSON is delegated to it directly with no outer object, so the
 * JSON has CurrentInfo's shape. The Parcel form is a presence flag followed by the info's own
 * fields.
 */
package weather.forecast

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject
import codec.JsonDecodable
import codec.JsonEncodable

data class CurrentWeather(
    var currentInfo: CurrentInfo? = null
) : JsonEncodable, JsonDecodable, Parcelable {

    /**
     * A null currentInfo serializes as an empty JSON object.
     */
    override fun toJson() = currentInfo?.toJson() ?: JSONObject()
    override fun fromJson(json: String) {
        // Always builds a new CurrentInfo, so currentInfo is non-null after fromJson, even for
        // "{}".
        currentInfo = CurrentInfo().apply { fromJson(json) }
    }
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        currentInfo?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: run {
            dest.writeInt(0)
        }
    }

    class CurrentWeatherCreator : Parcelable.Creator<CurrentWeather> {
        override fun createFromParcel(source: Parcel): CurrentWeather {
            // Flag 0 restores currentInfo as null and reads nothing more. Any other value reads a
            // full CurrentInfo next.
            val value = source.readInt();
            return CurrentWeather(
                if (value == 0) {
                    null
                } else {
                    CurrentInfo.CREATOR.createFromParcel(source)
                }
            )
        }

        override fun newArray(size: Int): Array<CurrentWeather?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CurrentWeather> = CurrentWeatherCreator()
    }
}
