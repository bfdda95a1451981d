package app.protocol

import android.util.Base64
import app.share.MessageParser
import java.nio.ByteBuffer
import java.util.Calendar
import java.util.TreeMap
import org.json.JSONArray

/**
 * 一天的步数记录: the hour entries of one day (date key yyyyMMdd) with the day's totals, its goals
 * and weight (each with the time it was set), the streak freeze flag and the time of the last reset.
 *
 * Stored as the info column of pedometer.db: [encode] (true) gives the JSON array of the hour
 * entries and goal packets, [encode] (false) the same entries in their binary form as Base64, which
 * has no commas and so fits the CSV of HourInfoList.
 */
class DaySteps @JvmOverloads constructor(var id: Long, val date: Long, hoursJson: JSONArray? = null) : Cloneable {

    /** Hour of day to its entry. */
    var hours = TreeMap<Int, HourInfo>()
        private set

    private var totalSteps = 0
    private var totalSeconds = 0
    private var totalCalories = 0.0
    private var totalDistance = 0.0
    private var totalStepLength = 0.0

    var stepGoal = 0
        private set
    var stepGoalTime = 0L
        private set
    var timeGoal = 0
        private set
    var timeGoalTime = 0L
        private set
    var calorieGoal = 0
        private set
    var calorieGoalTime = 0L
        private set
    var kmGoal = 0f
        private set
    var kmGoalTime = 0L
        private set
    var mileGoal = 0f
        private set
    var mileGoalTime = 0L
        private set
    var weight = 0f
        private set
    var weightUpdateTime = 0L
        private set

    // The profile of the day as the Recording API import found it
    var gender = 0
        private set
    var genderTime = 0L
        private set
    var height = 0f
        private set
    var heightTime = 0L
        private set
    var age = 0
        private set
    var ageTime = 0L
        private set

    /** 1 when a freeze tool kept the streak over this day. */
    var frozen = 0

    /** When today's steps were last reset; hours from before a later reset are not merged back. */
    var resetTime = 0L

    /** Scratch value of the streak computation (StepDataRepository); not stored. */
    var averageSpeed = 0f

    // Notes of speed drops and merges, handed to the step log
    private var notes = StringBuilder()

    /** A new record for the day of [time] (milliseconds). */
    constructor(time: Long) : this(-1L, toDateKey(time))

    init {
        if (hoursJson != null) {
            for (i in 0 until hoursJson.length()) {
                val item = hoursJson.optJSONObject(i) ?: continue
                MessageParser.parseJson(item)?.let { add(it) }
            }
            sumHours()
        }
    }

    val steps: Int get() = totalSteps
    val seconds: Int get() = totalSeconds
    val calories: Double get() = totalCalories
    val distance: Double get() = totalDistance
    val stepLength: Double get() = totalStepLength

    val isStepGoalReached: Boolean get() = stepGoal > 0 && totalSteps >= stepGoal

    /** The calories rounded to one decimal, as the daily report shows them. */
    val caloriesOneDecimal: Double get() = Math.round(totalCalories * 10) / 10.0

    /** The streak screens' name for [frozen]: 1 when the day was kept by a freeze tool. */
    val status: Int get() = frozen

    fun setSteps(value: Int) {
        totalSteps = value
    }

    fun setSeconds(value: Int) {
        totalSeconds = value
    }

    fun setCalories(value: Double) {
        totalCalories = value
    }

    fun setDistance(value: Number) {
        totalDistance = value.toDouble()
    }

    fun setStepLength(value: Double) {
        totalStepLength = value
    }

    fun setStepGoal(goal: Int, time: Long) {
        stepGoal = goal
        stepGoalTime = time
    }

    /** Sets the goal; [updateTime] also stamps it with the current time. */
    fun setStepGoal(goal: Int, updateTime: Boolean) = setStepGoal(goal, if (updateTime) System.currentTimeMillis() else stepGoalTime)

    fun setTimeGoal(minutes: Int, time: Long) {
        timeGoal = minutes
        timeGoalTime = time
    }

    fun setTimeGoal(minutes: Int, updateTime: Boolean) = setTimeGoal(minutes, if (updateTime) System.currentTimeMillis() else timeGoalTime)

    fun setCalorieGoal(goal: Int, time: Long) {
        calorieGoal = goal
        calorieGoalTime = time
    }

    fun setCalorieGoal(goal: Int, updateTime: Boolean) = setCalorieGoal(goal, if (updateTime) System.currentTimeMillis() else calorieGoalTime)

