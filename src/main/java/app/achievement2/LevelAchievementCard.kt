/*
 * Builds the texts and card state for a level achievement on top of ReachContent, whose items come
 * from LevelGoal.buildItems(). The label overrides pick a string resource by item index and pair
 * it with the formatted item value. createNotifyLabel reuses createReachLabel. updateLevelCard
 * clamps the requested level and compares it with the reached level to choose progress 1, 0 or a
 * partial value, then fills a CardState from the current and next items.
 */
package app.achievement2

import android.content.Context
import android.util.Log
import app.achievement.Plurals
import app.achievement.Titles
import achievement3.AchievementCore
import achievement3.ReachContent
import app.milestones.LevelGoal
import app.stats.Logger
import java.util.Locale

class LevelAchievementCard(context: Context) :
    ReachContent(
        context,
        LevelGoal.buildItems()
    ) {
    override val currentDouble: Double
        get() = Logger.getInstance().readValue(this.context, 1)

    override val type: Int
        get() = 0

    /**
     * Item values are scaled down by integer division, so 5000 gives 5 and 999 gives 0. An index
     * outside the item list yields 0 instead of throwing.
     */
    override fun getValueAt(index: Int): Int {
        return if (index >= 0 && index < items().size) items()[index]
            .value / 1000 else 0
    }

    override val logTag: String
        get() = "level"

    override fun createReachLabel(
        context: Context,
        index: Int,
        isRewarded: Boolean,
        currentLocale: Locale
    ): Pair<String, String> {
        // Index 0 gets its own text and an empty second element. Every other index pairs the reach
        // text with the formatted item value, and isRewarded is not read.
        if (index == 0) {
            val reach = context.getString(Titles.levelZeroReach)
            return Pair(reach, "")
        }

        val count = items()[index].value
        val countFormatted = AchievementCore.formatCount(count, currentLocale)
        val reach = context.getString(Titles.levelReach, countFormatted)

        return Pair(reach, countFormatted)
    }

    override fun createReachText(context: Context, index: Int, unused: Boolean): String {
        return getLabel(context, index)
    }

    override fun createNotifyLabel(
        context: Context,
        index: Int,
        alsoStartLabel: Boolean,
        currentLocale: Locale
    ): Pair<String, String> {
        // alsoStartLabel is passed in the isRewarded slot, so notification labels match reach
        // labels.
        return createReachLabel(context, index, alsoStartLabel, currentLocale)
    }

    override fun createLabelFor(context: Context, value: Float, currentLocale: Locale): Pair<String, String> {
        // toInt truncates, so 2.9 becomes 2, and that whole number both picks the plural form and
        // is the number shown.
        val intValue = value.toInt()
        val valueFormatted = AchievementCore.formatNumber(intValue, currentLocale)
        val result = context.resources.getQuantityString(
            Plurals.levelValue,
            intValue,
            valueFormatted
        )

        return Pair(result, valueFormatted)
    }

    override fun createShortLabel(context: Context, index: Int, currentLocale: Locale): Pair<String, String> {
        val count = items()[index].value
        val countFormatted = AchievementCore.formatCount(count, currentLocale)
        val reach = context.getString(Titles.levelShortReach, countFormatted)

        return Pair(reach, countFormatted)
    }

    override suspend fun checkIsNewReached(
        key: String,
        isRewarded: Boolean,
        highReachIndex: Int?
    ): Array<Any> {
        // This checks the index property, not a parameter. At 0 it reports not-new with 0L and
        // skips the inherited check.
        if (index == 0) {
            if (AchievementCore.debug) AchievementCore.logDebug("checkIsNewReached: level0 is default reached, is not new Achievement")
            return arrayOf<Any>(
                false,
                0L
            )
        }

        return super.checkIsNewReached(key, isRewarded, highReachIndex)
    }

    override fun getLabel(context: Context, index: Int): String {
        // Only the final index, per levelCount, gets the last-level label.
        return if (index == levelCount() - 1) {
            // The last level
            context.getString(Titles.lastLevelLabel)
        } else {
            // all other levels
            context.getString(Titles.levelLabel)
        }
    }

    private val defaultLevelConfig: Map<String, String> = mapOf(
        "1" to "99",
        "2" to "98",
        "3" to "96",
        "4" to "95",
        "5" to "92",
        "6" to "90",
        "7" to "88",
        "8" to "78",
        "9" to "70",
        "10" to "63",
        "11" to "52",
        "12" to "44",
        "13" to "36",
        "14" to "29",
        "15" to "23",
        "16" to "17",
        "17" to "10",
        "18" to "6",
        "19" to "3",
        "20" to "1"
    )

    /**
     * Keeps the default key set, and remote values override matching keys. For example, remote
     * {"1":"97","25":"5"} gives "1" to "97", "2" to "98" and no "25".
     */
    fun mergeRemoteConfig(remoteConfigList: Map<String, String>): Map<String, String> {
        return defaultLevelConfig.map { (key, value) ->
            key to (remoteConfigList[key] ?: value)
        }.toMap()
    }

    suspend fun updateLevelCard(
        context: Context, level: Int, currentAchievementReached: Int,
        locale: Locale
    ): CardState {
        var level = level
        val card = CardState()
        var progress = 1f
        var leftText = ""
        var rightText = ""
        var title = ""
        val list = items()

        // Clamps level into the item list, so 25 with 20 items becomes 19 and -3 becomes 0. The
        // lookups into items below rely on this.
        if (level < 0) {
            level = 0
        } else if (level >= list.size) {
            level = list.size - 1
        }
        // Below the reached level the card keeps progress 1 and an empty title. Above it, progress
        // is 0.
        if (level < currentAchievementReached) {
            Logger.getInstance().log("updateLevelCard:progress = 1f  unlock, " + context.getString(Titles.levelUnlocked))
        } else if (level > currentAchievementReached) {
            title = ""
            progress = 0f
            Logger.getInstance().log("updateLevelCard:progress = 0f;  PendingUnlock")
        } else {
            // At the reached level, -1 means the next level is already recorded as reached.
            // Otherwise the title names the remaining value and the next level as L plus its
            // number.
            val currentLevel = findCurrentLevel(level)
            if (-1 == currentLevel) {
                // unlocked
                title = context.getString(Titles.levelUnlocked)
                Logger.getInstance().log("updateLevelCard:progress = 1f;CurrentLevel  unlocked, $title")
            } else {
                // in progress
                val reached = getRemainingValue(currentLevel).toInt().toString()
                val nextLevelName = "L" + (currentLevel + 1)
                title =
                    context.getString(Titles.levelProgress,
                        reached, nextLevelName)
                card.remainingText = reached
                progress = getProgressToLevel(currentAchievementReached + 1, true)
                Logger.getInstance().log("updateLevelCard:progress = $progress;CurrentLevel, $title")
            }
        }

        card.caption = context.getString(
            counts[level]
        )
        card.level = values[level]
        card.progress = progress
        leftText = AchievementCore.formatCount(items()[level].value, locale)
        card.leftText = leftText
        // The last level has no next item, so rightText is the literal "-1". Other levels show the
        // next item's formatted value.
        if (level == levelCount() - 1) {
            // The last level
            card.isLast = true
            rightText = "-1"
        } else {
            // All other levels
            card.isLast = false
            rightText = AchievementCore.formatCount(items()[level + 1].value, locale)
        }
        card.rightText = rightText
        card.title = title

        Log.i(
            "AchievementCore",
            "updateLevelCard: RESULT progress: " + progress + " ,left: " + card.leftText + " ,right: " + card
                .rightText
        )
        return card
    }

    /**
     * Returns the level after the given one, capped at the last index, or -1 if the index stored
     * under "_sc_notify" equals it. For example, level 3 of 20 checks 4: a stored 4 gives -1, and
     * anything else gives 4.
     */
    private suspend fun findCurrentLevel(level: Int): Int {
        val len: Int = levelCount()
        // the level after the given one, kept within the known levels
        var level = (if (level < 0) 0 else level) + 1
        if (level < 0) {
            level = 0
        } else if (level >= len) {
            level = len - 1
        }
        val index: Int = updateReachedIndex("_sc_notify")
        return if (index == level) -1 else level
    }

    /**
     * A mutable holder filled by updateLevelCard. Fields a branch leaves unset keep these
     * defaults, such as remainingText outside the in-progress case.
     */
    class CardState {
        var progress: Float = 0f

        var leftText: String = ""
        var rightText: String = ""
        var title: String = ""
        var caption: String = ""
        var remainingText: String = ""
        var level: Int = 0

        var isLast: Boolean = false
    }
}
