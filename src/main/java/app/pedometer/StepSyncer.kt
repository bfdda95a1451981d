/*
 * Backfills goal values into past step records, once per pending flag. It runs only while
 * SettingsStore.verboseFlow holds true. It then reads the current goals and their update times
 * from AppConfig, fills any zero goal on records not dated today, and saves each record. After
 * that it clears the flag. Any exception ends the run silently and leaves the flag set, so a later
 * call starts over.
 */
package app.pedometer

import android.content.Context
import app.flow2.FlowAwaiter
import settings.AppConfig
import app.settings2.SettingsStore
import app.steps.DateUtils

object StepSyncer {
    suspend fun recordSteps(context: Context) {
        try {
            val syncFlag = FlowAwaiter.await(SettingsStore.verboseFlow)
            if (!syncFlag) {
                return
            }
            val currentTime = System.currentTimeMillis()
            var timeGoalValue = FlowAwaiter.await(AppConfig.timeGoalFlow)
            var dateGoalTime = FlowAwaiter.await(AppConfig.timeGoalUpdateTimeFlow2)
            // An update time of zero or less means no timestamp was stored, so the current time
            // stands in. The same rule applies to each goal below.
            if (dateGoalTime <= 0) {
                dateGoalTime = currentTime
            }
            var kmGoalValue = FlowAwaiter.await(AppConfig.distanceKmGoalFlow)
            var kmGoalTime = FlowAwaiter.await(AppConfig.distanceKmGoalUpdateTimeFlow2)
            if (kmGoalTime <= 0) {
                kmGoalTime = currentTime
            }
            var mileGoalValue = FlowAwaiter.await(AppConfig.distanceMileGoalFlow)
            var mileGoalTime = FlowAwaiter.await(AppConfig.distanceMileGoalUpdateTimeFlow2)
            if (mileGoalTime <= 0) {
                mileGoalTime = currentTime
            }
            var calorieGoalValue = FlowAwaiter.await(AppConfig.calorieGoalFlow)
            var calorieGoalTime = FlowAwaiter.await(AppConfig.calorieGoalUpdateTimeFlow2)
            if (calorieGoalTime <= 0) {
                calorieGoalTime = currentTime
            }
            val todayKey = DateUtils.todayKey()
            val list = StepRecordDao.queryAllSteps(context, true)
            // A record qualifies if any one of its four goals is zero.
            val needCheckList = list.filter { it.date != todayKey && (it.timeGoal == 0 || it.kmGoal == 0f || it.calorieGoal == 0 || it.mileGoal == 0f) }
            for (item in needCheckList) {
                // 老数据
                item.setTimeGoal(
                    if (item.timeGoal > 0) item.timeGoal else timeGoalValue,
                    dateGoalTime
                )
                // Only the zero goals are replaced. For example, kmGoal 0f with kmGoalValue 5.0
                // becomes 5.0, while timeGoal 30 stays 30, but both take their respective update
                // times.
                item.setKmGoal(
                    if (item.kmGoal > 0f) item.kmGoal else kmGoalValue,
                    kmGoalTime
                )
                item.setMileGoal(
                    if (item.mileGoal > 0f) item.mileGoal else mileGoalValue,
                    mileGoalTime
                )
                item.setCalorieGoal(
                    if (item.calorieGoal > 0) item.calorieGoal else calorieGoalValue,
                    calorieGoalTime
                )
                // Writes each updated record back through the DAO, one call per record.
                StepRecordDao.addStepInfo(context, item)
            }
            // This is reached only if every record was processed without throwing.
            SettingsStore.verboseFlow.emit(false)
        } catch (_: Exception) {
        }
    }
}
