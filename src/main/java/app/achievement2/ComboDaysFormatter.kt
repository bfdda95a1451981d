/*
 * Supplies ReachContent with the combo-day milestone items and turns each level into display
 * strings. The label methods return a Pair of the full sentence and the locale-formatted number on
 * its own, and createNotifyLabel just reuses createReachLabel. When showHistory is set and the
 * index is the last level, fixed last-level strings replace the numbered text, and the second
 * element is empty. currentDouble asks the Logger for its current value on channel 4 at each
 * access.
 */
package app.achievement2

import android.content.Context
import app.achievement.Plurals
import app.achievement.Titles
import achievement3.AchievementCore
import achievement3.ReachContent
import app.milestones.ComboDaysGoal
import app.stats.Logger
import java.util.Locale

class ComboDaysFormatter(context: Context) : ReachContent(
    context,
    ComboDaysGoal.buildItems()
) {
    override val type: Int
        get() = 2

    override val logTag: String
        get() = "combo days"

    override val currentDouble: Double
        get() = Logger.getInstance().getCurrentValue(context, 4)

    /**
     * Returns the raw milestone value with no range check, so an index outside items throws.
     */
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
            val count: String = AchievementCore.formatNumber(items[index].value, currentLocale)
            text = Pair(context.getString(Titles.comboDaysReached, count), count)
        }

        return text
    }

    override fun createNotifyLabel(context: Context, index: Int, showHistory: Boolean, currentLocale: Locale): Pair<String, String> {
        return createReachLabel(context, index, showHistory, currentLocale)
    }

    override fun createShortLabel(context: Context, i: Int, currentLocale: Locale): Pair<String, String> {
        val number: String = AchievementCore.formatNumber(this.items[i].value, currentLocale)
        return Pair(context.getString(Titles.comboDaysShort, number), number)
    }

    /**
     * toInt truncates value before both formatting and plural selection, so 3.9 is shown and
     * pluralised as 3.
     */
    override fun createLabelFor(context: Context, value: Float, currentLocale: Locale): Pair<String, String> {
        val number: String = AchievementCore.formatNumber(value.toInt(), currentLocale)
        val label: String = context.getResources().getQuantityString(Plurals.comboDays, value.toInt(), number)
        return Pair(label, number)
    }
}
