/*
 * Holds a timezone and an optional list of ForecastItem. It converts both ways to JSON and to a
 * Parcel. Each item's own toJson, fromJson and Parcel code handles the item's fields, while this
 * class manages the list around them. The Parcel layout written by writeToParcel must match the
 * read order in DailyWeatherCreator exactly. That layout is the timezone, a presence flag, then
 * the size and the items. Keeping the two in step is what lets a null list and a non-null list
 * stay distinct after a round trip.
 */
package weather.forecast

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray
import org.json.JSONObject
import codec.JsonDecodable
import codec.JsonEncodable

data class CityForecast(
    var timezone: String? = null,
    var list: List<ForecastItem>? = null
) : JsonEncodable, JsonDecodable, Parcelable {

    override fun toJson(): JSONObject {
        val jo = JSONObject()
        jo.put("timezone", timezone)

        // A null list leaves the "list" key out entirely, while an empty list writes an empty
        // array.
        list?.let {
            val ja = JSONArray()
            it.forEach { rl ->
                ja.put(rl.toJson())
            }
            jo.put("list", ja)
        }
        return jo
    }

    override fun fromJson(json: String) {
        val jo = JSONObject(json)
        timezone = jo.optString("timezone")

        if (jo.has("list")) {
            val ja = jo.getJSONArray("list")
            for (i in 0 until ja.length()) {
                // The list is created only when the array has an element, so an empty "list" array
                // keeps list null. Items are appended to any existing list, so calling fromJson
                // twice accumulates entries.
                if (list == null) list = mutableListOf()
                val rl = ForecastItem()
                // Each element is turned back into a string and parsed again by the item's own
                // fromJson.
                rl.fromJson(ja.optString(i))
                (list as MutableList<ForecastItem>).add(rl)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(timezone)
        // Writes flag 1, the size and each item, or just flag 0 when list is null. For example,
        // two items give 1, 2, item, item.
        list?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { rl ->
                rl.writeToParcel(dest, flags)
            }
        } ?: run {
            dest.writeInt(0)
        }
    }

    override fun toString(): String {
        return "DailyWeather(timezone=$timezone, list=$list)"
    }

    class DailyWeatherCreator : Parcelable.Creator<CityForecast> {
        override fun createFromParcel(source: Parcel): CityForecast {
            val timezone = source.readString()
            val value = source.readInt();
            var list = mutableListOf<ForecastItem>()
            var results: MutableList<ForecastItem>? = null
            // A flag of 0 means no size or items follow, and the list is restored as null.
            if (value != 0) {
                val size = source.readInt();
                repeat(size) {
                    list.add(ForecastItem.CREATOR.createFromParcel(source))
                }
                results = list
            }
            return CityForecast(timezone, results)
        }

        override fun newArray(size: Int): Array<CityForecast?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CityForecast> = DailyWeatherCreator()
    }
}
