/*
 * Accumulates one hour's steps and elapsed time, along with the calories, distance, hours and
 * speed derived from them. addSteps adds each sample and asks StepStats.getInstance().computeStats
 * for figures from the running totals. It keeps the new calories only when the speed looks
 * plausible against the last accepted speed. reload recomputes without that check, and reset
 * clears the totals before adding one sample. The record is stored in three ways: a JSON object
 * written by toJson and read by the JSONObject constructor, a 32-byte version-1 buffer written by
 * toBytes and read by fromBytes, and Java cloning.
 */
package app.protocol

import app.steps.StepStats
import java.io.Serializable
import java.nio.ByteBuffer
import java.util.Locale
import kotlin.math.abs
import org.json.JSONException
import org.json.JSONObject

open class HourInfo : Serializable, Cloneable {

    /**
     * -1 marks an unset hour. toJson writes an empty object for it, and parseJson falls back to it
     * when the key is missing.
     */
    @JvmField
    var hour = -1// 小时
    @JvmField
    var steps: Int = 0// 总步数
    @JvmField
    var costMs: Long = 0// 总用时
    @JvmField
    var calories: Double = 0.0// 总卡路里
    @JvmField
    var distance: Double = 0.0// 总距离
    /**
     * Set only from computeStats results or from the "time" key in parseJson. Neither toJson nor
     * toBytes writes it.
     */
    private var time: Double = 0.0// 总小时
    private var speed: Double = 0.0// 最近一次计算的速度

    // 上一次采用的速度
    private var lastSpeed = 5.0

    // 上次用时是否为 0
    private var lastCostZero: Boolean = false

    fun setSpeed(value: Double) {
        speed = value
    }

    constructor(hour: Int) {
        this.hour = hour
    }

    constructor(jo: JSONObject?) {
        parseJson(jo)
    }

    /**
     * A missing cost_ms reads as -1, which makes parseJson convert the "time" value from hours to
     * milliseconds instead; for example, time 0.5 gives 1800000. A negative result is clamped to
     * 0. lastSpeed is not read, so a parsed record starts from 5.0.
     */
    private fun parseJson(jo: JSONObject?) {
        if (null != jo) {
            try {
                hour = jo.optInt("hour", -1)
                steps = jo.optInt("steps", 0)
                calories = jo.optDouble("calories", 0.0)
                distance = jo.optDouble("distance", 0.0)
                costMs = jo.optInt("cost_ms", -1).toLong()
                lastCostZero = jo.optBoolean("lastCostZero", false)
                if (costMs < 0) {
                    time = jo.optDouble("time", 0.0)
                    costMs = (time * 3600000).toLong()
                }
                if (costMs < 0) {// 以防逻辑异常
                    costMs = 0
                }
                speed = jo.optDouble("speed", 0.0)
            } catch (o: OutOfMemoryError) {
                o.printStackTrace()
                System.gc()
                System.runFinalization()
            }

        }
    }

    /**
     * 添加步数，计算卡路里等
     *
     * @param step       用来估算卡路里和距离
     * @param costTimeMs 单位：毫秒
     * @return 速度异常时的说明，否则为空串
     */
    fun addSteps(step: Int, costTimeMs: Int): String {
        // A sample with non-zero time adds both values and recomputes, with costMs in whole
        // seconds. Steps with zero time add only the steps, set lastCostZero and skip the
        // recompute. An empty sample after a zero-time sample does nothing, and any other empty
        // sample recomputes from the existing totals.
        val result: StepStats.Result?
        if (costTimeMs != 0) {
            steps += step
            costMs += costTimeMs.toLong()
            result = StepStats.getInstance().computeStats(steps, (costMs / 1000).toInt())
            lastCostZero = false
        } else if (step != 0) {
            steps += step
            lastCostZero = true
            result = null
        } else if (lastCostZero) {
            result = null
        } else {
            result = StepStats.getInstance().computeStats(steps, (costMs / 1000).toInt())
        }

        var drop = ""
        if (null != result) {
            // New calories are accepted when the current calories exceed 1 and the speed is within
            // 5 of lastSpeed, or when the result raises calories at a speed under 10. Example:
            // calories 20, lastSpeed 5 and result speed 7 are accepted. Calories 0.5 with result
            // speed 12 are rejected.
            if (calories > 1.0f && abs(lastSpeed - result.speed) < 5
                    || result.calories > calories && result.speed < 10) {
                calories = result.calories.toDouble()
                lastSpeed = result.speed.toDouble()
                // An accepted speed below 1 or above 15 is still reported in the returned message.
                if (result.speed < 1 || result.speed > 15) {
                    drop = String.format(Locale.ENGLISH, "speed %.2f when (%d, %d), total (%d,%d)",
                            result.speed, step, costTimeMs, steps, costMs)
                }
            } else if (step != 0 && steps != 0) {
                drop = String.format(Locale.ENGLISH, "drop speed %.2f when (%d, %d), total (%d,%d)",
                        result.speed, step, costTimeMs, steps, costMs)
            }

            // Distance, time and speed take the result even when the calories were rejected.
            distance = result.distance.toDouble()
            time = result.hours.toDouble()
            speed = result.speed.toDouble()
        }
        return drop
    }

