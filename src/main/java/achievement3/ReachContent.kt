/*
 * Abstract base for the achievement cards: it turns the inherited levels into per-level title and
 * icon resource ids and tracks the reached level in index. updateStatusInfo feeds currentDouble to
 * updateCachedValue and stores the result in index. It must run before getDescription, buildLabel
 * or currentValue, which read index. The companion keeps six shared cards in fixed slots.
 * loadInstances builds or repairs that cache, swaps slot 4 between km and mile by region,
 * refreshes each card and hands back a copy of the array. The notification helpers act only
 * through slot 5.
 */
package achievement3

import android.content.Context
import feedback.DebugLog
import app.achievement.AchievementProgress
import app.achievement.Titles
import app.achievement2.ComboDaysFormatter
import app.achievement2.DailyStepsFormatter
import app.achievement2.DistanceKmFormatter
import app.achievement2.DistanceMileFormatter
import app.achievement2.LevelAchievementCard
import app.achievement2.MajorNodesAchievementHelper
import app.achievement2.TotalDaysAchievementCard
import app.common.Sc
import app.milestones.AchievementGoal
import app.milestones.DistanceKmGoal
import app.milestones.DistanceMileGoal
import app.milestones.GoalItem
import java.util.Locale

abstract class ReachContent(val context : Context, contentsList : ArrayList<GoalItem>)
    : AchievementProgress(contentsList) {

    /* 已达成的级别，未达任何级别则为 -1 */
    var index = -1
    /**
     * Title resource id per level. Its size comes from contentsList, so a slot stays 0 when levels
     * has no entry for it.
     */
    val counts: IntArray
    /**
     * Icon resource id per level, sized from levels.
     */
    protected val values : IntArray

    init {
        if (DebugLog.debug) Sc.instance.log("$logTag 构造方法")
        counts = IntArray(contentsList.size)
        values = buildValues()
        // counts must be allocated before fillCounts writes into it.
        fillCounts(counts)
    }

    /**
     * 按级别填充标题资源 id，单项出错时跳过
     */
    private fun fillCounts(counts : IntArray){
        val levelList = levels
        // An index past the end of levels throws, is caught, and leaves that slot at 0 instead of
        // aborting construction.
        counts.indices.forEach { i ->
            try {
                counts[i] = levelList[i].titleRes
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun buildValues() : IntArray{
        val levelList = levels
        return IntArray(levelList.size) { i -> levelList[i].iconRes }
    }

    /** The card's levels, as the cards name them. */
    val items: List<GoalItem> get() = levels

    fun items(): List<GoalItem> = levels

    val count: Int get() = levelCount

    fun levelCount(): Int = levelCount

    override fun getLevelValue(idx: Int): Int = getValueAt(idx)

    /**
     * An out-of-range index falls back to the first level's value. For example, index -1 (nothing
     * reached) yields values[0], and an empty array yields 0.
     */
    fun getValue(i: Int): Int {
        return if (values.isNotEmpty())
            if (i >= 0 && i < values.size) values[i] else values[0]
        else 0
    }

    /**
     * Unlike getValue this does no bounds check, so callers must pass an index within values.
     */
    open fun getValueAt(i: Int): Int {
        return values[i]
    }

    open fun getReachFraction(index: Int) : Float = getProgressToLevel(index, false)

    /**
     * With index -1 this asks for progress toward level 0.
     */
    open fun getNextReachFraction(index: Int) : Float = getProgressToLevel(index + 1, false)

    suspend fun checkUpdateIsNewReached(key: String, index: Int? = null) =
        checkIsNewReached(key, true, index)

    abstract fun createShortLabel(context: Context, index: Int, locale: Locale): Pair<String, String>

    /**
     * 创建下一级别的标签，已达最高级别时为空
     */
    fun buildLabel(context: Context, currentLocale: Locale): Pair<String, String> {
        // At the top level there is no next target, so both strings are empty. Otherwise the
        // amount required for level index + 1 is formatted, so index -1 labels level 0.
        return if (this.index == levelCount - 1)
            Pair("", "")
        else
            createLabelFor(context, getRequiredToLevel(context, this.index + 1).toFloat(), currentLocale)
    }

    abstract fun createLabelFor(context: Context, value: Float, locale: Locale): Pair<String, String>

    fun getDescription(context: Context): CharSequence  = getDescriptionAt(context, index)

    fun getDescriptionAt(context: Context, index: Int): CharSequence {
        // Type 0 embeds the level label in the title. Because getLabel gives "" for index -1, an
        // unreached card gets an empty label there.
        return when(type){
            0 ->
                context.getString(Titles.TITLE_WITH_LABEL, this.getLabel(context, index))
            9 -> context.getString(Titles.TITLE_NINE)
            else -> context.getString(Titles.TITLE_DEFAULT)
        }
    }

    abstract val currentDouble: Double

    val currentValue: Int get() = getValue(this.index)

    abstract fun createReachLabel(context: Context, index: Int, mShort: Boolean, locale: Locale): Pair<String, String>

    abstract fun createReachText(context: Context, index: Int, mShort: Boolean): String

    abstract fun createNotifyLabel(context: Context, index: Int, mShort: Boolean, locale: Locale): Pair<String, String>

    open fun getLabel(context: Context, index: Int): String {
        // Bounds are checked against counts, which is sized from contentsList rather than levels.
        return if (index >= 0 && index < counts.size) {
            val levelList = levels
            var label = ""
            when (type) {
                // Type 3 passes the level's label as the title's format argument.
                3 ->
                    label = context.getString(levelList[index].titleRes, levelList[index].label)
                // For distance cards only one level gets a numeric argument: the Distance100Km
                // entry in the domestic region, or the Distance60Mile entry elsewhere. Every other
                // level uses its bare title.
                4 ->
                    if(Sc.instance.isDomestic("")){
                        if(index < DistanceKmGoal.entries.size && DistanceKmGoal.entries[index] == DistanceKmGoal.Distance100Km) {
                            label = context.getString(levelList[index].titleRes, levelList[index].value.toString())
                        } else label = context.getString(levelList[index].titleRes)
                    } else {
                        if(index < DistanceMileGoal.entries.size && DistanceMileGoal.entries[index] == DistanceMileGoal.Distance60Mile) {
                            label = context.getString(levelList[index].titleRes, levelList[index].label.toString())
                        } else label = context.getString(levelList[index].titleRes)
                    }
                else -> label = context.getString(levelList[index].titleRes)
            }
            label
        } else {
            ""
        }
    }

    /**
     * "_sc_notify" is the key shared with getNotifiedFormatDate, so both read the notification
     * record.
     */
    suspend fun getNotifyValue(): Int = updateReachedIndex("_sc_notify")

    suspend fun checkSupported(key: String): Boolean {
        // Only the first element of the array returned by checkIsNewReached is read, as a Boolean.
        return checkIsNewReached(key, false)[0] as Boolean
    }

    suspend fun getReachedFormatDate(context: Context, key: String, index: Int): String {
        val dateMills = queryReachTime(key, index)
        if(DebugLog.debug){DebugLog.logDebug("getReachedFormatDate: ${dateMills}, ${Sc.instance.dateFormat(context).format(dateMills)}")}
        // A non-positive time means no reach was recorded, shown as an empty string.
        return if (dateMills <= 0) "" else Sc.instance.dateFormat(context).format(dateMills)
    }

    suspend fun getNotifiedFormatDate(context: Context, index: Int) = getReachedFormatDate(context, "_sc_notify", index)

    open suspend fun updateStatusInfo(): Int {
        val value: Double = currentDouble
        // Overwrites index, which later label and description calls read.
        index = updateCachedValue(value)
        if (DebugLog.debug) Sc.instance.log("$logTag updateStatusInfo: value= $value, reach= $index")
        return index
    }

    open suspend fun fetchNextReach() : Float {
        // Uses the notified level, not the index field, which this local shadows.
        val index = getNotifyValue()
        return getNextReachFraction(index)
    }

    companion object {

        /**
         * Shared across all callers. It is expected to hold exactly six cards in a fixed slot
         * order.
         */
        private var instances: Array<ReachContent>? = null

        suspend fun getInstanceAt(context: Context, typeIndex: Int): ReachContent? {
            // Cards are built from the application context, so the cached objects do not hold the
            // caller's context.
            val appContext = context.applicationContext
            val contents = loadInstances(appContext)
            return if (typeIndex >= 0 && typeIndex < contents.size)
                contents[typeIndex]
            else null
        }

        suspend fun loadInstances(context: Context): Array<ReachContent> {
            val appContext = context.applicationContext
            val isCn = Sc.instance.isDomestic("")
            var contents: Array<ReachContent>? = null
            instances.also { contents = it }
            // A cache of the wrong size or with an empty first slot is discarded and rebuilt.
            if (contents != null && (contents?.size != 6 || contents!![0] == null))
                contents = null
            if (contents == null) {
                // Slot order matters: callers such as sendNotification reach
                // MajorNodesAchievementHelper by index 5.
                contents = arrayOf(
                    LevelAchievementCard(appContext),
                    DailyStepsFormatter(appContext),
                    ComboDaysFormatter(appContext),
                    TotalDaysAchievementCard(appContext),
                    if (isCn) DistanceKmFormatter(appContext) else DistanceMileFormatter(appContext),
                    MajorNodesAchievementHelper(appContext)
                )
            } else if (isCn) {
                // 判断是否是国内版本切换值
                if (contents!![4] !is DistanceKmFormatter)
                    contents!![4] = DistanceKmFormatter(appContext)
            } else {
                if (contents!![4] !is DistanceMileFormatter)
                    contents!![4] = DistanceMileFormatter(appContext)
            }
            instances = (contents as Array<ReachContent>?)
            // Every load recomputes each card's reached index.
            contents?.forEach { it.updateStatusInfo()}
            // 返回副本
            return contents?.toList()?.toTypedArray()!!
        }


        suspend fun sendNotification(context: Context, goal: AchievementGoal): Boolean {
            // Returns false unless slot 5 holds a MajorNodesAchievementHelper.
            return when(val reach = getInstanceAt(context, 5)) {
                is MajorNodesAchievementHelper -> reach.isReached(goal)
                else -> false
            }
        }

        suspend fun sendDefaultNotification(context: Context, goal: AchievementGoal): Boolean {
            return when(val reach = getInstanceAt(context, 5)) {
                is MajorNodesAchievementHelper -> reach.triggerReached(goal)
                else -> false
            }
        }

        suspend fun refreshAll(context: Context) {
            // loadInstances already refreshes each card, so each one runs updateStatusInfo twice
            // here.
            loadInstances(context.applicationContext).forEach {
                it.updateStatusInfo()
            }
        }
    }
}
