/*
 * Reads hourly step counts from the Play services local Recording API (FitnessLocal) and merges
 * them into the app's per-day step records in StepRecordDao. subscribeData registers for step
 * deltas and remembers success in a flag. readRecordedData runs an hourly bucketed read under a
 * five-second timeout and returns one object per day with an hour map. writeCacheToDb copies
 * StepCacheManager's cached record into the database when it is newer. snapshotCollector ties
 * these together on its first accepted call: it picks the read start from stored timestamps,
 * writes the cache, reads, adds the hours onto stored days, then notifies sync, settings, a local
 * broadcast and widgets.
 */
package app.recording

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.attrs.StringDecoder
import app.events.ActionLogger
import app.feedback.FeedbackLogger
import app.pedometer.StepRecordDao
import app.steps.DateUtils
import steps.StepCacheManager
import app.util2.DateFormatter
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.fitness.FitnessLocal
import com.google.android.gms.fitness.LocalRecordingClient
import com.google.android.gms.fitness.data.LocalDataType
import com.google.android.gms.fitness.data.LocalField
import com.google.android.gms.fitness.request.LocalDataReadRequest
import com.google.android.gms.fitness.result.LocalDataReadResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import android.content.Intent
import app.share.StepDataRepository
import app.steps.AppSettings
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.flow2.awaitValue
import app.protocol.DaySteps
import app.protocol.HourInfo
import app.remoteconfig.RemoteConfig
import app.settings2.ConfigFlows
import app.settings2.StepConfig
import wg.WidgetManager

/**
 * Singleton object, so the client and the two flags below last for the whole process and are
 * shared by every caller.
 */
object RecordingApiManager {

    /**
     * Guards only the lazy creation of recordingClient; the flags are read and written without it.
     */
    private val mutex = Mutex()
    private var recordingClient: LocalRecordingClient? = null
    /**
     * Only ever set to true in this object, so snapshotCollector's read-and-merge path runs at
     * most once per process and later calls just log.
     */
    private var enabled = false

    /**
     * Set true by the subscribe success listener, false by its failure listener or
     * resetSubscription; while true, subscribeData returns at once.
     */
    private var subscribed = false

