package perf

/**
 * A coarse performance class of the device, from its cores and the memory the app may use:
 * 0 low, 1 medium, 2 high.
 */
object DevicePerformance {
    fun level(): Int {
        val runtime = Runtime.getRuntime()
        val cores = runtime.availableProcessors()
        val heapMb = runtime.maxMemory() / (1024 * 1024)
        return when {
            cores >= 8 && heapMb >= 256 -> 2
            cores >= 4 && heapMb >= 128 -> 1
            else -> 0
        }
    }
}
