/*
 * Wraps a single next-day forecast and a timezone, serialising them to JSON and to an Android
 * Parcel. In JSON the forecast is stored as the first element of a "list" array. The parcel puts a
 * presence flag before the nested TomorrowWeatherInfo and the timezone string last, and
 * TomorrowWeatherCreator reads them back in that order.
 */
package weather.forecast

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import codec.JsonDecodable
import codec.JsonEncodable

data class TomorrowWeather @JvmOverloads constructor(

    // ******************************* [ series ] *******************************
    var tomorrowWeatherInfo:TomorrowWeatherInfo? = null,
    var timezone:String? = null

) : JsonEncodable, JsonDecodable, Parcelable {

    override fun toJson(): JSONObject? {
        val json = JSONObject()

        json.put("timezone", timezone)

        // "list" is always written: an empty array when tomorrowWeatherInfo is null, otherwise a
        // one-element array.
        JSONArray().apply {
            if (null != tomorrowWeatherInfo) {
                this.put(tomorrowWeatherInfo!!.toJson())
            }
            json.put("list", this)
        }

        return json
    }

    @Throws(JSONException::class)
    override fun fromJson(json: String) {
        val jo = JSONObject(json)
        timezone = jo.optString("timezone")

        // Only element 0 is decoded and any further elements are ignored. A missing or empty array
        // leaves tomorrowWeatherInfo as it was.
        if (jo.has("list")) {
            jo.getJSONArray("list").let { listOfInfo ->
                if (listOfInfo.length() > 0) {
                    TomorrowWeatherInfo().run {
                        this.fromJson(listOfInfo.optString(0))
                        this@TomorrowWeather.tomorrowWeatherInfo = this
                    }
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flag lets null survive the round trip: 0 means no info follows, and 1 means the
        // info's fields come before the timezone.
        if (null == tomorrowWeatherInfo) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            tomorrowWeatherInfo!!.writeToParcel(dest, flags)
        }
        dest.writeString(timezone)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TomorrowWeather> = TomorrowWeatherCreator()
    }

    class TomorrowWeatherCreator : Parcelable.Creator<TomorrowWeather> {
        override fun createFromParcel(source: Parcel): TomorrowWeather {
            return TomorrowWeather(
                if (0 != source.readInt()) {
                    TomorrowWeatherInfo.CREATOR.createFromParcel(source)
                } else {
                    null
                },
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<TomorrowWeather?> {
            return arrayOfNulls(size)
        }
    }
}
