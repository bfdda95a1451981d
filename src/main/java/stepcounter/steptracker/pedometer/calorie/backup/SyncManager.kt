/*
 * Merges a local and a cloud backup into one combined copy and works out where the sync files live
 * on disk. sync runs three keyed merges in turn: day step entries by date, daily stats by
 * timestamp and config entries by key. Each merge records in a shared SyncResult whether the cloud
 * side changed the local data and whether local holds something the cloud lacks or disagrees with.
 * Unless neither flag is set and the caller does not force it, sync then rebuilds the merged lists
 * into result.data. The three merges suspend while they read the current goal settings from
 * AppConfig flows.
 */
package stepcounter.steptracker.pedometer.calorie.backup

import android.content.Context
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.core.content.ContextCompat
import app.attrs.StringDecoder
import app.flow2.FlowAwaiter
import app.goal.state.SmartStepGoalManager
import app.protocol.DailyStats
import app.protocol.DaySteps
import app.protocol.StatsList
import settings.AppConfig
import app.steps.DateUtils
import app.steps.StepUtils
import stepcounter.steptracker.pedometer.calorie.provider.MyFileProvider
import java.io.File

object SyncManager {
    /**
     * Tag for the debug messages, which are written only when StepUtils.isLoggingEnabled() returns
     * true.
     */
    private val TAG: String = StringDecoder.decode("", "")

    /**
     * All three merges run before the flags are checked, so every list is merged and every zero
     * goal is filled even when sync returns early. With neither flag set and force false,
     * result.data stays as SyncResult built it.
     */
    suspend fun sync(local: BackupData, cloud: BackupData, force: Boolean): SyncResult {
        val result = SyncResult()
        try {
            val localMap = mergeSteps(local.records, cloud.records, result)
            val metaMap = mergeRecords(local.stepSummary.items, cloud.stepSummary.items, result)
            val cfgMap = mergeConfigs(local.workouts, cloud.workouts, result)
            if (!result.conflict && !result.changed && !force) {
                return result
            }
            val stepKeys = ArrayList(localMap.keys)
            stepKeys.sort()
            result.data.records = ArrayList(stepKeys.size)
            // Newest entries first
            for (i in stepKeys.size - 1 downTo 0) {
                val item = localMap[stepKeys[i]] ?: continue
                result.data.records.add(item)
            }

            val statKeys = ArrayList(metaMap.keys)
            statKeys.sort()
            val summary = StatsList(ArrayList())
            for (i in statKeys.size - 1 downTo 0) {
                val item = metaMap[statKeys[i]] ?: continue
                summary.items.add(item)
            }
            result.data.stepSummary = summary
            // Config entries are copied in HashMap iteration order, so their output order is not
            // fixed.
            result.data.workouts = ArrayList(cfgMap.size)
            for (key in cfgMap.keys) {
                val item = cfgMap[key] ?: continue
                result.data.workouts.add(item)
            }
            return result
        } catch (e: Exception) {
            result.conflict = false
            result.changed = false
            return result
        }
    }

    /**
     * Keyed by entry key. A key found only in the cloud is inserted and sets changed. A key found
     * in both is merged into the local entry, which stays in the map. Local keys that never appear
     * in the cloud are left in missingKeys and set conflict.
     */
    private suspend fun mergeConfigs(local: ArrayList<BackupEntry>, cloud: ArrayList<BackupEntry>, result: SyncResult): HashMap<String, BackupEntry> {
        val localMap = HashMap<String, BackupEntry>(local.size)
        val missingKeys = HashSet<String>(cloud.size)
        val it = local.iterator()
        while (it.hasNext()) {
            val item = it.next()
            localMap[item.key] = item
            missingKeys.add(item.key)
        }
        val iterator = cloud.iterator()
        while (iterator.hasNext()) {
            val cloudItem = iterator.next()
            val localItem = localMap[cloudItem.key]
            if (localItem == null) {
                localMap[cloudItem.key] = cloudItem
                if (StepUtils.isLoggingEnabled()) {
                    Log.d(TAG, "Cloud Conf: missing key " + cloudItem.key)
                }
                result.changed = true
            } else {
                // mergeWith reports whether the local entry changed; any true result makes the
                // whole sync count as changed.
                val changed = localItem.mergeWith(cloudItem)
                if (changed && StepUtils.isLoggingEnabled()) {
                    Log.d(TAG, "Cloud Conf: merged data " + cloudItem.key + "" + cloudItem.value)
                }
                result.changed = result.changed or changed
                // Conflict is set only when the local entry is newer and still differs in value or
                // version from the cloud copy after the merge.
                if (localItem.isNewerThan(cloudItem) && (localItem.value != cloudItem.value || localItem.version != cloudItem.version)) {
                    if (StepUtils.isLoggingEnabled()) {
                        Log.d(TAG, "Local Conf: data " + cloudItem.key + "" + cloudItem.value)
                    }
                    if (StepUtils.isLoggingEnabled()) {
                        Log.d(TAG, "Merge Conf: data " + localItem.key + "" + localItem.value)
                    }
                    result.conflict = true
                }
            }
            missingKeys.remove(cloudItem.key)
        }
        // A local key that the cloud list lacks means the cloud copy is behind, so it must be
        // written back.
        if (missingKeys.size > 0) {
            result.conflict = true
        }
        return localMap
    }

