/*
 * Mirrors the kilometre formatter for miles, with the same type 4 and Logger channel 2, but
 * converts that reading through toMiles in currentDouble. Reach and short labels parse each item's
 * label string, reading position 1 as a Float and all others as an Int, then wrap it in the
 * distanceMilesValue string. createLabelFor picks between distanceMilesValue and distanceMileValue
 * from the formatted total. The last level under showHistory uses the fixed last-level strings, as
 * elsewhere.
 */
package app.achievement2

import android.content.Context
import app.achievement.Titles
import achievement3.AchievementCore
import achievement3.NumberUtils
import achievement3.ReachContent
import app.milestones.DistanceMileGoal
import app.stats.Logger
import java.util.Locale

class DistanceMileFormatter(context: Context) : ReachContent(
    context,
    DistanceMileGoal.buildItems()
) {
    override val type: Int
        get() = 4

    override val logTag: String
        get() = "distance mile"

    /**
     * Recomputed on every access by passing the Logger reading and 0.62137 to
     * NumberUtils.multiply2 through toMiles; nothing is cached.
     */
    override val currentDouble: Double
        get() = toMiles(Logger.getInstance().getCurrentValue(context, 2))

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
            val watchSport: String
            // Only the item at index 1 is read as a Float, so its label may hold a fraction. Every
            // other label must parse as a whole number or toInt throws.
            if (index == 1) {
                watchSport = AchievementCore.formatNumber(items[index].label.toFloat(), currentLocale)
            } else {
                watchSport = AchievementCore.formatNumber(items[index].label.toInt(), currentLocale)
            }

            val distance: String = context.getString(Titles.distanceMilesValue, watchSport)
            text = Pair(context.getString(Titles.distanceReached, distance), distance)
        }

        return text
    }

    override fun createNotifyLabel(context: Context, index: Int, showHistory: Boolean, currentLocale: Locale): Pair<String, String> {
        return createReachLabel(context, index, showHistory, currentLocale)
    }

    override fun createShortLabel(context: Context, i: Int, currentLocale: Locale): Pair<String, String> {
        val watchSport = if (i == 1) AchievementCore.formatNumber(items[i].label.toFloat(), currentLocale)
            else AchievementCore.formatNumber(items[i].label.toInt(), currentLocale)
        val distance: String = context.getString(Titles.distanceMilesValue, watchSport)
        return Pair(context.getString(Titles.distanceShort, distance), distance)
    }

    override fun createLabelFor(context: Context, value: Float, currentLocale: Locale): Pair<String, String> {
        val number: String = AchievementCore.formatFloat(value, currentLocale)
        var isNumber: Boolean
        // distanceMilesValue is used only when the total is above 1, so 2.5 takes it while 1.0 and
        // 0.5 take distanceMileValue. If the formatted text doesn't parse as a Float, the raw
        // value decides instead.
        try {
            isNumber = number.toFloat() > 1.0f
        } catch (e: NumberFormatException) {
            isNumber = value > 1.0f
            e.printStackTrace()
        }

        var distance: String
        if (isNumber) {
            distance = context.getString(Titles.distanceMilesValue, number)
        } else {
            distance = context.getString(Titles.distanceMileValue, number)
        }

        return Pair(context.getString(Titles.distanceTotal, distance), number)
    }

    fun toMiles(mKilometers: Double): Double {
        return NumberUtils.multiply2(mKilometers, 0.62137)
    }
}
