package stepcounter.steptracker.pedometer.calorie.ui.settings

import feedback.DebugLog
import kotlinx.coroutines.flow.FlowCollector

/** Receives what the rating feedback page reports and writes it to the debug log. */
class StatusCollector : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        DebugLog.log("feedback status: $value")
    }
}
