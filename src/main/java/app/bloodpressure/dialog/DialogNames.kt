package app.bloodpressure.dialog

/** The time-picker sheet of a reading, under the name the debug screen opens it by. */
typealias AlarmDialog = ItemSelectDialog

/** The permission sheet of the blood-pressure screens, under the name the debug screen opens it by. */
typealias PermissionRequestDialog = ActivityPermissionDialog
