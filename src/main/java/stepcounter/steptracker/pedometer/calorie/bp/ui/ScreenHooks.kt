package stepcounter.steptracker.pedometer.calorie.bp.ui

import android.app.Activity
import android.util.Log

// Hooks on the add-reading screen's life; each notes the screen passing it in the debug log.

fun checkOnCreate(activity: Activity) = Log.d("checkOnCreate", activity.javaClass.simpleName)

fun reportOnCreate(activity: Activity) = Log.d("reportOnCreate", activity.javaClass.simpleName)

fun checkOnEvent(activity: Activity) = Log.d("checkOnEvent", activity.javaClass.simpleName)

fun reportOnEvent(activity: Activity) = Log.d("reportOnEvent", activity.javaClass.simpleName)

fun checkOnClose(activity: Activity) = Log.d("checkOnClose", activity.javaClass.simpleName)

fun reportOnClose(activity: Activity) = Log.d("reportOnClose", activity.javaClass.simpleName)

/** At least one of the status items is there to save. */
fun hasItems(items: List<*>): Boolean = items.isNotEmpty()
