/*
 * Clamps the stored height, weight and step stride into allowed ranges after health data is
 * migrated. scheduleMigrationCheck runs HealthStoreHelper.migrateData on an IO coroutine first.
 * Only when showGuideFlow2 currently reads false does it run checkFixHeightAndWeight. That
 * function handles each value the same way: a positive value below the minimum is raised to it, a
 * value above the maximum is lowered to it, and anything else is only logged.
 */
package app.health

import android.util.Log
import app.events2.smallSizeRange
import app.events2.sizeRange
import app.events2.thinSizeRange
import settings.AppConfig
import app.steps.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * 健康数据迁移辅助类
 */
object HealthMigrationHelper {

    /**
     * Any exception thrown by a read or write is swallowed. The values after the failing step are
     * then left unchecked.
     */
    private suspend fun checkFixHeightAndWeight() {
        try {
            val cmMax = sizeRange.second
            val cmMin = sizeRange.first
            val height = UserPrefs.loadHeight()
            // A height of 0 or less matches neither bound, so an unset value stays unset.
            if (height > 0f && height < cmMin) {
                UserPrefs.saveLastInputHeight(cmMin.toFloat())
            } else if (height > cmMax) {
                UserPrefs.saveLastInputHeight(cmMax.toFloat())
            } else {
                if (AppSettings.isLoggingEnabled())
                Log.e("broad", "HealthMigrationHelper checkFixHeightAndWeight no need fix height $height cm ")
            }

            val weight = UserPrefs.loadWeight()
            // The range is in pounds, so the stored weight is compared as pounds. The kg bounds of
            // thinSizeRange are converted first.
            val range =
                UnitConverter.kgToPounds(thinSizeRange.first.toDouble()) to UnitConverter.kgToPounds(thinSizeRange.second.toDouble())

            if (weight > 0f && weight < range.first) {
                UserPrefs.saveLastInputWeight(range.first.toFloat())
            } else if (weight > range.second) {
                UserPrefs.saveLastInputWeight(range.second.toFloat())
            } else {
                if (AppSettings.isLoggingEnabled())
                Log.e("broad", "HealthMigrationHelper checkFixHeightAndWeight no need fix weight $weight lbs ")
            }

            val cm2Max = smallSizeRange.second
            val cm2Min = smallSizeRange.first
            // fix stride to fit range
            val stride = AppConfig.instance.stepStrideFlow2.first()
            // The stride is read as the flow's current value. A correction is written back by
            // emitting to the same flow.
            if (stride > 0f && stride < cm2Min) {
                AppConfig.instance.stepStrideFlow2.emit(cm2Min.toFloat())
            } else if (stride > cm2Max) {
                AppConfig.instance.stepStrideFlow2.emit(cm2Max.toFloat())
            } else {
                if (AppSettings.isLoggingEnabled())
                Log.e("broad", "HealthMigrationHelper checkFixHeightAndWeight no need fix stepStride $stride cm ")
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 后台执行迁移任务：先迁移数据，showGuideFlow2 为 false 时再修复身高、体重和步幅
     * 由调用方启动
     */
    fun scheduleMigrationCheck() {
        // migrateData completes before the guide check, so the clamp sees migrated values.
        // GlobalScope ties the job to no lifecycle.
        GlobalScope.launch(Dispatchers.IO) { HealthStoreHelper.migrateData()
            if (!AppConfig.instance.showGuideFlow2.first() ) { checkFixHeightAndWeight() }
        }
    }


}
