/*
 * Keeps one process-wide list of activities in the order they were added, holding each activity at
 * most once; add and remove lock on the object so calls from different threads don't interleave.
 */
package app.activity

import android.app.Activity
import java.util.LinkedList

object ActivityStack {

    private val activities = LinkedList<Activity>()

    @Synchronized
    fun addActivity(activity: Activity) {
        if (!activities.contains(activity)) {
            activities.add(activity)
        }
    }

    @Synchronized
    fun removeActivity(activity: Activity) {
        if (!activities.isEmpty() && activities.contains(activity)) {
            activities.remove(activity)
        }
    }

    fun getActivities(): List<Activity> {
        return activities
    }

}
