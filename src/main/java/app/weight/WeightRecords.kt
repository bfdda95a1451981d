/*
 * Stores one weight reading per calendar day in a JSON array kept by UserPrefs, with each entry
 * holding date, weight and modifyTime. saveWeight parses the stored array and either appends the
 * reading or replaces the entry for the same day. It then writes the array back and empties the
 * in-memory record list.
 */
package app.weight

import app.health.UserPrefs
import kotlinx.coroutines.sync.Mutex
import org.json.JSONArray
import org.json.JSONObject
import stepcounter.steptracker.pedometer.calorie.health.UserWeightInfo
import java.util.Calendar

object WeightRecords {

    private var weightRecords: MutableList<UserWeightInfo?> = ArrayList()
    private val weightMutex = Mutex()

    /**
     * Compares year, month and day in the default time zone, so 23:30 and 00:10 of the next day
     * count as different days.
     */
    fun isSameDay(time1: Long, time2: Long): Boolean {
        val cal1 = Calendar.getInstance()
        cal1.timeInMillis = time1
        val cal2 = Calendar.getInstance()
        cal2.timeInMillis = time2
        val result = (cal1[Calendar.YEAR] == cal2[Calendar.YEAR]
                && cal1[Calendar.MONTH] == cal2[Calendar.MONTH]
                && cal1[Calendar.DAY_OF_MONTH] == cal2[Calendar.DAY_OF_MONTH])
        return result
    }

    suspend fun saveWeight(weightTime: Long, weightValue: Double, modifyTime: Long): Boolean {
        // A zero weight is treated as nothing to save and still reports success.
        if (weightValue == .0) {
            return true
        }
        val weightLastModifyTime = UserPrefs.loadWeightLastModifiedTime()
        // The last input weight changes only for an edit newer than the stored last-modified time;
        // the array below is updated either way.
        if (modifyTime > weightLastModifyTime) {
            UserPrefs.saveLastInputWeight(weightValue.toFloat())
        }
        val jsonStr = UserPrefs.loadDataWeight()
        val weightInfoList: MutableList<UserWeightInfo?> = ArrayList()
        try {
            var oldArr = JSONArray(jsonStr)
            val size = oldArr.length()
            var indexToDelete = -1
            for (index in 0 until size) {
                val stepInfo = oldArr.getJSONObject(index)
                val time = stepInfo.getLong("date")
                val value = stepInfo.getDouble("weight")
                var time2 = 0L
                // Entries without modifyTime are read as 0, and are written back with 0 if the
                // array is rebuilt.
                if (stepInfo.has("modifyTime")) {
                    time2 = stepInfo.getLong("modifyTime")
                }
                // If several stored entries fall on that day, the last one is the one replaced.
                if (isSameDay(time, weightTime)) {
                    indexToDelete = index
                }
                weightInfoList.add(
                    UserWeightInfo(
                        value,
                        time,
                        time2
                    )
                )
            }
            if (indexToDelete == -1) {
                val newObj = JSONObject()
                    .put("date", weightTime)
                    .put("weight", weightValue)
                    .put("modifyTime", modifyTime)
                oldArr.put(newObj)
            } else {
                // The replaced reading moves to the end of the list, so the array's order follows
                // insertion rather than date.
                weightInfoList.removeAt(indexToDelete)
                weightInfoList.add(
                    UserWeightInfo(
                        weightValue,
                        weightTime,
                        modifyTime
                    )
                )
                // Rebuild the array so the entry of the same day is replaced
                val newArr = JSONArray()
                for (weightInfo in weightInfoList) {
                    val (weight, date, lastModifyTime) = weightInfo!!
                    val newObj = JSONObject()
                        .put("date", date)
                        .put("weight", weight)
                        .put("modifyTime", lastModifyTime)
                    newArr.put(newObj)
                }
                oldArr = newArr
            }
            UserPrefs.saveDataWeight(oldArr.toString())
        } catch (e: Exception) {
            // Invalid JSON or a missing date or weight field aborts with false before anything is
            // saved.
            e.printStackTrace()
            return false
        }
        try {
            weightRecords.clear()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
