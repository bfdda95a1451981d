/*
 * Snapshots and restores pedometer data as one gzip-compressed JSON document. collectBackup
 * gathers day step records from StepRecordDao, workout entries from BackupManager and a per-day
 * goal summary built from those records. saveToFile writes the three under decoded keys together
 * with a format version. readFromFile reverses this and accepts either a versioned object or a
 * bare array, which it treats as version 0. restoreBackup stores the workouts first, then copies
 * summary goal fields back into each record before storing it; JSON errors are mostly swallowed,
 * so a damaged file gives a partial or empty backup rather than an exception.
 */
package stepcounter.steptracker.pedometer.calorie.backup

import android.content.Context
import android.util.Log
import app.steps.AppLogger
import app.steps.DateUtils
import app.steps.FileUtils
import app.steps.StepStats
import app.steps.StepUtils
import app.attrs.StringDecoder
import app.health.UnitConverter
import jo.StringUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import analytics.device.DeviceInfo
import app.protocol.DailyStats
import app.protocol.DaySteps
import app.protocol.StatsList
import app.pedometer.StepRecordDao
import java.io.File

class BackupData {
    /**
     * Format number written by saveToFile; readFromFile picks a parser from the file's own version
     * key and never assigns this field.
     */
    private var version: Int = 1
    var records = ArrayList<DaySteps>()
    var workouts = ArrayList<BackupEntry>()
    /**
     * Kept alongside records so the goal fields survive a round trip even when the encoded day
     * string does not carry them.
     */
    var stepSummary = StatsList(ArrayList())

