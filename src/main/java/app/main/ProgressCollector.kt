package app.main

import kotlinx.coroutines.flow.FlowCollector
import app.steps.StepUtils

internal class ProgressCollector(
    private val repository: ProgressRepository
) : FlowCollector<ViewEvent> {

    override suspend fun emit(value: ViewEvent) {
        try {
            repository.handleEmission(value)
        } catch (e: Throwable) {
            // Đảm bảo crash vẫn xảy ra nếu bật logging
            if (StepUtils.isLoggingEnabled()) {
                throw e //rethrow, không bọc
            }
        }
    }
}
