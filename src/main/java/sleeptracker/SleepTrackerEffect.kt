package sleeptracker

/** One-off results of [SleepTrackerViewModel] that the activity carries out. */
sealed class SleepTrackerEffect {
    object Close : SleepTrackerEffect()

    /** The night was saved; [totalTimeToBed] is its time in bed in minutes. */
    data class SaveSleep(val totalTimeToBed: Int) : SleepTrackerEffect()
    data class ShowBedTimePicker(val currentBedTime: Int) : SleepTrackerEffect()
    data class ShowWakeTimePicker(val currentWakeTime: Int) : SleepTrackerEffect()
}
