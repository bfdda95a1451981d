/*
 * Formats the daily-step milestones from DailyStepGoal for ReachContent as reach text, reach and
 * notify label pairs, short labels and plural totals. Each pair holds the full sentence and the
 * locale-formatted count. At the last level with showHistory set, the fixed last-level strings are
 * used instead. Unlike the other formatters here, getValueAt scales values down and guards its
 * index, and getNextValue looks one level past the inherited index.
 */
package app.achievement2

import android.content.Context
import app.achievement.Plurals
import app.achievement.Titles
import achievement3.AchievementCore
import achievement3.ReachContent
import app.milestones.DailyStepGoal
import app.stats.Logger
import java.util.Locale

class DailyStepsFormatter(context: Context) : ReachContent(
    context,
    DailyStepGoal.buildItems()
) {
    override val type: Int
        get() = 1

    override val logTag: String
        get() = "daily steps"

    override val currentDouble: Double
        get() = Logger.getInstance().getCurrentValue(context, 0)

    /**
     * Integer division by 1000 behind a range guard: 10000 gives 10, 1500 gives 1, and an
     * out-of-range index gives 0 instead of throwing.
     */
    override fun getValueAt(index: Int): Int {
        return if (index >= 0 && index < items.size) {
            items[index].value / 1000
        } else 0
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
            val watchSport: String = AchievementCore.formatNumber(items[index].value, currentLocale)
            text = Pair(context.getString(Titles.dailyStepsReached, watchSport), watchSport)
        }

        return text
    }

    override fun createNotifyLabel(context: Context, index: Int, showHistory: Boolean, currentLocale: Locale): Pair<String, String> {
        return createReachLabel(context, index, showHistory, currentLocale)
    }

    override fun createShortLabel(context: Context, i: Int, currentLocale: Locale): Pair<String, String> {
        val number: String = AchievementCore.formatNumber(this.items[i].value, currentLocale)
        return Pair(context.getString(Titles.dailyStepsShort, number), number)
    }

    override fun createLabelFor(context: Context, value: Float, currentLocale: Locale): Pair<String, String> {
        val number: String = AchievementCore.formatNumber(value.toInt(), currentLocale)
        val label: String = context.getResources().getQuantityString(Plurals.dailySteps, value.toInt(), number)
        return Pair(label, number)
    }

    // Value of the next level, or 0 once the last level is the current one
    fun getNextValue(): Int {
        var nextValue = 0
        // When index is not the last, the next index is clamped into 0..count-1. With count 5,
        // index 2 reads items[3] and index -1 reads items[0]. Index 4 skips this branch and
        // returns 0.
        if (index != count - 1) {
            val nextIndex: Int = index + 1
            var clampedIndex = 0
            if (nextIndex >= 0) {
                clampedIndex = if (nextIndex >= count) count - 1 else nextIndex
            }
            nextValue = items[clampedIndex].value
        }
        return nextValue
    }
}