    companion object {
        // The JSON keys and log tag are decoded once when the companion is initialised, and
        // reading and writing share them, so renaming one breaks files that were already written.
        private val logTag: String = StringDecoder.decode("KKIIPhpsIHoB", "qvGWGkKIJoV")
        private val keyVersion: String = StringDecoder.decode("/C7Kvj8h", "nuksG/H9pbA")
        private val keyRecords: String = StringDecoder.decode("8kZxdW7Lt7nl", "sjNwCHevn8S")
        private val keyWorkouts: String = StringDecoder.decode("umG5HsbW", "DrFPzr469aI")
        private val keySummary: String = StringDecoder.decode("JoBvBQX1", "uduWQlA366w")
        private val keyDate: String = StringDecoder.decode("XXi1pJdsp5pm", "FzVm1IfTzns")
        private val keyDay: String = StringDecoder.decode("MvWSE5GOFV0u", "pLAGBOI6KBU")

        suspend fun collectBackup(context: Context?): BackupData {
            val backup = BackupData()
            // Order matters: the summary below is derived from these records, so they must be
            // loaded first.
            backup.records = StepRecordDao.queryAllSteps(context, true)
            backup.workouts = BackupManager.loadBackupEntries(context)
            backup.stepSummary = buildStepSummary(backup.records)
            return backup
        }

        // Builds one DailyStats per record, in record order, from the record's date and its four
        // goal/goal-time pairs; an empty list gives an empty StatsList.
        private fun buildStepSummary(list: List<DaySteps>): StatsList {
            val arrayList = ArrayList<DailyStats>()
            for (daySteps in list) {
                val date = daySteps.date
                val timeGoal = daySteps.timeGoal
                val timeGoalTime = daySteps.timeGoalTime
                val calorieGoal = daySteps.calorieGoal
                val calorieGoalTime = daySteps.calorieGoalTime
                val kmGoal = daySteps.kmGoal
                val kmGoalTime = daySteps.kmGoalTime
                val mileGoal = daySteps.mileGoal
                val mileGoalTime = daySteps.mileGoalTime
                arrayList.add(
                    DailyStats(
                        date,
                        timeGoal,
                        timeGoalTime,
                        calorieGoal,
                        calorieGoalTime,
                        kmGoal,
                        kmGoalTime,
                        mileGoal,
                        mileGoalTime
                    )
                )
            }
            return StatsList(arrayList)
        }

        // A null object or a missing items array gives an empty list; any exception while reading
        // items discards everything parsed so far and also returns an empty list.
        private fun parseStepSummary(json: JSONObject?): StatsList {
            return try {
                val items = json?.optJSONArray(StatsList.KEY_ITEMS)
                val arrayList = ArrayList<DailyStats>()
                if (items != null) {
                    val length = items.length()
                    for (i in 0 until length) {
                        val item = items.getJSONObject(i)
                        arrayList.add(DailyStats.fromJson(item))
                    }
                }
                StatsList(arrayList)
            } catch (e: Exception) {
                e.printStackTrace()
                StatsList(ArrayList())
            }
        }

        // Two error levels: an entry lacking the date or day key is skipped and the loop moves on,
        // but an element that is not an object ends the loop and returns the records parsed up to
        // that point.
        private fun parseRecords(context: Context, array: JSONArray?): ArrayList<DaySteps> {
            val arrayList = ArrayList<DaySteps>()
            if (array == null) {
                return arrayList
            }
            val length = array.length()
            var i = 0
            while (i < length) {
                try {
                    val item = array.getJSONObject(i)
                    try {
                        val date = item.getLong(keyDate)
                        val string = item.getString(keyDay)
                        // Entries for which DaySteps.parse returns null are dropped without
                        // logging.
                        DaySteps.parse(string, date, true)?.let {
                            arrayList.add(it)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    i++
                } catch (e: JSONException) {
                    e.printStackTrace()
                    return arrayList
                }
            }
            return arrayList
        }

        // An element that is not an object stops parsing and returns what was gathered; entries
        // for which fromJson returns null are skipped.
        private fun parseWorkouts(context: Context, array: JSONArray?): ArrayList<BackupEntry> {
            val arrayList = ArrayList<BackupEntry>()
            if (array == null) {
                return arrayList
            }
            val length = array.length()
            var i = 0
            while (i < length) {
                try {
                    val item = array.getJSONObject(i)
                    BackupEntry.fromJson(item)?.let {
                        arrayList.add(it)
                    }
                    i++
                } catch (e: JSONException) {
                    e.printStackTrace()
                    return arrayList
                }
            }
            return arrayList
        }

        // Returns false for a null backup, a failed workout restore, the first record addStepInfo
        // rejects, or any exception. Processing stops at that point, and records already handed to
        // addStepInfo are not undone.
        suspend fun restoreBackup(context: Context?, backup: BackupData?): Boolean {
            if (backup == null) {
                return false
            }
            return try {
                val todayKey = DateUtils.todayKey()
                // Today's stored record is read only so that it can be logged below.
                val stepByDate = StepRecordDao.getStepByDate(context, todayKey)
                if (!BackupManager.restoreEntries(context, backup.workouts)) {
                    return false
                }
                // Summary entries are matched to records by timestamp against the record date; if
                // two entries share a timestamp, associateBy keeps the last one.
                val map = backup.stepSummary.items.associateBy { it.timestamp }
                for (daySteps in backup.records) {
                    val dailyStats = map[daySteps.date]
                    if (dailyStats != null) {
                        daySteps.setTimeGoal(dailyStats.steps, dailyStats.elapsedMs)
                        daySteps.setCalorieGoal(dailyStats.hour, dailyStats.costMs)
                        daySteps.setKmGoal(dailyStats.calories, dailyStats.lastUpdate)
                        daySteps.setMileGoal(dailyStats.speed, dailyStats.updatedAt)
                    }
                    // Today's record is handled separately before it is stored
                    if (todayKey == daySteps.date) {
                        // When the height unit is feet, both values pass through
                        // StepStats.inchesToCm and lbsToKg before they are set on the shared
                        // StepStats instance.
                        var fetchCalorieFactor = StepUtils.fetchCalorieFactor()
                        var computeCalorieValue = StepUtils.computeCalorieValue()
                        if (UnitConverter.isHeightFt(StepUtils.fetchHeightUnit())) {
                            fetchCalorieFactor = StepStats.inchesToCm(fetchCalorieFactor)
                            computeCalorieValue = StepStats.lbsToKg(computeCalorieValue)
                        }
                        if (StepUtils.isLoggingEnabled()) {
                            Log.d(logTag, "" + daySteps.date + " " + daySteps.toJsonString())
                        }
                        StepStats.getInstance().set(fetchCalorieFactor, computeCalorieValue)
                        // Runs after the log line above, so the logged JSON shows the record
                        // before its entries are reset.
                        daySteps.resetEntries()
                        if (StepUtils.isLoggingEnabled()) {
                            Log.d(logTag, "" + stepByDate?.date.toString() + " " + stepByDate?.toJsonString().toString())
                        }
                    }
                    if (!StepRecordDao.addStepInfo(context, daySteps)) {
                        // Writes the failing day's date and JSON to the crash log before aborting
                        // the restore.
                        AppLogger.appendCrashLog(context, StringUtils.format("" + daySteps.date + "" + daySteps.toJsonString() + ""))
                        return false
                    }
                    if (StepUtils.isLoggingEnabled()) {
                        Log.d(logTag, "" + daySteps.date.toString() + " " + daySteps.toJsonString().toString())
                    }
                }
                true
            } catch (e: Exception) {
                false
            }
        }

        // Never throws for a missing or unreadable file: the result is then an empty BackupData,
        // with records, workouts and summary all empty.
        fun readFromFile(context: Context, str: String): BackupData {
            val backup = BackupData()
            if (File(str).exists()) {
                // Tries the gzip form first and falls back to plain JSON, so files written
                // uncompressed still load.
                val any: Any? = FileUtils.readGzipJson(str) ?: FileUtils.readJson(str)
                try {
                    var json: JSONObject? = null
                    if (any is JSONObject) {
                        json = any
                    } else if (any is JSONArray) {
                        // A bare array is wrapped as a version 0 backup
                        json = JSONObject()
                        json.put(keyRecords, any)
                        json.put(keyVersion, 0)
                    }
                    // An object without a version key gives -1. Versions other than 0 and 1 match
                    // no branch and leave the backup empty.
                    val formatVersion = json?.optInt(keyVersion, -1) ?: -1
                    if (json != null) {
                        if (formatVersion != 0) {
                            if (formatVersion == 1) {
                                backup.records = parseRecords(
                                    context,
                                    json.optJSONArray(keyRecords)
                                )
                                backup.workouts = parseWorkouts(
                                    context,
                                    json.optJSONArray(keyWorkouts)
                                )
                                backup.stepSummary = parseStepSummary(
                                    json.optJSONObject(keySummary)
                                )
                            }
                        } else {
                            // Unlike the version 1 branch, getJSONArray throws when the key is
                            // missing; the exception is caught below and the records stay empty.
                            backup.records = parseRecords(
                                context,
                                json.getJSONArray(keyRecords)
                            )
                            backup.workouts = ArrayList()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            return backup
        }
    }

    /**
     * Each record is stored as its date plus its encoded day string, which is the pair
     * parseRecords reads back. A record whose put fails is left out rather than aborting the save.
     */
    fun saveToFile(context: Context, str: String?) {
        val recordArray = JSONArray()
        for (daySteps in this.records) {
            val item = JSONObject()
            try {
                item.put(keyDate, daySteps.date)
                item.put(keyDay, daySteps.encode(true))
                recordArray.put(item)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        val workoutArray = JSONArray()
        for (backupEntry in this.workouts) {
            backupEntry.toJson()?.let {
                workoutArray.put(it)
            }
        }
        val summary = try {
            // A null or failing summary is saved as an empty object, which parseStepSummary reads
            // back as an empty list.
            stepSummary.toJson() ?: JSONObject()
        } catch (e: JSONException) {
            e.printStackTrace()
            JSONObject()
        }
        val root = JSONObject()
        try {
            root.put(keyRecords, recordArray)
            root.put(keyWorkouts, workoutArray)
            root.put(keySummary, summary)
            root.put(keyVersion, version)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Always written gzip-compressed, which matches the first format readFromFile tries.
        FileUtils.writeGzipJson(str, root)
        if (DeviceInfo.isDebugBuild()) {
            Log.d(logTag, "" + File(str).length() + "")
        }
    }
}
