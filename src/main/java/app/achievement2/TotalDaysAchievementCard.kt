/*
 * Supplies total-days achievement texts over the items from TotalDaysGoal.buildItems(), with
 * labels built from each item's formatted value. The final item has its own reach label and text,
 * used only when isRewarded is set.
 */
package app.achievement2

import android.content.Context
import app.achievement.Plurals
import app.achievement.Titles
import achievement3.AchievementCore
import achievement3.ReachContent
import app.milestones.TotalDaysGoal
import app.stats.Logger
import java.util.Locale

class TotalDaysAchievementCard(context: Context) :
    ReachContent(
        context,
        TotalDaysGoal.buildItems()
    ) {

    override val currentDouble: Double
        get() = Logger.getInstance().readValue(this.context, 3)

    override val type: Int
        get() = 3

    /**
     * Returns the raw item value with no scaling. The index must lie within the item list.
     */
    override fun getValueAt(index: Int): Int {
        return items()[index].value
    }

    override val logTag: String
        get() = "total days"

    override fun createReachLabel(context: Context, index: Int, isRewarded: Boolean, currentLocale: Locale): Pair<String, String> {
        // Only a rewarded last index gets the final reach text, paired with an empty formatted
        // value. All other cases show the item's formatted value.
        if (isRewarded && index == levelCount() - 1) {
            return Pair(context.getString(Titles.totalDaysFinalReach), "")
        }
        val count = items()[index].value
        val countFormatted = AchievementCore.formatCount(count, currentLocale)
        val reach = context.getString(Titles.totalDaysReach, countFormatted)
        return Pair(reach, countFormatted)
    }

    override fun createReachText(context: Context, index: Int, isRewarded: Boolean): String {
        val text: String
        if (isRewarded && index == levelCount() - 1) {
            text = context.getString(Titles.totalDaysFinalText)
        } else {
            text = getLabel(context, index)
        }
        return text
    }

    override fun createNotifyLabel(context: Context, index: Int, alsoStartLabel: Boolean, currentLocale: Locale): Pair<String, String> {
        // alsoStartLabel stands in for isRewarded, so a notification for the last item shows the
        // final text only when it is true.
        return createReachLabel(context, index, alsoStartLabel, currentLocale)
    }

    override fun createLabelFor(context: Context, value: Float, currentLocale: Locale): Pair<String, String> {
        // toInt truncates, so 3.7 days becomes 3 for both the plural choice and the shown number.
        val intValue = value.toInt()
        val valueFormatted = AchievementCore.formatNumber(intValue, currentLocale)
        val result = context.resources.getQuantityString(
            Plurals.days,
            intValue,
            valueFormatted
        )
        return Pair(result, valueFormatted)
    }

    override fun createShortLabel(context: Context, index: Int, currentLocale: Locale): Pair<String, String> {
        val count = items()[index].value
        val countFormatted = AchievementCore.formatCount(count, currentLocale)
        val reach = context.getString(Titles.totalDaysShortReach, countFormatted)
        return Pair(reach, countFormatted)
    }
}