    private fun formatDateTime(timeMillis: Long): String {
        return DateFormatter.formatDate(timeMillis, "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
    }

    /**
     * Double-checked creation: an unlocked fast path, then a re-check under the mutex so two
     * concurrent first callers build only one client, always from applicationContext.
     */
    private suspend fun obtainRecordingClient(context: Context): LocalRecordingClient {
        val existing = recordingClient
        if (existing != null) return existing

        return mutex.withLock {
            val again = recordingClient
            if (again != null) return@withLock again
            val client = FitnessLocal.getLocalRecordingClient(context.applicationContext)
            recordingClient = client
            return@withLock client
        }
    }

    /**
     * Any exception from the check counts as unavailable, so callers get false instead of a crash.
     */
    private fun isPlayServicesAvailable(context: Context):Boolean{
        return try {
            // minimum Google Play services version required by the Recording API
            val status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, 241500000)
            status == ConnectionResult.SUCCESS
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Each message becomes one prefixed line in the caller's builder; snapshotCollector later
     * flushes the whole builder to FeedbackLogger.
     */
    private fun appendLog(builder: StringBuilder, message: String) {
        builder.append("RecordingApiManager: ")
        builder.append(message)
        builder.append("\n")
    }

    /**
     * Returns null when Play services are unavailable, the task fails or the 5000 ms timeout
     * expires; returns an empty list for a reversed range or when no point carried steps.
     * snapshotCollector treats any non-null result as a completed read.
     */
    suspend fun readRecordedData(
        context: Context,
        startTime: Long,
        endTime: Long,
        builder: StringBuilder,
    ): List<RecordingApiStepInfo>? {
        appendLog(builder, "start read data between $startTime / ${formatDateTime(startTime)} and $endTime / ${formatDateTime(endTime)}")
        ActionLogger.logEvent(context, "api_query")
        // runCatching around withTimeout turns the timeout and task failures into the getOrElse
        // branch rather than letting them propagate.
        return runCatching {
            withTimeout(5000){
                val appContext = context.applicationContext
                if(!isPlayServicesAvailable(appContext)){
                    logQueryFailure(context)
                    appendLog(builder, StringDecoder.decode("", ""))
                    return@withTimeout null
                }

                // A reversed range gives an empty list, not null, so the caller still treats it as
                // a completed read.
                if (endTime < startTime) {
                    appendLog(builder, StringDecoder.decode("", ""))
                    logQueryFailure(context)
                    return@withTimeout emptyList()
                }
                // Asks for aggregated step deltas in one-hour buckets, so a range from 09:00 to
                // 12:00 comes back as about three buckets.
                val readRequest = LocalDataReadRequest.Builder()
                    .aggregate(LocalDataType.TYPE_STEP_COUNT_DELTA) // 数据类型
                    .bucketByTime(1, TimeUnit.HOURS)
                    .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS) //区间数据跨度
                    .build()

                val client = obtainRecordingClient(context)
                // Bridges the Play services Task to the coroutine; if withTimeout cancels first,
                // the isActive checks in both listeners stop a late callback from resuming the
                // continuation.
                return@withTimeout suspendCancellableCoroutine<List<RecordingApiStepInfo>> { cont ->
                    val result: MutableList<RecordingApiStepInfo> = ArrayList()
                    val task = client.readData(readRequest)
                    val onSuccess = object : (LocalDataReadResponse) -> Unit {
                        override fun invoke(response: LocalDataReadResponse) {
                            ActionLogger.logEvent(context, StringDecoder.decode("", ""))
                            // Keyed by the day key from DateUtils, so points from different hourly
                            // buckets of the same day fold into one RecordingApiStepInfo.
                            val buildSteps = mutableMapOf<Long, RecordingApiStepInfo>()

                            val dataList = response.buckets
                            for (bucket in dataList) {
                                // 区间数据集合
                                val datasets = bucket.dataSets
                                for (dataSet in datasets) {
                                    // 区间数据集合中的每条数据点
                                    val dataValues = dataSet.dataPoints
                                    for (dataPoint in dataValues) {
                                        // 数据点的开始时间、结束时间
                                        val startT = dataPoint.getStartTime(TimeUnit.MILLISECONDS)
                                        val endT = dataPoint.getEndTime(TimeUnit.MILLISECONDS)
                                        // Span of the point in milliseconds; it is narrowed to Int
                                        // when stored as duration.
                                        val costTime = endT - startT
                                        // 数据点中对应的字段值
                                        val field = dataPoint.getValue(LocalField.FIELD_STEPS)
                                        // 此区间的字段value
                                        val value = field.asInt()

                                        // 统计日期record日志，按天聚合
                                        val recordDate = DateUtils.toDateKeyFromMillis(startT)
                                        // 获取记录时间点
                                        val recordHour = DateUtils.getHourOfDay(startT)
                                        // Drops points with no steps or no positive span. Example:
                                        // points at 09:10 (120 steps, 600000 ms) and 09:40 (80
                                        // steps, 300000 ms) on one day end as hour 9 with 200
                                        // steps and duration 900000.
                                        if(value > 0 && costTime > 0 && recordHour >= 0){
                                            // 收集每小时步数聚合记录
                                            val stepInfo = buildSteps.getOrPut(recordDate) {
                                                RecordingApiStepInfo(recordDate)
                                            }
                                            val hourStepInfo = stepInfo.hourMap[recordHour]
                                            if(hourStepInfo == null){
                                                stepInfo.hourMap[recordHour] = HourSteps(
                                                    recordHour,
                                                    value,
                                                    costTime.toInt()
                                                )
                                            }else{
                                                stepInfo.hourMap[recordHour] = HourSteps(
                                                    recordHour,
                                                    hourStepInfo.steps + value,
                                                    hourStepInfo.duration + costTime.toInt()
                                                )
                                            }

                                            // Per-point detail only when StepCacheManager logging
                                            // is on; the per-day summaries below are always
                                            // logged.
                                            if(StepCacheManager.isLoggingEnabled()) {
                                                appendLog(builder, "day=$recordDate, hour=$recordHour, steps=$value, startTime=${formatDateTime(startT)}, endTime=${formatDateTime(endT)}, costTime=$costTime")
                                            }
                                        }
                                    }
                                }
                            }
                            // Days whose hour map stayed empty are logged but left out of the
                            // result.
                            for(summaryStepInfo in buildSteps.values){
                                appendLog(builder, summaryStepInfo.toString())
                                if(summaryStepInfo.hourMap.isNotEmpty()){
                                    result.add(summaryStepInfo)
                                }
                            }
                            appendLog(builder, "Read Successfully result size : ${result.size}")
                            if (cont.isActive) cont.resume(result)
                        }

                    }
                    val onFailure = object: (Exception) -> Unit {
                        override fun invoke(e: Exception) {
                            logQueryFailure(context)
                            appendLog(builder, "${e.message}")
                            // Resumes with the exception, which runCatching then maps to null in
                            // getOrElse.
                            if (cont.isActive) cont.resumeWithException(e)
                        }
                    }

                    task.addOnSuccessListener {
                        onSuccess.invoke(it)
                    }
                        .addOnFailureListener {
                            onFailure.invoke(it)
                        }
                }
            }
        }.getOrElse {
            // The return in this lambda leaves readRecordedData itself, so every caught failure
            // yields null.
            logQueryFailure(context)
            appendLog(builder, "Read error 2: ${it.message}")
            return null
        }
    }

    /**
     * Clears the flag so the next subscribeData call goes through the checks and subscribes again.
     */
    fun resetSubscription(){
        this.subscribed = false
    }

    /**
     * Writes the cached record to the database when no row exists for its date, or when the row
     * has fewer steps and a reset time not later than the cache's. Example: cache 5000 steps with
     * resetTime 100 against a row of 4000 steps with resetTime 100 is written; a row with
     * resetTime 200 is kept.
     */
    private suspend fun writeCacheToDb(context: Context, builder: StringBuilder) {
        appendLog(builder, "****saveCacheToDb start****")
        val today = DateUtils.todayKey()
        val recordRC = StepCacheManager.loadRecord(context, null)
        // Today's row is looked up with the logging variant; past dates use getStepByDate below.
        val recordDB = StepRecordDao.findStepByDateWithLog(context, today, null)
        if(recordDB != null) {
            appendLog(builder, "${recordDB.describe()}")
        }
        if(recordRC != null) {
            appendLog(builder, "${recordRC.describe()}")
            val recordRCDate = recordRC.date
            // 如果是当天的数据
            if(recordRCDate == today){
                // 如果数据库同等的数据本身是空的，需要把缓存里读取出来的值补齐
                if(recordDB == null
                    // 如果缓存内的步数比数据库的步数多
                    || (recordDB.steps < recordRC.steps
                            // 且缓存内的重启时间不早于数据库内的重启时间
                            && recordDB.resetTime <= recordRC.resetTime)) {
                    if(recordDB != null){
                        // Before writing, copyOnlyStepInfo is called on the cached record with the
                        // database row and false.
                        recordRC.copyOnlyStepInfo(recordDB, false)
                    }
                    StepRecordDao.addStepInfo(context, recordRC)
                    appendLog(builder, "update db 2: ${recordRC.describe()}")
                }
            // 如果是历史数据，数据库需要补充记录
            } else {
                // 从数据库里获取日志，看数据库内有没有记录
                val stepRecordDB = StepRecordDao.getStepByDate(context, recordRCDate)
                if(stepRecordDB == null
                    || (stepRecordDB.steps < recordRC.steps
                            && stepRecordDB.resetTime <= recordRC.resetTime)) {
                    StepRecordDao.addStepInfo(context, recordRC)
                    appendLog(builder, "update db 1: ${recordRC.describe()}")
                }
            }
        }
        appendLog(builder, "****saveCacheToDb end****")
    }

    /**
     * Runs writeCacheToDb on Dispatchers.IO with a fresh builder.
     */
    suspend fun runOnIoDispatcher(context: Context, source: String? = null) {
        withContext(Dispatchers.IO) {
            val stringBuilder = StringBuilder()
            writeCacheToDb(context, stringBuilder)
        }
    }

    /**
     * Subscribes only to TYPE_STEP_COUNT_DELTA; subscribed is set later by the listener, after
     * this function has returned.
     */
    suspend fun subscribeData(context: Context) {
        if(subscribed){
            if(StepCacheManager.isLoggingEnabled()){
                FeedbackLogger.log("RecordingApiManager already subscribe success")
            }
            return
        }
        // Since runCatching is inline, the returns inside it leave subscribeData itself; it
        // catches exceptions thrown while starting the request, while task failures arrive only
        // through onFailure.
        runCatching {
            val appContext = context.applicationContext
            // Q is API 29, the lowest level this path accepts.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                FeedbackLogger.log("RecordingApiManager Android System Version < 10")
                return
            }
            // ACTIVITY_RECOGNITION is a runtime permission from API 29, so subscribing is skipped
            // until it is granted.
            if (ContextCompat.checkSelfPermission(
                    appContext,
                    android.Manifest.permission.ACTIVITY_RECOGNITION
                ) != PackageManager.PERMISSION_GRANTED) {
                FeedbackLogger.log("RecordingApiManager ACTIVITY_RECOGNITION permission is not granted!")
                return
            }
            if(!isPlayServicesAvailable(appContext)){
                FeedbackLogger.log("RecordingApiManager Google Play services requires an update to subscribeData")
                return
            }


            FeedbackLogger.log("RecordingApiManager subscribe start")
            val recordingClient = obtainRecordingClient(appContext)

            // Typed Void? because the subscribe Task's result carries no value.
            val onSuccess: (Void?) -> Unit = {
                subscribed = true
                FeedbackLogger.log("RecordingApiManager Successfully subscribed!")
            }

            val onFailure: (Exception) -> Unit = { e ->
                subscribed = false
                FeedbackLogger.log("RecordingApiManager There was a problem of subscribing: ${e.message} ")
            }
            recordingClient.subscribe(LocalDataType.TYPE_STEP_COUNT_DELTA)
                .addOnSuccessListener {
                    onSuccess.invoke(it)
                }
                .addOnFailureListener {
                    onFailure.invoke(it)
                }

        }.onFailure {
            FeedbackLogger.log("RecordingApiManager subscribeData error: ${it.message} ")
        }
    }

