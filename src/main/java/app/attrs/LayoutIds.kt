package app.attrs

/**
 * Ids of the layouts that the code inflates; each member is res/layout/<member in snake case>.xml.
 * The layouts belong to the screens that inflate them, so each id is looked up in R by name: a
 * member whose layout is not in res/ yet reads 0.
 */
object LayoutIds {
    @JvmField val activity_heart_rate_measure: Int = layout("activity_heart_rate_measure")
    @JvmField val bpg_redult_num: Int = layout("bpg_redult_num")
    @JvmField val bpg_redult_simple: Int = layout("bpg_redult_simple")
    @JvmField val bpg_redult_simple2: Int = layout("bpg_redult_simple2")
    @JvmField val commonAppBar: Int = layout("common_app_bar")
    @JvmField val datePicker: Int = layout("date_picker")
    @JvmField val dialogRate: Int = layout("dialog_rate")
    @JvmField val dialogRateRtl: Int = layout("dialog_rate_rtl")
    @JvmField val heartRateDebug: Int = layout("heart_rate_debug")
    @JvmField val layout_big__today_notiv4220: Int = layout("layout_big__today_notiv4220")
    @JvmField val layout_big_today_notiv4215: Int = layout("layout_big_today_notiv4215")
    @JvmField val layout_big_tomorrow_notiv4220: Int = layout("layout_big_tomorrow_notiv4220")
    @JvmField val layout_expanded_today_notiv4215: Int = layout("layout_expanded_today_notiv4215")
    @JvmField val layout_expanded_tomorrow_notiv4220: Int = layout("layout_expanded_tomorrow_notiv4220")
    @JvmField val layout_min_today_notiv4215: Int = layout("layout_min_today_notiv4215")
    @JvmField val layout_min_tomorrow_notiv4220: Int = layout("layout_min_tomorrow_notiv4220")
    @JvmField val layout_minimalist_today_notiv4215: Int = layout("layout_minimalist_today_notiv4215")
    @JvmField val loadingDialog: Int = layout("loading_dialog")
    @JvmField val notificationCollapsed: Int = layout("notification_collapsed")
    @JvmField val notificationDefault: Int = layout("notification_default")
    @JvmField val notificationExpanded: Int = layout("notification_expanded")
    @JvmField val notification_hr_reminder: Int = layout("notification_hr_reminder")
    @JvmField val notification_hr_reminder_custom: Int = layout("notification_hr_reminder_custom")
    @JvmField val notification_hr_reminder_custom_big: Int = layout("notification_hr_reminder_custom_big")
    @JvmField val notification_permission: Int = layout("notification_permission")
    @JvmField val notification_permission_large: Int = layout("notification_permission_large")
    @JvmField val notification_permission_small: Int = layout("notification_permission_small")
    @JvmField val notification_reminder: Int = layout("notification_reminder")
    @JvmField val notification_reminder_large: Int = layout("notification_reminder_large")
    @JvmField val notification_reminder_small: Int = layout("notification_reminder_small")
    @JvmField val notification_step: Int = layout("notification_step")
    @JvmField val notification_step_alt: Int = layout("notification_step_alt")
    @JvmField val notification_step_decorated: Int = layout("notification_step_decorated")
    @JvmField val notification_step_decorated_big: Int = layout("notification_step_decorated_big")
    @JvmField val notification_step_legacy: Int = layout("notification_step_legacy")
    @JvmField val primaryLayout: Int = layout("primary_layout")
    @JvmField val pullBackCollapsed: Int = layout("pull_back_collapsed")
    @JvmField val pullBackDefault: Int = layout("pull_back_default")
    @JvmField val pullBackExpanded: Int = layout("pull_back_expanded")
    @JvmField val secondaryLayout: Int = layout("secondary_layout")
    @JvmField val termsOfUse: Int = layout("terms_of_use")
    @JvmField val textClock: Int = layout("text_clock")
    @JvmField val titleText: Int = layout("title_text")
    @JvmField val videoView: Int = layout("video_view")
    @JvmField val workoutCalendar: Int = layout("workout_calendar")

    private fun layout(name: String): Int = try {
        Class.forName(R::class.java.name + "\$layout").getField(name).getInt(null)
    } catch (e: ReflectiveOperationException) {
        0
    }
}
