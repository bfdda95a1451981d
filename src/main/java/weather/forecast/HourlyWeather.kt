/*
 * Holds a series of hourly forecast entries and a timezone, and converts them to and from JSON and
 * an Android Parcel. JSON work is passed to each HourlyWeatherData under the "list" key. The
 * parcel layout is positional, so writeToParcel and HourlyWeatherCreator must agree on the order:
 * presence flag, count and entries, then timezone.
 */
package weather.forecast

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import codec.JsonDecodable
import codec.JsonEncodable

data class HourlyWeather @JvmOverloads constructor(

    // ******************************* [ series ] *******************************
    var list:MutableList<HourlyWeatherData>? = null,
    var timezone:String? = null

) : JsonEncodable, JsonDecodable, Parcelable {

    override fun toJson(): JSONObject? {
        val json = JSONObject()

        json.put("timezone", timezone)

        // The "list" key is written only when the list is non-null, so a null list and an empty
        // list produce different JSON.
        if (null != list) {
            val listJsonArr = JSONArray()
            for (item in list!!) listJsonArr.put(item.toJson())
            json.put("list", listJsonArr)
        }

        return json
    }

    @Throws(JSONException::class)
    override fun fromJson(json: String) {
        val jo = JSONObject(json)
        timezone = jo.optString("timezone")

        // The list is allocated inside the loop, so an empty "list" array leaves list as it was
        // rather than making it empty. Each element is turned back into a string and parsed by
        // HourlyWeatherData.fromJson.
        if (jo.has("list")) {
            for (i in 0 until jo.getJSONArray("list").length()) {
                if (null == list) {
                    list = ArrayList()
                }
                val item = HourlyWeatherData()
                item.fromJson(jo.getJSONArray("list").optString(i))
                list!!.add(item)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 0 or 1 flag comes before the entries so that null survives the round trip. For two
        // entries the parcel holds 1, 2, entry, entry, then the timezone string.
        if (null == list) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(list!!.size)
            for (item in list!!) {
                item.writeToParcel(dest, flags)
            }
        }
        dest.writeString(timezone)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HourlyWeather> = HourlyWeatherCreator()
    }

    class HourlyWeatherCreator : Parcelable.Creator<HourlyWeather> {
        override fun createFromParcel(source: Parcel): HourlyWeather {
            // Reads mirror writeToParcel exactly: the flag, the size, each entry through
            // HourlyWeatherData.CREATOR, and the timezone last.
            val list = if (0 == source.readInt()) {
                null
            } else {
                val size = source.readInt()
                ArrayList<HourlyWeatherData>(size).also { l ->
                    for (i in 0 until size) {
                        l.add(HourlyWeatherData.CREATOR.createFromParcel(source))
                    }
                }
            }

            return HourlyWeather(
                list,
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<HourlyWeather?> {
            return arrayOfNulls(size)
        }
    }
}
