package app.pedometer

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.protocol.DaySteps
import stepcounter.steptracker.pedometer.calorie.database.PedometerStepProvider

/**
 * The daily step records of pedometer.db, one row a day, through PedometerStepProvider (so both the
 * counting process and the app process reach the same table). A row keeps the day's date key, its
 * hour entries and goals in info (DaySteps.encode(true)), the step goal, freeze flag and reset time
 * as text in temp1, temp2 and temp3, and the profile of the day (gender, height, age) as
 * "value:time" in temp4, temp5 and temp6.
 */
object StepRecordDao {
    const val COLUMN_ID = "_id"
    const val COLUMN_DATE = "date"
    const val COLUMN_INFO = "info"
    const val COLUMN_GOAL = "temp1"
    const val COLUMN_FROZEN = "temp2"
    private const val COLUMN_RESET = "temp3"
    private const val COLUMN_GENDER = "temp4"
    private const val COLUMN_HEIGHT = "temp5"
    private const val COLUMN_AGE = "temp6"

    @JvmStatic
    fun getStepByDate(context: Context?, date: Long): DaySteps? = findStepByDateWithLog(context, date, null)

    @JvmStatic
    fun findStepByDate(context: Context?, date: Long): DaySteps? = getStepByDate(context, date)

    @JvmStatic
    fun findRecord(context: Context?, date: Long): DaySteps? = getStepByDate(context, date)

    /** The record of [date], or null; what was read goes to [log] when given. */
    @JvmStatic
    fun findStepByDateWithLog(context: Context?, date: Long, log: StringBuilder?): DaySteps? {
        val records = query(context, "$COLUMN_DATE=?", arrayOf(date.toString()), "$COLUMN_ID DESC")
        val record = records.firstOrNull()
        log?.append("db ")?.append(date)?.append(": ")?.append(record?.describe() ?: "none")?.append('\n')
        return record
    }

    /**
     * Writes the record over the row of its date, or as a new row.
     *
     * @return false when the provider could not store it
     */
    @JvmStatic
    fun addStepInfo(context: Context?, record: DaySteps?): Boolean {
        if (context == null || record == null) {
            return false
        }
        return try {
            val values = ContentValues()
            values.put(COLUMN_DATE, record.date)
            values.put(COLUMN_INFO, record.encode(true))
            values.put(COLUMN_GOAL, record.stepGoal.toString())
            values.put(COLUMN_FROZEN, record.frozen.toString())
            values.put(COLUMN_RESET, record.resetTime.toString())
            values.put(COLUMN_GENDER, "${record.gender}:${record.genderTime}")
            values.put(COLUMN_HEIGHT, "${record.height}:${record.heightTime}")
            values.put(COLUMN_AGE, "${record.age}:${record.ageTime}")
            val resolver = context.contentResolver
            val updated = resolver.update(PedometerStepProvider.CONTENT_URI, values, "$COLUMN_DATE=?", arrayOf(record.date.toString()))
            if (updated == 0) {
                val uri = resolver.insert(PedometerStepProvider.CONTENT_URI, values) ?: return false
                record.id = ContentUris.parseId(uri)
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /** Every record, the newest first when [newestFirst]. */
    @JvmStatic
    fun queryAllSteps(context: Context?, newestFirst: Boolean): ArrayList<DaySteps> =
        query(context, null, null, if (newestFirst) "$COLUMN_DATE DESC" else "$COLUMN_DATE ASC")

    /** The records from [fromDate] to [toDate], both date keys included, oldest first. */
    @JvmStatic
    fun getStepsInRange(context: Context?, fromDate: Long, toDate: Long): ArrayList<DaySteps> =
        query(context, "$COLUMN_DATE>=? AND $COLUMN_DATE<=?", arrayOf(fromDate.toString(), toDate.toString()), "$COLUMN_DATE ASC")

    @JvmStatic
    fun countRows(context: Context?): Int {
        if (context == null) return 0
        return try {
            context.contentResolver.query(PedometerStepProvider.CONTENT_URI, arrayOf(COLUMN_ID), null, null, null)?.use { it.count } ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /** How many days have steps. */
    @JvmStatic
    fun getStepDayCount(context: Context?): Int = queryAllSteps(context, false).count { it.steps > 0 }

    @JvmStatic
    fun deleteAll(context: Context?) {
        if (context == null) return
        try {
            context.contentResolver.delete(PedometerStepProvider.CONTENT_URI, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun parseIntOrZero(text: String?): Int = text?.trim()?.toIntOrNull() ?: 0

    /**
     * Adds steps entered by hand to an hour of a day and stamps the day with the current goals.
     *
     * @return the stored record, or null when it could not be stored
     */
    @JvmStatic
    fun saveStepRecord(
        context: Context?,
        dateKey: Long,
        hour: Int,
        steps: Int,
        stepGoal: Int,
        stepGoalUpdateTime: Long,
        timeGoal: Int,
        distanceKmGoal: Float,
        distanceMileGoal: Float,
        calorieGoal: Int,
        calorieGoalUpdateTime: Long,
        distanceKmGoalUpdateTime: Long,
        distanceMileGoalUpdateTime: Long,
        timeGoalUpdateTime: Long
    ): DaySteps? {
        val record = getStepByDate(context, dateKey) ?: DaySteps(-1L, dateKey)
        record.addSteps(hour, steps)
        record.setStepGoal(stepGoal, stepGoalUpdateTime)
        record.setTimeGoal(timeGoal, timeGoalUpdateTime)
        record.setKmGoal(distanceKmGoal, distanceKmGoalUpdateTime)
        record.setMileGoal(distanceMileGoal, distanceMileGoalUpdateTime)
        record.setCalorieGoal(calorieGoal, calorieGoalUpdateTime)
        return if (addStepInfo(context, record)) record else null
    }

    private fun query(context: Context?, selection: String?, args: Array<String>?, order: String): ArrayList<DaySteps> {
        val list = ArrayList<DaySteps>()
        if (context == null) return list
        try {
            context.contentResolver.query(PedometerStepProvider.CONTENT_URI, null, selection, args, order)?.use { cursor ->
                while (cursor.moveToNext()) {
                    list.add(readRow(cursor))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    private fun readRow(cursor: Cursor): DaySteps {
        val date = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_DATE))
        val record = DaySteps.parse(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_INFO)), date, false) ?: DaySteps(-1L, date)
        record.id = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID))
        if (record.stepGoal <= 0) {
            record.setStepGoal(parseIntOrZero(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_GOAL))), false)
        }
        record.frozen = parseIntOrZero(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FROZEN)))
        record.resetTime = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RESET))?.toLongOrNull() ?: 0L
        readProfile(cursor, COLUMN_GENDER)?.let { record.setGender(it.first.toFloat().toInt(), it.second) }
        readProfile(cursor, COLUMN_HEIGHT)?.let { record.setHeight(it.first.toFloat(), it.second) }
        readProfile(cursor, COLUMN_AGE)?.let { record.setAge(it.first.toFloat().toInt(), it.second) }
        return record
    }

    private fun readProfile(cursor: Cursor, column: String): Pair<String, Long>? {
        val parts = cursor.getString(cursor.getColumnIndexOrThrow(column))?.split(':') ?: return null
        if (parts.size != 2 || parts[0].toFloatOrNull() == null) return null
        return parts[0] to (parts[1].toLongOrNull() ?: 0L)
    }
}