    /**
     * If super.clone throws, a copy is built field by field. All fields are primitives, so either
     * path gives a separate copy.
     */
    public override fun clone(): HourInfo {
        try {
            return super.clone() as HourInfo
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val copy = HourInfo(hour)
        copy.steps = steps
        copy.costMs = costMs
        copy.calories = calories
        copy.distance = distance
        copy.time = time
        copy.speed = speed
        copy.lastSpeed = lastSpeed
        copy.lastCostZero = lastCostZero
        return copy
    }

    /**
     * 重算运动数据
     */
    fun reload() {
        // Skipped when lastCostZero is set and calories are non-zero, which keeps the calories
        // counted before the zero-time samples. The result is applied without the plausibility
        // check, and lastSpeed stays unchanged.
        if (!lastCostZero || calories == 0.0) {
            val result = StepStats.getInstance().computeStats(steps, (costMs / 1000).toInt())
            calories = result.calories.toDouble()
            distance = result.distance.toDouble()
            time = result.hours.toDouble()
            setSpeed(result.speed.toDouble())
        }
    }

    /**
     * Clears the totals but keeps speed, time, lastSpeed and lastCostZero before calling addSteps,
     * and discards its message.
     */
    fun reset(add: Int, costTimeMs: Int) {
        steps = 0
        costMs = 0
        calories = 0.0
        distance = 0.0
        addSteps(add, costTimeMs)
    }

    open fun toBytes(): ByteArray? {
        try {
            // Eight 4-byte slots hold the version, hour, steps, calories, distance, costMs, speed
            // and the lastCostZero flag. Doubles are narrowed to float and costMs to int.
            // fromBytes reads them in this order.
            val size = 4 * 8
            val baosBuf = ByteBuffer.allocate(size)
            baosBuf.putInt(1)
            baosBuf.putInt(hour)
            baosBuf.putInt(steps)
            baosBuf.putFloat(calories.toFloat())
            baosBuf.putFloat(distance.toFloat())
            baosBuf.putInt(costMs.toInt())
            baosBuf.putFloat(speed.toFloat())
            baosBuf.putInt(if (lastCostZero) 1 else 0)
            return baosBuf.array()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * time and lastSpeed are not written, so parseJson rebuilds costMs from cost_ms alone.
     */
    open fun toJson(): JSONObject {
        val jo = JSONObject()
        if (hour != -1) {
            try {
                jo.put("hour", hour)
                jo.put("steps", steps)
                jo.put("calories", calories)
                jo.put("distance", distance)
                jo.put("cost_ms", costMs)
                jo.put("speed", speed)
                jo.put("lastCostZero", lastCostZero)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        return jo
    }

    companion object {

        /**
         * Reads from the buffer's current position. It returns null for any version other than 1,
         * or when too few bytes remain, because the underflow exception is caught. time and
         * lastSpeed keep their defaults.
         */
        fun fromBytes(`is`: ByteBuffer): HourInfo? {
            try {
                val version = `is`.int

                if (version == 1) {
                    val hour = `is`.int
                    val step = `is`.int
                    val calories = `is`.float
                    val distance = `is`.float
                    val costMs = `is`.int
                    val speed = `is`.float
                    val lastCostZero = `is`.int

                    val info = HourInfo(hour)
                    info.steps = step
                    info.calories = calories.toDouble()
                    info.distance = distance.toDouble()
                    info.costMs = costMs.toLong()
                    info.setSpeed(speed.toDouble())
                    info.lastCostZero = lastCostZero == 1
                    return info
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }
    }

}
