package achievement

import achievement3.ReachContent
import android.content.Context
import app.milestones.AchievementGoal

/** Questions about the milestone achievements (first walk, first goal day, new record, all unlocked). */
object AchievementManager {
    /** Whether the milestone [goal] has been reached (the milestone card's stored state). */
    suspend fun isReached(context: Context, goal: AchievementGoal): Boolean =
        ReachContent.sendNotification(context, goal)
}
