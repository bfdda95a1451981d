package app.attrs

/** Ids of resources of the goal and settings screens, flat or grouped by type like R. */
object Res {
    const val pickerTitle: Int = R.string.pickerTitle
    const val primaryUnitLabel: Int = R.string.primaryUnitLabel
    const val secondaryUnitLabel: Int = R.string.secondaryUnitLabel
    const val get_started: Int = R.string.get_started
    const val enable_notifications: Int = R.string.enable_notifications
    const val pickerIcon: Int = R.drawable.picker_icon
    const val get_started_icon: Int = R.drawable.get_started_icon
    const val enable_notifications_icon: Int = R.drawable.enable_notifications_icon

    object string {
        const val cancel: Int = R.string.cancel
        const val confirm: Int = R.string.confirm
        const val setting_title: Int = R.string.setting_title
        const val smart_step_goal: Int = R.string.smart_step_goal
        const val smart_step_goal_desc: Int = R.string.smart_step_goal_desc
    }

    object drawable {
        const val notpreg: Int = R.drawable.notpreg
        const val setup: Int = R.drawable.setup
    }
}
