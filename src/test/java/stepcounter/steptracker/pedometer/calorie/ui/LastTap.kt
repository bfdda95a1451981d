package stepcounter.steptracker.pedometer.calorie.ui

/** The app's buttons drop a tap within 600 ms of the last one, whose time they share in one static (app.breath's lastClickTime). */
object LastTap {
    /** Each test is a fresh start of the app: Robolectric keeps statics while its clock starts again, so a tap at the
     *  same moment as (or just after) a tap of an earlier test would be dropped. */
    fun reset() = Class.forName("app.breath.CommonKtKt").getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
}