    fun setKmGoal(km: Float, time: Long) {
        kmGoal = km
        kmGoalTime = time
    }

    fun setKmGoal(km: Float, updateTime: Boolean) = setKmGoal(km, if (updateTime) System.currentTimeMillis() else kmGoalTime)

    fun setMileGoal(miles: Float, time: Long) {
        mileGoal = miles
        mileGoalTime = time
    }

    fun setMileGoal(miles: Float, updateTime: Boolean) = setMileGoal(miles, if (updateTime) System.currentTimeMillis() else mileGoalTime)

    fun setWeight(kg: Float, time: Long) {
        weight = kg
        weightUpdateTime = time
    }

    fun setWeight(kg: Float, updateTime: Boolean) = setWeight(kg, if (updateTime) System.currentTimeMillis() else weightUpdateTime)

    fun setGender(value: Int, time: Long) {
        gender = value
        genderTime = time
    }

    fun setHeight(cm: Float, time: Long) {
        height = cm
        heightTime = time
    }

    fun setAge(years: Int, time: Long) {
        age = years
        ageTime = time
    }

    /**
     * Adds [steps] walked in [costMs] milliseconds up to [time] to its hour.
     *
     * @return false, recording nothing, when [time] is on another day
     */
    fun recordSteps(time: Long, steps: Int, costMs: Int): Boolean {
        if (toDateKey(time) != date) {
            return false
        }
        val hour = hourOf(time)
        val entry = hours.getOrPut(hour) { HourInfo(hour) }
        val drop = entry.addSteps(steps, costMs)
        if (drop.isNotEmpty()) {
            notes.append(drop).append('\n')
        }
        sumHours()
        return true
    }

    /** Adds steps entered by hand to an hour; its time stays, calories and distance are recomputed. */
    fun addSteps(hour: Int, steps: Int) {
        val entry = hours.getOrPut(hour) { HourInfo(hour) }
        entry.reset(entry.steps + steps, entry.costMs.toInt())
        sumHours()
    }

    /** Books what the totals hold beyond the other hours into the current hour of today's record. */
    fun recordCurrentHour() {
        val now = System.currentTimeMillis()
        if (toDateKey(now) != date) {
            return
        }
        val hour = hourOf(now)
        val entry = HourInfo(hour)
        entry.steps = totalSteps
        entry.costMs = totalSeconds * 1000L
        entry.calories = totalCalories
        entry.distance = totalDistance
        for (other in hours.values) {
            if (other.hour != hour) {
                entry.steps -= other.steps
                entry.costMs -= other.costMs
                entry.calories -= other.calories
                entry.distance -= other.distance
            }
        }
        if (entry.steps > 0) {
            hours[hour] = entry
        } else {
            hours.remove(hour)
        }
    }

    fun clearHours() {
        hours.clear()
    }

    /** Recomputes every hour with the current stride and weight (StepStats) and the totals from them. */
    fun resetEntries() {
        for (entry in hours.values) {
            entry.reload()
        }
        sumHours()
    }

    fun hasData(): Boolean = totalSteps > 0 || hours.isNotEmpty() || frozen == 1

    /**
     * Merges another copy of the same day into this one: hour by hour the entry with more steps,
     * unless one copy was reset later (its hours then win whole); each goal and the weight by the
     * later setting time; a freeze is kept. From the cloud, today's step goal stays local while the
     * smart goal runs.
     *
     * @return whether this record changed
     */
    @JvmOverloads
    fun mergeWith(other: DaySteps?, fromCloud: Boolean = false, today: Long = 0L, smartGoal: Boolean = false): Boolean {
        if (other == null || other === this || other.date != date) {
            return false
        }
        var changed = false
        if (other.resetTime > resetTime) {
            if (!sameHours(other)) {
                hours = copyHours(other.hours)
                notes.append("merge reset ").append(other.resetTime).append('\n')
                changed = true
            }
            resetTime = other.resetTime
        } else if (other.resetTime == resetTime) {
            for ((hour, entry) in other.hours) {
                val mine = hours[hour]
                if (mine == null || mine.steps < entry.steps || (mine.steps == entry.steps && mine.costMs < entry.costMs)) {
                    notes.append("merge hour ").append(hour).append(' ').append(mine?.steps ?: 0).append(" -> ").append(entry.steps).append('\n')
                    hours[hour] = entry.clone()
                    changed = true
                }
            }
        }
        if (other.stepGoalTime > stepGoalTime && !(fromCloud && date == today && smartGoal)) {
            changed = changed || other.stepGoal != stepGoal
            setStepGoal(other.stepGoal, other.stepGoalTime)
        }
        if (other.timeGoalTime > timeGoalTime) {
            changed = changed || other.timeGoal != timeGoal
            setTimeGoal(other.timeGoal, other.timeGoalTime)
        }
        if (other.calorieGoalTime > calorieGoalTime) {
            changed = changed || other.calorieGoal != calorieGoal
            setCalorieGoal(other.calorieGoal, other.calorieGoalTime)
        }
        if (other.kmGoalTime > kmGoalTime) {
            changed = changed || other.kmGoal != kmGoal
            setKmGoal(other.kmGoal, other.kmGoalTime)
        }
        if (other.mileGoalTime > mileGoalTime) {
            changed = changed || other.mileGoal != mileGoal
            setMileGoal(other.mileGoal, other.mileGoalTime)
        }
        if (other.weightUpdateTime > weightUpdateTime) {
            changed = changed || other.weight != weight
            setWeight(other.weight, other.weightUpdateTime)
        }
        if (other.frozen > frozen) {
            frozen = other.frozen
            changed = true
        }
        if (id < 0 && other.id >= 0) {
            id = other.id
        }
        if (changed) {
            sumHours()
        }
        return changed
    }

