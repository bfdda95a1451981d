package sleeptracker

/** What the sleep tracker screen and its time picker send to [SleepTrackerViewModel]. */
sealed class SleepTrackerEvent {
    data class BedTimeChanged(val bedTime: Int) : SleepTrackerEvent()
    data class WakeTimeChanged(val wakeTime: Int) : SleepTrackerEvent()
    object EditBedTime : SleepTrackerEvent()
    object EditWakeTime : SleepTrackerEvent()
    object Save : SleepTrackerEvent()
    object Close : SleepTrackerEvent()
}