    /**
     * Works like mergeConfigs but keys on record timestamp and merges with mergeFrom. After
     * merging, a record that is not equal to its cloud counterpart sets conflict.
     */
    private suspend fun mergeRecords(local: List<DailyStats>, cloud: List<DailyStats>, result: SyncResult): HashMap<Long, DailyStats> {
        val localMap = HashMap<Long, DailyStats>(local.size)
        val missingKeys = HashSet<Long>(cloud.size)
        val it = local.iterator()
        while (it.hasNext()) {
            val record = it.next()
            localMap[record.timestamp] = record
            missingKeys.add(record.timestamp)
        }
        val iterator = cloud.iterator()
        while (iterator.hasNext()) {
            val cloudRecord = iterator.next()
            val localRecord = localMap[cloudRecord.timestamp]
            if (localRecord == null) {
                localMap[cloudRecord.timestamp] = cloudRecord
                result.changed = true
            } else {
                val changed = localRecord.mergeFrom(cloudRecord)
                result.changed = result.changed or changed
                if (localRecord.timestamp == cloudRecord.timestamp && localRecord != cloudRecord) {
                    result.conflict = true
                }
            }
            missingKeys.remove(cloudRecord.timestamp)
        }
        if (missingKeys.size > 0) {
            result.conflict = true
        }
        // Records lacking a stored goal take the current goal settings
        val values = localMap.values
        // Each zero field takes the value awaited from its matching AppConfig flow, together with
        // that goal's update time. For example, hour 0 receives calorieGoalFlow and costMs
        // receives calorieGoalUpdateTimeFlow2. Every fill sets both flags, so the filled values
        // get saved locally and uploaded.
        for (record in values) {
            var updatedTimestamp: Long
            var goal: Float
            var updatedTimestamp2: Long
            var mileDistance: Float
            var updatedTimestamp3: Long
            var stepGoal: Int
            if (record.hour == 0) {
                result.conflict = true
                result.changed = true
                updatedTimestamp3 = FlowAwaiter.await(AppConfig!!.calorieGoalUpdateTimeFlow2).toLong()
                stepGoal = FlowAwaiter.await(AppConfig!!.calorieGoalFlow).toInt()
                record.hour = stepGoal
                record.costMs = updatedTimestamp3
            }
            if (record.calories == 0.0f) {
                result.conflict = true
                result.changed = true
                updatedTimestamp2 = FlowAwaiter.await(AppConfig!!.distanceKmGoalUpdateTimeFlow2).toLong()
                mileDistance = FlowAwaiter.await(AppConfig!!.distanceKmGoalFlow).toFloat()
                record.calories = mileDistance
                record.lastUpdate = updatedTimestamp2
            }
            if (record.speed == 0.0f) {
                result.conflict = true
                result.changed = true
                updatedTimestamp = FlowAwaiter.await(AppConfig!!.distanceMileGoalUpdateTimeFlow2).toLong()
                goal = FlowAwaiter.await(AppConfig!!.distanceMileGoalFlow).toFloat()
                record.speed = goal
                record.updatedAt = updatedTimestamp
            }
            if (record.steps == 0) {
                result.conflict = true
                result.changed = true
                updatedTimestamp = FlowAwaiter.await(AppConfig!!.timeGoalUpdateTimeFlow2).toLong()
                stepGoal = FlowAwaiter.await(AppConfig!!.timeGoalFlow).toInt()
                record.steps = stepGoal
                record.elapsedMs = updatedTimestamp
            }
        }
        return localMap
    }

