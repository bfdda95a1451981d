/*
 * Holds the home screen's whole state as one immutable data class with defaults, and makes it
 * Parcelable by hand. writeToParcel walks the properties in a fixed order. Booleans go out as 1 or
 * 0, nullable values follow a presence int, lists are a size followed by their items, and nested
 * objects write themselves. StateCreator.createFromParcel reads the same sequence back, handing
 * nested objects to their own CREATOR fields. The parcel is the only thing the two methods share,
 * so they stay correct only while both list the fields in identical order.
 */
package app.main

import android.os.Parcel
import android.os.Parcelable
import calendar.CalendarDateUtils

/**
 * Every property has a default, so callers can build a state by naming only what differs. The
 * currentTime default is computed each time an instance is built without it, from
 * CalendarDateUtils.toDayTime of the current clock. A parcel read passes the stored value
 * explicitly, so that default is never used there.
 */
data class MainHomeState(
    val isPreview: Boolean = false,
    val currentPage: Int = 0,
    val currentDateTab: Int = 0,
    val currentTime: Long = CalendarDateUtils.toDayTime(System.currentTimeMillis()),
    val todayHomeData: MainHomeData = MainHomeData(),
    val weekHomeData: MainHomeData = MainHomeData(),
    val monthHomeData: MainHomeData = MainHomeData(),
    val reachGoalContinuousDays: Int = 0,
    val isMetricUnits: Boolean = true,
    val achievementState: MainAchievementState = MainAchievementState(),
    val showHomeSwitchDateTips: Boolean? = null,
    val daySelectedToday: Boolean? = null,
    val weekSelectedToday: Boolean? = null,
    val monthSelectedToday: Boolean? = null,
    val dayPageList: List<DayPageItem> = emptyList(),
    val weekPageList: List<WeekMonthPageItem> = emptyList(),
    val monthPageList: List<WeekMonthPageItem> = emptyList(),
    val stepStartBarAnim: Boolean = true,
    val distanceStartBarAnim: Boolean = true,
    val caloriesStartBarAnim: Boolean = true,
    val timeStartBarAnim: Boolean = true,
    val goalLineAnim: Boolean = false,
    val firstIntoHome: Boolean = false,
    val stepGoal: Int = 0,
    val calorieGoal: Int = 0,
    val distanceGoal: Float = 0f,
    val timeGoal: Int = 0,
    val todayStep: Int = -1,
    val todayCalories: Float = -1f,
    val todayTimeMs: Long = -1,
    val todayDistance: Float = -1f,
    val isStepStart: Boolean = false,
    val showAddWidgetCard: Boolean = false,
    val startOnResumeAnim: Boolean = false,
    val editIconInfo: EditIconInfo = EditIconInfo(),
    val showGoalTips: Boolean = false,
    val showHomeKeepAlive: Boolean = false,
    val clickedKeepAlive: Boolean = false,
    val showWeatherBanner: Boolean = false,
    val showWeatherEnter: Boolean = false,
    val homeWeatherInfo: HomeWeatherInfo? = null,
    val canShowWeatherLightAnim: Boolean = false,
    val weatherBannerAtWidgetTop: Boolean = true,
    val showSwitchPageTips: Boolean = false,
    val multiGoalSwitchOpen: Boolean = false,
    val needShowInstructionsRedDot: Boolean = false,
    val yesterdayIsFrozen: Boolean = false,
    val todayOverTimeNotReachGoal: Boolean = false,
    val lastHomeStopComboAnimIndex: Int = -1, // 上次结束的组合动画在第几个
    val torviMexSwitchOpen: Boolean = false, //是否开启AiDoctor
    val showSmartStepGoalPanel: Boolean = false, // 是否显示智能切换目标弹窗
    val openSmartStepGoal: Boolean = false, // 是否需要开启智能步数目标
) : Parcelable  {
    // A nested, not inner, class, so it holds no reference to a MainHomeState. It is created once,
    // for the companion CREATOR.
    class StateCreator : Parcelable.Creator<MainHomeState> {

        /**
         * Reads must mirror writeToParcel one to one. Adding, removing or reordering a field on
         * only one side shifts every later read onto the wrong bytes, with no error raised.
         */
        override fun createFromParcel(parcel: Parcel): MainHomeState {
            // Inside apply, both this and parcel are the same Parcel. The return leaves
            // createFromParcel itself, not just the lambda.
            parcel.apply {
                // Named arguments are evaluated top to bottom, so their order here is the read
                // order. It has to match the write order below, not the order in the constructor.
                return MainHomeState(
                    isPreview = parcel.readInt() != 0,
                    currentPage = readInt(),
                    currentDateTab = readInt(),
                    currentTime = readLong(),
                    todayHomeData = MainHomeData.CREATOR.createFromParcel(this),
                    weekHomeData = MainHomeData.CREATOR.createFromParcel(this),
                    monthHomeData = MainHomeData.CREATOR.createFromParcel(this),
                    reachGoalContinuousDays = readInt(),
                    isMetricUnits = readInt() != 0,
                    achievementState = MainAchievementState.CREATOR.createFromParcel(this),
                    // each nullable flag is preceded by a presence marker
                    showHomeSwitchDateTips = if (readInt() == 0) null else readInt() != 0,
                    daySelectedToday = if (readInt() == 0) null else readInt() != 0,
                    weekSelectedToday = if (readInt() == 0) null else readInt() != 0,
                    monthSelectedToday = if (readInt() == 0) null else readInt() != 0,
                    dayPageList = buildList{ repeat(readInt()) { add(DayPageItem.CREATOR.createFromParcel(parcel)) } },
                    weekPageList = buildList { repeat(readInt()) { add(WeekMonthPageItem.CREATOR.createFromParcel(parcel)) } },
                    monthPageList = buildList { repeat(readInt()) { add(WeekMonthPageItem.CREATOR.createFromParcel(parcel)) } },
                    stepStartBarAnim = readInt() != 0,
                    distanceStartBarAnim = readInt() != 0,
                    caloriesStartBarAnim = readInt() != 0,
                    timeStartBarAnim = readInt() != 0,
                    goalLineAnim = readInt() != 0,
                    firstIntoHome = readInt() != 0,
                    stepGoal = readInt(),
                    calorieGoal = readInt(),
                    distanceGoal = readFloat(),
                    timeGoal = readInt(),
                    todayStep = readInt(),
                    todayCalories = readFloat(),
                    todayTimeMs = readLong(),
                    todayDistance = readFloat(),
                    isStepStart = readInt() != 0,
                    showAddWidgetCard = readInt() != 0,
                    startOnResumeAnim = readInt() != 0,
                    editIconInfo = EditIconInfo.CREATOR.createFromParcel(parcel),
                    showGoalTips = readInt() != 0,
                    showHomeKeepAlive = readInt() != 0,
                    clickedKeepAlive = readInt() != 0,
                    showWeatherBanner = readInt() != 0,
                    showWeatherEnter = readInt() != 0,
                    homeWeatherInfo = if (readInt() == 0) null else HomeWeatherInfo.CREATOR.createFromParcel(
                        this
                    ),
                    canShowWeatherLightAnim = readInt() != 0,
                    weatherBannerAtWidgetTop = readInt() != 0,
                    showSwitchPageTips = readInt() != 0,
                    multiGoalSwitchOpen = readInt() != 0,
                    needShowInstructionsRedDot = readInt() != 0,
                    yesterdayIsFrozen = readInt() != 0,
                    todayOverTimeNotReachGoal = readInt() != 0,
                    lastHomeStopComboAnimIndex = readInt(),
                    torviMexSwitchOpen = readInt() != 0,
                    showSmartStepGoalPanel = readInt() != 0,
                    openSmartStepGoal = readInt() != 0,
                )
            }
        }

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<MainHomeState?> = arrayOfNulls(size)

    }

    // Zero tells the framework that this parcel carries no special contents such as file
    // descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // flags are passed unchanged to each nested writeToParcel, so nested objects see the same
    // flags as this one.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // Booleans are stored as whole ints, and the reader treats any nonzero value as true.
            writeInt(if (isPreview) 1 else 0)
            writeInt(currentPage)
            writeInt(currentDateTab)
            writeLong(currentTime)
            // Each nested object writes its own block of values in place. The reader must call the
            // matching CREATOR at this exact point to use up those values.
            todayHomeData.writeToParcel(this, flags)
            weekHomeData.writeToParcel(this, flags)
            monthHomeData.writeToParcel(this, flags)
            writeInt(reachGoalContinuousDays)
            writeInt(if (isMetricUnits) 1 else 0)
            achievementState.writeToParcel(this, flags)
            // A null writes a single 0. A value writes 1 and then 1 or 0, so true takes two ints
            // (1, 1) and null takes one.
            if (showHomeSwitchDateTips == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (showHomeSwitchDateTips!!) 1 else 0)
            }
            if (daySelectedToday == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (daySelectedToday!!) 1 else 0)
            }
            if (weekSelectedToday == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (weekSelectedToday!!) 1 else 0)
            }
            if (monthSelectedToday == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (monthSelectedToday!!) 1 else 0)
            }
            // The size is written first, so the reader knows how many items to read. An empty list
            // writes just 0, and the reader rebuilds it as an empty read-only list.
            writeInt(dayPageList.size)
            dayPageList.forEach { it.writeToParcel(this, flags) }
            writeInt(weekPageList.size)
            weekPageList.forEach { it.writeToParcel(this, flags) }
            writeInt(monthPageList.size)
            monthPageList.forEach { it.writeToParcel(this, flags) }
            writeInt(if (stepStartBarAnim) 1 else 0)
            writeInt(if (distanceStartBarAnim) 1 else 0)
            writeInt(if (caloriesStartBarAnim) 1 else 0)
            writeInt(if (timeStartBarAnim) 1 else 0)
            writeInt(if (goalLineAnim) 1 else 0)
            writeInt(if (firstIntoHome) 1 else 0)
            writeInt(stepGoal)
            writeInt(calorieGoal)
            writeFloat(distanceGoal)
            writeInt(timeGoal)
            // The today values start at -1 and are written as they are, so -1 comes back as -1
            // rather than being turned into 0.
            writeInt(todayStep)
            writeFloat(todayCalories)
            writeLong(todayTimeMs)
            writeFloat(todayDistance)
            writeInt(if (isStepStart) 1 else 0)
            writeInt(if (showAddWidgetCard) 1 else 0)
            writeInt(if (startOnResumeAnim) 1 else 0)
            // This nested block sits between the widget-card flags and the goal-tip flags, and the
            // reader calls EditIconInfo.CREATOR at the same spot.
            editIconInfo.writeToParcel(this,flags)
            writeInt(if (showGoalTips) 1 else 0)
            writeInt(if (showHomeKeepAlive) 1 else 0)
            writeInt(if (clickedKeepAlive) 1 else 0)
            writeInt(if (showWeatherBanner) 1 else 0)
            writeInt(if (showWeatherEnter) 1 else 0)
            // The weather info uses the same presence int as the nullable flags. When it is null,
            // nothing of HomeWeatherInfo is written, and the reader skips its CREATOR.
            if (homeWeatherInfo == null) {
                writeInt(0)
            } else {
                writeInt(1)
                homeWeatherInfo!!.writeToParcel(this, flags)
            }
            writeInt(if (canShowWeatherLightAnim) 1 else 0)
            writeInt(if (weatherBannerAtWidgetTop) 1 else 0)
            writeInt(if (showSwitchPageTips) 1 else 0)
            writeInt(if (multiGoalSwitchOpen) 1 else 0)
            writeInt(if (needShowInstructionsRedDot) 1 else 0)
            writeInt(if (yesterdayIsFrozen) 1 else 0)
            writeInt(if (todayOverTimeNotReachGoal) 1 else 0)
            // Stored as a plain int, so the default of -1 survives a round trip.
            writeInt(lastHomeStopComboAnimIndex)
            writeInt(if (torviMexSwitchOpen) 1 else 0)
            writeInt(if (showSmartStepGoalPanel) 1 else 0)
            // This is the last value written. New fields appended after it must also be read last
            // in createFromParcel.
            writeInt(if (openSmartStepGoal) 1 else 0)
        }
    }

    // The framework looks up a static field named CREATOR to rebuild a parcelled MainHomeState.
    companion object {
        /**
         * Makes CREATOR a real static field of MainHomeState instead of a getter on the companion,
         * which is the form the framework's lookup expects.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MainHomeState> = StateCreator()
    }
}
