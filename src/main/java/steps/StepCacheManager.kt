package steps

import android.content.Context
import app.protocol.DaySteps
import app.settings2.StepConfig
import app.steps.StepUtils

/**
 * The day record the counting service keeps in its settings between saves (StepCounterManager
 * cacheStepInfo): read back when the database may lag behind it.
 */
object StepCacheManager {
    @JvmStatic
    fun isLoggingEnabled(): Boolean = StepUtils.isLoggingEnabled()

    /** The cached record, or null when there is none; what was read goes to [log] when given. */
    @JvmStatic
    fun loadRecord(context: Context?, log: StringBuilder?): DaySteps? {
        val date = StepConfig.stepDate
        val record = if (date > 0) DaySteps.parse(StepConfig.stepInfoBase, date, true) else null
        log?.append("cache ")?.append(date)?.append(": ")?.append(record?.describe() ?: "none")?.append('\n')
        return record
    }
}
