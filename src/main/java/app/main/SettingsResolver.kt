/*
 * Builds a refreshed home-screen state by copying the given MainHomeState with goal values awaited
 * from AppConfig flows, optional overrides for today's totals and, when forced, rebuilt chart
 * lists. Each flow is awaited in turn, so the call suspends until every value arrives.
 */
package app.main

import app.flow2.FlowAwaiter
import settings.AppConfig as Settings2Config

object SettingsResolver {
    suspend fun resolveSettings(
        settings: MainHomeState,
        enabledOverride: Boolean? = null,
        reset: Boolean? = null,
        forced: Boolean = false,
        countOverride: Int? = null,
        durationOverride: Long? = null,
        scaleOverride: Float? = null,
        sizeOverride: Float? = null,
    ): MainHomeState {
        // A reset returns before any flow is read, clearing the five animation flags and keeping
        // every other field.
        if (reset == true) return settings.copy(
            stepStartBarAnim = false,
            distanceStartBarAnim = false,
            caloriesStartBarAnim = false,
            timeStartBarAnim = false,
            goalLineAnim = false,
        )
        // This local holds the multi-goal switch value for multiGoalSwitchOpen; the unit choice
        // below reads settings.isMetricUnits instead.
        val isMetricUnits = FlowAwaiter.await(Settings2Config.instance.getMultiGoalSwitchOpenFlow())
        // Casting through Number accepts any numeric flow value; a non-numeric value throws
        // ClassCastException.
        val stepGoalCache = (FlowAwaiter.await(Settings2Config.instance.getStepGoalFlow()) as Number).toInt()
        val timeGoalCache = (FlowAwaiter.await(Settings2Config.instance.getTimeGoalFlow()) as Number).toInt()
        // Reads the km or mile goal flow according to the state's current unit flag.
        val cacheDistance =
            if (settings.isMetricUnits) (FlowAwaiter.await(Settings2Config.instance.getDistanceKmGoalFlow()) as Number).toFloat()
            else (FlowAwaiter.await(Settings2Config.instance.getDistanceMileGoalFlow()) as Number).toFloat()
        val cacheCalories = (FlowAwaiter.await(Settings2Config.instance.getCalorieGoalFlow()) as Number).toInt()
        // Null overrides keep the existing totals: countOverride 500 sets todayStep to 500, null
        // leaves it.
        val newTodayStep = countOverride ?: settings.todayStep
        val newTodayTimeMs = durationOverride ?: settings.todayTimeMs
        val newTodayDistance = scaleOverride ?: settings.todayDistance
        val newTodayCalories = sizeOverride ?: settings.todayCalories
        // The goal line animates only when the stored step goal differs from the state's.
        val isUpdateGoalStep: Boolean = stepGoalCache != settings.stepGoal
        val newEnabledOverride = (enabledOverride ?: settings.firstIntoHome)
        var newDayPageList: List<DayPageItem> = settings.dayPageList
        var newWeekPageList: List<WeekMonthPageItem> = settings.weekPageList
        var newMonthPageList: List<WeekMonthPageItem> = settings.monthPageList
        // Without forced, the chart lists carry over unchanged even when goals changed.
        if (forced) {
            val (dayPageList, weekPageList, monthPageList) =
                WeatherChartLoader.loadChart(stepGoalCache, settings.isMetricUnits, timeGoalCache, cacheDistance, cacheCalories, isMetricUnits)
            newDayPageList = dayPageList
            newWeekPageList = weekPageList
            newMonthPageList = monthPageList
        }
        val isHomeGoalClicked: Boolean = FlowAwaiter.await(Settings2Config.instance.homeGoalClicked)
        // Tips show only if the home goal was never clicked and the update time is zero or
        // negative.
        val isWantToStartTraining =
            if (!isHomeGoalClicked) ((FlowAwaiter.await(Settings2Config.instance.stepGoalUpdateTimeFlow2) as Number).toLong() <= 0L)
            else false
        return settings.copy(
            multiGoalSwitchOpen = isMetricUnits,
            stepGoal = stepGoalCache,
            calorieGoal = cacheCalories,
            distanceGoal = cacheDistance,
            timeGoal = timeGoalCache,
            todayStep = newTodayStep,
            todayCalories = newTodayCalories,
            todayTimeMs = newTodayTimeMs,
            todayDistance = newTodayDistance,
            goalLineAnim = isUpdateGoalStep,
            firstIntoHome = newEnabledOverride,
            dayPageList = newDayPageList,
            weekPageList = newWeekPageList,
            monthPageList = newMonthPageList,
            showGoalTips = isWantToStartTraining
        )
    }


}