    /** Takes the id, goals, weight and freeze of [other]; with [includeSteps] its hours as well. */
    fun copyOnlyStepInfo(other: DaySteps, includeSteps: Boolean) {
        id = other.id
        setStepGoal(other.stepGoal, other.stepGoalTime)
        setTimeGoal(other.timeGoal, other.timeGoalTime)
        setCalorieGoal(other.calorieGoal, other.calorieGoalTime)
        setKmGoal(other.kmGoal, other.kmGoalTime)
        setMileGoal(other.mileGoal, other.mileGoalTime)
        setWeight(other.weight, other.weightUpdateTime)
        setGender(other.gender, other.genderTime)
        setHeight(other.height, other.heightTime)
        setAge(other.age, other.ageTime)
        frozen = other.frozen
        if (includeSteps) {
            hours = copyHours(other.hours)
            resetTime = other.resetTime
            sumHours()
        }
    }

    /** The pending speed and merge notes, cleared. */
    fun takePrimary(): String = takeCached(Int.MAX_VALUE)

    /** At most [lines] of the pending notes; all of them are cleared. */
    fun takeCached(lines: Int): String {
        val text = notes.lines().filter { it.isNotEmpty() }.take(lines).joinToString("\n")
        notes = StringBuilder()
        return text
    }