    /**
     * Only entries whose hasData() is true take part. If local has data for a date and the cloud
     * entry for that date has none, the cloud entry is skipped, the date stays in missingKeys and
     * conflict is set.
     */
    private suspend fun mergeSteps(local: ArrayList<DaySteps>, cloud: ArrayList<DaySteps>, result: SyncResult): HashMap<Long, DaySteps> {
        val localMap = HashMap<Long, DaySteps>(local.size)
        val missingKeys = HashSet<Long>(cloud.size)
        // todayKey is read once and passed to every mergeWith call, so all dates are compared
        // against the same day.
        val today = DateUtils.todayKey()
        for (daySteps in local) {
            if (daySteps.hasData()) {
                localMap[daySteps.date] = daySteps
                missingKeys.add(daySteps.date)
            }
        }
        val iterator = cloud.iterator()
        while (iterator.hasNext()) {
            val cloudItem = iterator.next()
            if (cloudItem.hasData()) {
                val localItem2 = localMap[cloudItem.date]
                if (localItem2 != null) {
                    if (StepUtils.isLoggingEnabled()) {
                        Log.d(TAG, "local :  " + cloudItem.describe())
                    }
                    // Upgrade eligibility is checked again for each shared date and passed as the
                    // last argument to mergeWith.
                    val isUpgrade = SmartStepGoalManager.checkUpgradeEligibility()
                    val changed = localItem2.mergeWith(cloudItem, true, today, isUpgrade)
                    if (changed && StepUtils.isLoggingEnabled()) {
                        Log.d(TAG, "Cloud Step: merged " + localItem2.takeCached(1))
                    }
                    result.changed = result.changed or changed
                    // The comparison runs after the merge, so conflict means the merged local
                    // entry still differs from the cloud one.
                    if (localItem2 != cloudItem) {
                        if (StepUtils.isLoggingEnabled()) {
                            Log.d(TAG, "Local Step: data " + cloudItem.describe())
                        }
                        if (StepUtils.isLoggingEnabled()) {
                            Log.d(TAG, "Merge Step: data " + localItem2.describe())
                        }
                        result.conflict = true
                    }
                } else {
                    localMap[cloudItem.date] = cloudItem
                    result.changed = true
                    if (StepUtils.isLoggingEnabled()) {
                        Log.d(TAG, "Cloud Step: missing date " + cloudItem.date)
                    }
                }
                missingKeys.remove(cloudItem.date)
            }
        }
        if (missingKeys.size > 0) {
            result.conflict = true
        }
        // Runs after the merge, so cloud-only entries with a zero step goal are filled too;
        // setStepGoal also stores the goal's update time.
        for (daySteps2 in localMap.values) {
            if (daySteps2.stepGoal == 0) {
                result.conflict = true
                result.changed = true
                val updatedTimestamp = FlowAwaiter.await(AppConfig!!.stepGoalUpdateTimeFlow2).toLong()
                val stepGoal = FlowAwaiter.await(AppConfig!!.stepGoalFlow).toInt()
                daySteps2.setStepGoal(stepGoal, updatedTimestamp)
            }
        }
        return localMap
    }


    /**
     * conflict means the cloud copy should be replaced by the merged data. changed means the
     * merged data differs from what local held. Both start false and are only ever set to true
     * during the merges, except in the catch in sync.
     */
    class SyncResult {
        val data: BackupData = BackupData()
        var conflict: Boolean = false
        var changed: Boolean = false
    }

    fun getDownSyncPath(context: Context): String {
        // The path comes from getDataDir, whose result has no trailing separator, so this yields a
        // file directly inside the data folder.
        return getDataDir(context) + "/sync.down.pedometer"
    }

    fun getSyncPath(context: Context): String {
        return getDataDir(context) + "/sync.pedometer"
    }

    /**
     * Picks one of three base folders, each ending in a data subfolder. On API 29 or later it uses
     * the external cache when that is available. Below API 29 it uses shared external storage
     * under StepCounter, but only when the checked permission is granted and the storage state
     * matches the decoded value. In every other case it falls back to the internal cache.
     */
    fun getDataDir(context: Context): String {
        var dir: File
        val ctx = MyFileProvider.localizedContext(context)
        // A result of 0 from checkSelfPermission means the permission is granted.
        val externalStorageGranted = ContextCompat.checkSelfPermission(ctx, StringDecoder.decode("", "")) == 0
        val androidQUp = Build.VERSION.SDK_INT >= 29
        val cacheDir = ctx.getExternalCacheDir()
        // Android 10+ uses the app's external cache; older versions may use shared storage
        if (androidQUp && cacheDir != null) {
            dir = File(cacheDir.absolutePath + "/data/")
        } else if (!androidQUp && externalStorageGranted && Environment.getExternalStorageState() == StringDecoder.decode("", "")) {
            dir = File(Environment.getExternalStorageDirectory().toString() + "/StepCounter/data/")
        } else {
            dir = File(ctx.getCacheDir().absolutePath + "/data/")
        }
        // Creates the folder and any missing parents. mkdirs is called a second time if the path
        // is still not a directory afterwards.
        if (!dir.exists()) {
            dir.mkdirs()
            if (!dir.isDirectory) {
                dir.mkdirs()
            }
        }
        return dir.absolutePath
    }
}
