/*
 * Builds kilometre distance text for ReachContent from DistanceKmGoal's items and the Logger's
 * channel 2 reading. Reach and short labels parse each item's label string as an Int, not its
 * value, and wrap the formatted number in the kilometre unit string. They return that unit text as
 * the second element. createLabelFor instead formats a Float total and returns the bare number
 * second. As in the other formatters, the last level under showHistory uses the fixed last-level
 * strings.
 */
package app.achievement2

import android.content.Context
import app.achievement.Titles
import achievement3.AchievementCore
import achievement3.ReachContent
import app.milestones.DistanceKmGoal
import app.stats.Logger
import java.util.Locale

class DistanceKmFormatter(context: Context) : ReachContent(
    context,
    DistanceKmGoal.buildItems()
) {
    override val type: Int
        get() = 4

    override val logTag: String
        get() = "distance km"

    override val currentDouble: Double
        get() = Logger.getInstance().getCurrentValue(context, 2)

    override fun getValueAt(index: Int): Int {
        return items[index].value
    }

    override fun createReachText(context: Context, index: Int, showHistory: Boolean): String {
        return if (showHistory && index == count - 1) {
            context.getString(Titles.lastLevelText)
        } else {
            getLabel(context, index)
        }
    }

    override fun createReachLabel(context: Context, index: Int, showHistory: Boolean, currentLocale: Locale): Pair<String, String> {
        val text: Pair<String, String>
        if (showHistory && index == count - 1) {
            text = Pair(context.getString(Titles.lastLevelLabel), "")
        } else {
            // The label, not value, supplies the shown number, so a label that isn't a whole
            // number throws NumberFormatException here and in createShortLabel.
            val watchSport: String = AchievementCore.formatNumber(items[index].label.toInt(), currentLocale)
            val distance: String = context.getString(Titles.distanceKmValue, watchSport)
            text = Pair(context.getString(Titles.distanceReached, distance), distance)
        }

        return text
    }

    override fun createNotifyLabel(context: Context, index: Int, showHistory: Boolean, currentLocale: Locale): Pair<String, String> {
        return createReachLabel(context, index, showHistory, currentLocale)
    }

    override fun createShortLabel(context: Context, i: Int, currentLocale: Locale): Pair<String, String> {
        val watchSport: String = AchievementCore.formatNumber(this.items[i].label.toInt(), currentLocale)
        val distance: String = context.getString(Titles.distanceKmValue, watchSport)
        return Pair(context.getString(Titles.distanceShort, distance), distance)
    }

    /**
     * Keeps the fraction through formatFloat, and the second element is the number without the
     * unit, unlike in the reach and short labels.
     */
    override fun createLabelFor(context: Context, value: Float, currentLocale: Locale): Pair<String, String> {
        val watchSport: String = AchievementCore.formatFloat(value, currentLocale)
        val distance: String = context.getString(Titles.distanceKmValue, watchSport)
        val lable: String = context.getString(Titles.distanceTotal, distance)
        return Pair(lable, watchSport)
    }
}