    /**
     * Records one analytics event; called from each failing branch of readRecordedData.
     */
    private fun logQueryFailure(
        context: Context
    ) {
        ActionLogger.logEvent(context, "api_query_fail")
    }

    /**
     * Every exit, including the early returns, goes through finally, which sends the whole log in
     * one FeedbackLogger call and calls AppSettings.startCount with name.
     */
    suspend fun snapshotCollector(context: Context, name: String) {
        val appContext = context.applicationContext
        val builder = StringBuilder()

        try {
            appendLog(builder, StringDecoder.decode("", ""))

            // 检查系统版本，低于Q(API 29)直接返回
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                appendLog(builder, StringDecoder.decode("", ""))
                return
            }

            // 检查是否支持使用记录API数据
            if (!RemoteConfig.isRecordingApiOn) {
                appendLog(builder, StringDecoder.decode("", ""))
                return
            }

            // 读取首次程序创建时间
            val createTimeMs: Long = StepConfig.serviceCreateTime.awaitValue()
            // Zero means no service creation time is stored yet, so there is no lower bound for
            // the read and nothing is done.
            if (createTimeMs == 0L) {
                appendLog(builder, StringDecoder.decode("", ""))
                return
            }

            // 检查记录API数据是否开启
            if (!enabled) {
                // Set before any await, so a second call arriving meanwhile takes the
                // already-enabled branch instead of reading again.
                enabled = true

                val softTimeMs: Long = StepConfig.softSaveDateTimeFlow.awaitValue()
                val hardTimeMs: Long = StepConfig.hardSaveDateTimeFlow.awaitValue()
                val lastTimeMs: Long = ConfigFlows.lastReadTimeFlow.awaitValue()
                // 取最晚的时间作为读取起点
                val startTimeMs = maxOf(softTimeMs, hardTimeMs, createTimeMs, lastTimeMs)

                val endTimeMs = System.currentTimeMillis()

                appendLog(builder, "${formatDateTime(softTimeMs)}")
                appendLog(builder, "${formatDateTime(hardTimeMs)}")
                appendLog(builder, "${formatDateTime(createTimeMs)}")
                appendLog(builder, "${formatDateTime(lastTimeMs)}")

                // 将缓存数据写入数据库
                writeCacheToDb(appContext, builder)

                // 读取记录API数据
                val hourInfos = readRecordedData(appContext, startTimeMs, endTimeMs, builder)
                // A read that failed leaves the last read time, so its span is read again
                if (hourInfos != null) ConfigFlows.lastReadTimeFlow.emit(endTimeMs)

                if (!hourInfos.isNullOrEmpty()) {
                    ActionLogger.logEvent(appContext, StringDecoder.decode("", ""))

                    // 重置硬保存时间（置为最大值）
                    StepConfig.hardSaveTime = Long.MAX_VALUE

                    var todaySteps: DaySteps? = null
                    val today = DateUtils.todayKey()
                    for (info in hourInfos) {
                        // The existing row is read so the recorded hours are added onto it instead
                        // of replacing it.
                        var daySteps = StepRecordDao.getStepByDate(appContext, info.date)
                        if (daySteps == null) {
                            // 数据库中没有当天记录时，用当前配置新建一条
                            daySteps = DaySteps(-1L, info.date, null)
                            appendLog(builder, "${daySteps.date}")
                            daySteps.setStepGoal(ConfigFlows.goalFlow.awaitValue(), ConfigFlows.goalTimeFlow.awaitValue())
                            daySteps.setGender(ConfigFlows.genderFlow.awaitValue(), ConfigFlows.genderTimeFlow.awaitValue())
                            daySteps.setWeight(ConfigFlows.weightFlow.awaitValue(), ConfigFlows.weightTimeFlow.awaitValue())
                            daySteps.setHeight(ConfigFlows.heightFlow.awaitValue(), ConfigFlows.heightTimeFlow.awaitValue())
                            daySteps.setAge(ConfigFlows.ageFlow.awaitValue(), ConfigFlows.ageTimeFlow.awaitValue())
                        }

                        for (hour in info.hourMap.keys) {
                            // Skips a key whose value is missing, which keeps data non-null below.
                            val data = info.hourMap[hour] ?: continue
                            var hourInfo = daySteps.hours[hour]
                            appendLog(builder, "${daySteps.date}$hour${hourInfo?.toJson()} ")
                            if (hourInfo == null) {
                                appendLog(builder, "${daySteps.date}$hour")
                                hourInfo = HourInfo(hour)
                                hourInfo.addSteps(data.steps, data.duration)
                                daySteps.hours[hour] = hourInfo
                            } else {
                                // The existing hour receives the recorded steps and duration
                                // through addSteps, with no replacement of the HourInfo object.
                                hourInfo.addSteps(data.steps, data.duration)
                            }
                            appendLog(builder, "${daySteps.date}$hour${hourInfo.toJson()} ")
                        }

                        // Today's row is kept so its total can be pushed to AppSettings after the
                        // loop.
                        if (today == info.date) {
                            todaySteps = daySteps
                        }
                        // Each day, new or updated, is written back one at a time inside the loop.
                        StepRecordDao.addStepInfo(appContext, daySteps)
                    }

                    // Sync runs only after every day has been written, so it sees the merged rows.
                    StepDataRepository.getInstance().trySync(appContext, null)

                    if (todaySteps != null) {
                        AppSettings.updateTodaySteps(appContext, todaySteps.steps, false)
                    }

                    // The broadcast and widget refresh come after all database writes so listeners
                    // read updated data.
                    val intent = Intent(StringDecoder.decode("", ""))
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
                    WidgetManager.getInstance().refresh(appContext)
                } else {
                    // Reached both for a failed read (null) and for a read that found no steps.
                    appendLog(builder, StringDecoder.decode("", ""))
                }
                // Leaves after the single read; finally still flushes the log and calls
                // startCount.
                return
            }

            // 记录API数据已开启
            appendLog(builder, StringDecoder.decode("", ""))
        } catch (e: Exception) {
            // Any exception from the steps above is caught here and only its message is logged.
            appendLog(builder, "${e.message}")
        } finally {
            appendLog(builder, StringDecoder.decode("", ""))
            FeedbackLogger.log(builder.toString())
            AppSettings.startCount(appContext, name)
        }
    }
}
