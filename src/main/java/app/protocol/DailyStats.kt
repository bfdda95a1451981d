package app.protocol

import app.attrs.StringDecoder
import org.json.JSONException
import org.json.JSONObject

/**
 * 步数分时日统计
 */
class DailyStats {

    val timestamp: Long
    var steps: Int = 0
    var elapsedMs: Long = 0
    var hour: Int = 0
    var costMs: Long = 0
    var calories: Float = 0f
    var lastUpdate: Long = 0
    var speed: Float = 0f
    var updatedAt: Long = 0


    constructor(date: Long,
                steps: Int,
                elapsedMs: Long,
                hour: Int,
                costMs: Long,
                calories: Float,
                lastUpdate: Long,
                speed: Float,
                updatedAt: Long) {
        this.timestamp = date
        this.steps = steps
        this.elapsedMs = elapsedMs
        this.hour = hour
        this.costMs = costMs
        this.calories = calories
        this.lastUpdate = lastUpdate
        this.speed = speed
        this.updatedAt = updatedAt
    }

    fun mergeFrom(ds: DailyStats?): Boolean {
        if (ds != null && ds.timestamp == timestamp) {
            var update = false
            if (elapsedMs < ds.elapsedMs) {
                steps = ds.steps
                elapsedMs = ds.elapsedMs
                update = true
            } else if (elapsedMs == ds.elapsedMs) {
                if (steps == 0) {
                    steps = ds.steps
                    update = true
                }
            }

            if (lastUpdate < ds.lastUpdate) {
                calories = ds.calories
                lastUpdate = ds.lastUpdate

                update = true
            } else if (lastUpdate == ds.lastUpdate) {
                if (calories == 0f) {
                    calories = ds.calories
                    update = true
                }
            }

            if (updatedAt < ds.updatedAt) {
                speed = ds.speed
                updatedAt = ds.updatedAt

                update = true
            } else if (updatedAt == ds.updatedAt) {
                if (speed == 0f) {
                    speed = ds.speed
                    update = true
                }
            }

            if (costMs < ds.costMs) {
                hour = ds.hour
                costMs = ds.costMs

                update = true
            } else if (costMs == ds.costMs) {
                if (hour == 0) {
                    hour = ds.hour

                    update = true
                }
            }

            return update
        }
        return false
    }

    fun toJson(): JSONObject {
        val jo = JSONObject()
        try {
            jo.put(StringDecoder.decode("", ""), timestamp)
            jo.put(StringDecoder.decode("", ""), steps)
            jo.put(StringDecoder.decode("", ""), elapsedMs)
            jo.put(StringDecoder.decode("", ""), hour)
            jo.put(StringDecoder.decode("", ""), costMs)
            jo.put(StringDecoder.decode("", ""), calories)
            jo.put(StringDecoder.decode("", ""), lastUpdate)
            jo.put(StringDecoder.decode("", ""), speed)
            jo.put(StringDecoder.decode("", ""), updatedAt)
        } catch (ignored: Exception) {
        }

        return jo
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DailyStats) return false
        if (timestamp != other.timestamp) return false
        if (steps != other.steps) return false
        if (elapsedMs != other.elapsedMs) return false
        if (hour != other.hour) return false
        if (costMs != other.costMs) return false
        if (calories.compareTo(other.calories) != 0) return false
        if (lastUpdate != other.lastUpdate) return false
        if (speed.compareTo(other.speed) != 0) return false
        if (updatedAt != other.updatedAt) return false
        return true
    }

    override fun hashCode(): Int {
        var result = timestamp.hashCode()
        result = 31 * result + steps
        result = 31 * result + elapsedMs.hashCode()
        result = 31 * result + hour
        result = 31 * result + costMs.hashCode()
        result = 31 * result + calories.hashCode()
        result = 31 * result + lastUpdate.hashCode()
        result = 31 * result + speed.hashCode()
        result = 31 * result + updatedAt.hashCode()
        return result
    }

    override fun toString(): String {
        val b = StringBuilder()
        b.append(timestamp)
        b.append(steps)
        b.append(elapsedMs)
        b.append(hour)
        b.append(costMs)
        b.append(calories)
        b.append(lastUpdate)
        b.append(speed)
        b.append(updatedAt)
        b.append("")

        return "$b"
    }

    companion object {

        /**
         * 从 JSON 解析
         */
        @Throws(JSONException::class)
        fun fromJson(jo: JSONObject): DailyStats {
            return DailyStats(jo.getLong(StringDecoder.decode("", "")),
                    jo.getInt(StringDecoder.decode("", "")),
                    jo.getLong(StringDecoder.decode("", "")),
                    jo.getInt(StringDecoder.decode("", "")),
                    jo.getLong(StringDecoder.decode("", "")),
                    jo.getDouble(StringDecoder.decode("", "")).toFloat(),
                    jo.getLong(StringDecoder.decode("", "")),
                    jo.getDouble(StringDecoder.decode("", "")).toFloat(),
                    jo.getLong(StringDecoder.decode("", ""))
            )
        }
    }
}