    /**
     * @param json the JSON array (true) or the Base64 binary form (false)
     * @return null when the entries cannot be written
     */
    fun encode(json: Boolean): String? {
        return try {
            val items = ArrayList<HourInfo>(hours.values)
            items.addAll(goalPackets())
            if (json) {
                val array = JSONArray()
                for (item in items) {
                    array.put(item.toJson())
                }
                array.toString()
            } else {
                val parts = items.mapNotNull { it.toBytes() }
                val buffer = ByteBuffer.allocate(parts.sumOf { it.size })
                parts.forEach { buffer.put(it) }
                Base64.encodeToString(buffer.array(), Base64.NO_WRAP)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun toJsonString(): String = encode(true) ?: ""

    fun describe(): String {
        val b = StringBuilder()
        b.append("date ").append(date).append(", steps ").append(totalSteps).append(", time ").append(totalSeconds)
            .append("s, calories ").append(String.format(java.util.Locale.ENGLISH, "%.1f", totalCalories))
            .append(", distance ").append(String.format(java.util.Locale.ENGLISH, "%.3f", totalDistance))
            .append(", goal ").append(stepGoal).append(", frozen ").append(frozen).append(", reset ").append(resetTime)
        for (entry in hours.values) {
            b.append("\n  ").append(entry.hour).append(": ").append(entry.steps).append(" in ").append(entry.costMs).append("ms")
        }
        return b.toString()
    }

    public override fun clone(): DaySteps {
        val copy = super.clone() as DaySteps
        copy.hours = copyHours(hours)
        copy.notes = StringBuilder()
        return copy
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DaySteps) return false
        return date == other.date && totalSteps == other.totalSteps && totalSeconds == other.totalSeconds &&
            stepGoal == other.stepGoal && stepGoalTime == other.stepGoalTime &&
            timeGoal == other.timeGoal && timeGoalTime == other.timeGoalTime &&
            calorieGoal == other.calorieGoal && calorieGoalTime == other.calorieGoalTime &&
            kmGoal == other.kmGoal && kmGoalTime == other.kmGoalTime &&
            mileGoal == other.mileGoal && mileGoalTime == other.mileGoalTime &&
            weight == other.weight && weightUpdateTime == other.weightUpdateTime &&
            frozen == other.frozen && resetTime == other.resetTime && sameHours(other)
    }

    override fun hashCode(): Int = (date * 31 + totalSteps).hashCode()

    override fun toString(): String = describe()

    private fun sameHours(other: DaySteps): Boolean {
        if (hours.keys != other.hours.keys) return false
        return hours.all { (hour, entry) ->
            val theirs = other.hours[hour]!!
            entry.steps == theirs.steps && entry.costMs == theirs.costMs
        }
    }

    private fun add(item: HourInfo) {
        when (item) {
            is DelayPacket -> setStepGoal(item.value.toInt(), item.time)
            is WeightPacket -> setWeight(item.value, item.time)
            is PeriodPacket -> setTimeGoal(item.value.toInt(), item.time)
            is LimitPacket -> setCalorieGoal(item.value.toInt(), item.time)
            is ScalePacket -> setKmGoal(item.value, item.time)
            is TimeoutPacket -> setMileGoal(item.value, item.time)
            else -> if (item.hour in 0..23) hours[item.hour] = item
        }
    }

    private fun goalPackets(): List<HourInfo> {
        val list = ArrayList<HourInfo>(6)
        if (stepGoal != 0 || stepGoalTime != 0L) list.add(DelayPacket(stepGoal.toFloat(), stepGoalTime))
        if (weight != 0f || weightUpdateTime != 0L) list.add(WeightPacket(weight, weightUpdateTime))
        if (timeGoal != 0 || timeGoalTime != 0L) list.add(PeriodPacket(timeGoal.toFloat(), timeGoalTime))
        if (calorieGoal != 0 || calorieGoalTime != 0L) list.add(LimitPacket(calorieGoal.toFloat(), calorieGoalTime))
        if (kmGoal != 0f || kmGoalTime != 0L) list.add(ScalePacket(kmGoal, kmGoalTime))
        if (mileGoal != 0f || mileGoalTime != 0L) list.add(TimeoutPacket(mileGoal, mileGoalTime))
        return list
    }

    private fun sumHours() {
        var steps = 0
        var costMs = 0L
        var calories = 0.0
        var distance = 0.0
        for (entry in hours.values) {
            steps += entry.steps
            costMs += entry.costMs
            calories += entry.calories
            distance += entry.distance
        }
        totalSteps = steps
        totalSeconds = (costMs / 1000).toInt()
        totalCalories = calories
        totalDistance = distance
    }

    companion object COMPANION {
        /**
         * Reads a record written by [encode] (JSON or Base64 binary).
         *
         * @param reload recompute the hours with the current stride and weight
         * @return null when the text is empty or damaged
         */
        @JvmStatic
        fun parse(value: String?, date: Long, reload: Boolean): DaySteps? {
            if (value.isNullOrEmpty()) {
                return null
            }
            return try {
                val record: DaySteps
                if (value.trimStart().startsWith("[")) {
                    record = DaySteps(-1L, date, JSONArray(value))
                } else {
                    record = DaySteps(-1L, date)
                    val buffer = ByteBuffer.wrap(Base64.decode(value, Base64.NO_WRAP))
                    while (buffer.remaining() >= 4) {
                        val item = MessageParser.parseBuffer(buffer, false) ?: return null
                        record.add(item)
                    }
                    record.sumHours()
                }
                if (reload) {
                    record.resetEntries()
                }
                record
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /** Date key yyyyMMdd of a time in milliseconds. */
        private fun toDateKey(time: Long): Long {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = time
            return calendar.get(Calendar.YEAR) * 10000L + (calendar.get(Calendar.MONTH) + 1) * 100L + calendar.get(Calendar.DAY_OF_MONTH)
        }

        private fun hourOf(time: Long): Int {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = time
            return calendar.get(Calendar.HOUR_OF_DAY)
        }

        private fun copyHours(from: TreeMap<Int, HourInfo>): TreeMap<Int, HourInfo> {
            val copy = TreeMap<Int, HourInfo>()
            for ((hour, entry) in from) {
                copy[hour] = entry.clone()
            }
            return copy
        }
    }
}
