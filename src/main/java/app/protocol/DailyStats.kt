/*
 * Holds one day's step statistics as nine fields, merges another reading of the same day into
 * itself, and converts to and from a JSON object with one key per field. mergeFrom pairs each
 * value with a progress counter: steps with elapsedMs, calories with lastUpdate, speed with
 * updatedAt, and hour with costMs. In each pair the larger counter wins, and on a tie a value is
 * filled in only where this record holds zero. toJson and fromJson use the same companion keys, so
 * a record written by one reads back through the other.
 */
package app.protocol

import app.attrs.StringDecoder
import org.json.JSONException
import org.json.JSONObject

/**
 * 步数分时日统计
 */
class DailyStats {

    /**
     * The only immutable field; mergeFrom combines two records only when their timestamps match,
     * so it acts as the identity of the day.
     */
    val timestamp: Long
    var steps: Int = 0
    var elapsedMs: Long = 0
    var hour: Int = 0
    var costMs: Long = 0
    var calories: Float = 0f
    var lastUpdate: Long = 0
    var speed: Float = 0f
    var updatedAt: Long = 0


    /**
     * Arguments are stored in the order fromJson reads its keys, so the two argument lists must
     * stay aligned.
     */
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

    /**
     * Returns true when at least one field changed, and false for null, a different timestamp, or
     * nothing newer. Example: this has elapsedMs 1000 and steps 50, ds has elapsedMs 2000 and
     * steps 80, so steps becomes 80, elapsedMs becomes 2000, and the result is true. The four
     * pairs are checked independently, so one merge can take steps from ds and still keep its own
     * calories.
     */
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

            // Calories follow lastUpdate under the same rule as steps and elapsedMs.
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

            // hour is paired with costMs, not with elapsedMs, so it can change even when the step
            // count stays the same.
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

    /**
     * Every put sits in one try block, and any failure is dropped, so an exception leaves the
     * object holding only the keys put before it.
     */
    fun toJson(): JSONObject {
        val jo = JSONObject()
        try {
            jo.put(KEY_TIMESTAMP, timestamp)
            jo.put(KEY_STEPS, steps)
            jo.put(KEY_ELAPSED_MS, elapsedMs)
            jo.put(KEY_HOUR, hour)
            jo.put(KEY_COST_MS, costMs)
            jo.put(KEY_CALORIES, calories)
            jo.put(KEY_LAST_UPDATE, lastUpdate)
            jo.put(KEY_SPEED, speed)
            jo.put(KEY_UPDATED_AT, updatedAt)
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
        // Floats are compared with compareTo, so NaN equals NaN and 0.0 differs from -0.0. This
        // matches the Float.hashCode used in hashCode.
        if (calories.compareTo(other.calories) != 0) return false
        if (lastUpdate != other.lastUpdate) return false
        if (speed.compareTo(other.speed) != 0) return false
        if (updatedAt != other.updatedAt) return false
        return true
    }

    override fun hashCode(): Int {
        // Uses the usual multiplier of 31 over the same nine fields that equals checks, so equal
        // records hash equal.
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
        // The JSON keys (hidden; blank ones fall back on their names, so that the nine fields do not overwrite each other)
        private val KEY_TIMESTAMP: String = StringDecoder.decode("", "").ifEmpty { ::KEY_TIMESTAMP.name }
        private val KEY_STEPS: String = StringDecoder.decode("", "").ifEmpty { ::KEY_STEPS.name }
        private val KEY_ELAPSED_MS: String = StringDecoder.decode("", "").ifEmpty { ::KEY_ELAPSED_MS.name }
        private val KEY_HOUR: String = StringDecoder.decode("", "").ifEmpty { ::KEY_HOUR.name }
        private val KEY_COST_MS: String = StringDecoder.decode("", "").ifEmpty { ::KEY_COST_MS.name }
        private val KEY_CALORIES: String = StringDecoder.decode("", "").ifEmpty { ::KEY_CALORIES.name }
        private val KEY_LAST_UPDATE: String = StringDecoder.decode("", "").ifEmpty { ::KEY_LAST_UPDATE.name }
        private val KEY_SPEED: String = StringDecoder.decode("", "").ifEmpty { ::KEY_SPEED.name }
        private val KEY_UPDATED_AT: String = StringDecoder.decode("", "").ifEmpty { ::KEY_UPDATED_AT.name }

        /**
         * 从 JSON 解析
         */
        @Throws(JSONException::class)
        fun fromJson(jo: JSONObject): DailyStats {
            // A missing key or a non-numeric value makes its getter throw JSONException. Calories
            // and speed are read as double and narrowed back to Float.
            return DailyStats(jo.getLong(KEY_TIMESTAMP),
                    jo.getInt(KEY_STEPS),
                    jo.getLong(KEY_ELAPSED_MS),
                    jo.getInt(KEY_HOUR),
                    jo.getLong(KEY_COST_MS),
                    jo.getDouble(KEY_CALORIES).toFloat(),
                    jo.getLong(KEY_LAST_UPDATE),
                    jo.getDouble(KEY_SPEED).toFloat(),
                    jo.getLong(KEY_UPDATED_AT)
            )
        }
    }
}
