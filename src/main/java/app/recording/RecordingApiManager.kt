package app.recording

import android.content.Context
import android.content.Intent
import android.os.Build
import app.share.StepDataRepository
import app.steps.AppSettings
import app.steps.DateUtils
import app.attrs.StringDecoder
import i7.LocalBroadcaster
import app.feedback.FeedbackLogger
import app.flow2.awaitValue
import app.protocol.DaySteps
import app.protocol.HourInfo
import app.remoteconfig.RemoteConfig
import app.settings2.ConfigFlows
import app.settings2.StepConfig
import app.pedometer.StepRecordDao
import wg.WidgetManager
import app.events.ActionLogger

object RecordingApiManager {

    private fun appendLog(builder: StringBuilder, text: String) {
        builder.append(text).appendLine()
    }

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
            if (!RemoteConfig.supportsRecordingApi()) {
                appendLog(builder, StringDecoder.decode("", ""))
                return
            }

            // 读取首次程序创建时间
            val createTimeMs: Long = StepConfig.createTimeFlow.awaitValue()
            if (createTimeMs == 0L) {
                appendLog(builder, StringDecoder.decode("", ""))
                return
            }

            // 检查记录API数据是否开启
            if (!isEnabled) {
                isEnabled = true

                val softTimeMs: Long = StepConfig.softSaveTimeFlow.awaitValue()
                val hardTimeMs: Long = StepConfig.hardSaveTimeFlow.awaitValue()
                val lastTimeMs: Long = ConfigFlows.lastReadTimeFlow.awaitValue()
                // 取最晚的时间作为读取起点
                val startTimeMs = maxOf(softTimeMs, hardTimeMs, createTimeMs, lastTimeMs)

                val endTimeMs = System.currentTimeMillis()

                appendLog(builder, "${formatTime(softTimeMs)}")
                appendLog(builder, "${formatTime(hardTimeMs)}")
                appendLog(builder, "${formatTime(createTimeMs)}")
                appendLog(builder, "${formatTime(lastTimeMs)}")

                // 将缓存数据写入数据库
                writeCacheToDb(appContext, builder)

                // 读取记录API数据
                val hourInfos = readRecordedData(appContext, startTimeMs, endTimeMs, builder)
                ConfigFlows.lastReadTimeFlow.emit(endTimeMs)

                if (hourInfos.isNotEmpty()) {
                    ActionLogger.logEvent(appContext, StringDecoder.decode("", ""))

                    // 重置硬保存时间（置为最大值）
                    StepConfig.setHardSaveTime(Long.MAX_VALUE)

                    var todaySteps: DaySteps? = null
                    val today = DateUtils.today()
                    for (info in hourInfos) {
                        var daySteps = StepRecordDao.find(appContext, info.day)
                        if (daySteps == null) {
                            // 数据库中没有当天记录时，用当前配置新建一条
                            daySteps = DaySteps(-1L, info.day, null)
                            appendLog(builder, "${daySteps.day}")
                            daySteps.setGoal(ConfigFlows.goalFlow.awaitValue(), ConfigFlows.goalTimeFlow.awaitValue())
                            daySteps.setGender(ConfigFlows.genderFlow.awaitValue(), ConfigFlows.genderTimeFlow.awaitValue())
                            daySteps.setWeight(ConfigFlows.weightFlow.awaitValue(), ConfigFlows.weightTimeFlow.awaitValue())
                            daySteps.setHeight(ConfigFlows.heightFlow.awaitValue(), ConfigFlows.heightTimeFlow.awaitValue())
                            daySteps.setAge(ConfigFlows.ageFlow.awaitValue(), ConfigFlows.ageTimeFlow.awaitValue())
                        }

                        for (hour in info.hourData.keys) {
                            val data = info.hourData[hour] ?: continue
                            var hourInfo = daySteps.hours[hour]
                            appendLog(builder, "${daySteps.day}$hour${hourInfo?.toJson()} ")
                            if (hourInfo == null) {
                                appendLog(builder, "${daySteps.day}$hour")
                                hourInfo = HourInfo(hour)
                                hourInfo.add(data.steps, data.time)
                                daySteps.hours[hour] = hourInfo
                            } else {
                                hourInfo.add(data.steps, data.time)
                            }
                            appendLog(builder, "${daySteps.day}$hour${hourInfo.toJson()} ")
                        }

                        if (today == info.day) {
                            todaySteps = daySteps
                        }
                        StepRecordDao.save(appContext, daySteps)
                    }

                    StepDataRepository.getInstance().reload(appContext, null)

                    if (todaySteps != null) {
                        AppSettings.updateTodaySteps(appContext, todaySteps, false)
                    }

                    val intent = Intent(StringDecoder.decode("", ""))
                    LocalBroadcaster.getInstance(appContext).sendBroadcast(intent)
                    WidgetManager.getInstance().refresh(appContext)
                } else {
                    appendLog(builder, StringDecoder.decode("", ""))
                }
                return
            }

            // 记录API数据已开启
            appendLog(builder, StringDecoder.decode("", ""))
        } catch (e: Exception) {
            appendLog(builder, "${e.message}")
        } finally {
            appendLog(builder, StringDecoder.decode("", ""))
            FeedbackLogger.log(builder.toString())
            AppSettings.startCount(appContext, name)
        }
    }
}
