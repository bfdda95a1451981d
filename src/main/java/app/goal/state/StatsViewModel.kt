package app.goal.state

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import base.AppViewModel
import app.share.StepDataRepository
import app.events.ViewLogger
import java.util.Calendar
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.settings2.PullSettings
import app.attrs.StringDecoder
import app.steps.DateUtils
import app.steps.StepUtils

class StatsViewModel(application: Application, savedState: SavedStateHandle) :
    AppViewModel<Above7SmartStepGoalSetState, StepGoalAction>(application, savedState) {

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // ✅ 加载业务请求间隔
            val intervalMs = PullSettings.instance.getPullMinIntervalMs().first()

            // ✅ 先获取所有记录
            val allRecords = StepDataRepository.all()

            // ✅ 生成日期列表（近 14 天）
            val calendar = Calendar.getInstance()
            DateUtils.toDateKey(calendar)

            val last7Steps = mutableListOf<Int>()
            val previous7Steps = mutableListOf<Int>()

            // 近 7 天（0~6）
            for (i in 0..6) {
                calendar.timeInMillis = System.currentTimeMillis()
                calendar.add(Calendar.DAY_OF_YEAR, -i)
                val date = DateUtils.toDateKey(calendar)
                val steps = allRecords.firstOrNull { it.date == date }?.steps ?: 0
                last7Steps.add(steps)
            }

            // 再前 7 天（7~13）
            for (i in 7..13) {
                calendar.timeInMillis = System.currentTimeMillis()
                calendar.add(Calendar.DAY_OF_YEAR, -i)
                val date = DateUtils.toDateKey(calendar)
                val steps = allRecords.firstOrNull { it.date == date }?.steps ?: 0
                previous7Steps.add(steps)
            }

            // ✅ 过滤掉无数据的日期（步数 ≤ 0 认为没有数据）
            val validLast7 = last7Steps.filter { it > 0 }
            val validPrev7 = previous7Steps.filter { it > 0 }

            // ✅ 计算平均步数（防止除 0）
            val last7Avg = if (validLast7.isNotEmpty()) validLast7.average().toInt() else 0
            val prev7Avg = if (validPrev7.isNotEmpty()) validPrev7.average().toInt() else 0

            // ✅ 计算趋势
            val diff = last7Avg - prev7Avg
            val trend = when {
                diff > 0 -> TrendType.UP
                diff < 0 -> TrendType.DOWN
                else -> TrendType.FLAT
            }

            // ✅ 下调 / 使用上次 / 上调 → 自动目标（500 对齐）
            val recommended = when (trend) {
                TrendType.DOWN -> (last7Avg / 500) * 500
                TrendType.FLAT -> ((last7Avg + 250) / 500) * 500
                TrendType.UP -> ((last7Avg + 499) / 500) * 500 + 500
            }.let {
                it.coerceAtLeast(500).coerceAtMost(40000)
            }


            updateState {
                buildState(
                    last7 = last7Steps,
                    previous7 = previous7Steps,
                    diff = diff,
                    last7Avg = last7Avg,
                    previous7Avg = prev7Avg,
                    trend = trend,
                    intervalMs = intervalMs,
                    recommended = recommended,
                    state = it
                )
            }
        }
    }

    private fun buildState(
        last7: List<Int>,
        previous7: List<Int>,
        diff: Int,
        last7Avg: Int,
        previous7Avg: Int,
        trend: TrendType,
        intervalMs: Int,
        recommended: Int,
        state: Above7SmartStepGoalSetState
    ): Above7SmartStepGoalSetState {
        return state.copy(
            last7DaysSteps = last7.reversed(),
            previous7DaysSteps = previous7.reversed(),
            last7DaysAverage = last7Avg,
            previous7DaysAverage = previous7Avg,
            trendType = trend,
            trendDiff = abs(diff),
            selectedFitnessGoal = intervalMs,
            startingGoal = recommended,
            recommendStartingGoal = recommended
        )
    }

    private fun addTierBonus(base: Int, tier: Int): Int {
        if (tier < 0) return base

        val bonus = when (tier) {
            BonusLevel.FIRST.id -> 5000
            BonusLevel.SECOND.id -> 3500
            BonusLevel.THIRD.id -> 2000
            BonusLevel.FOURTH.id -> 1000
            else -> 0
        }

        return (base + bonus).coerceAtMost(40000)
    }

    override fun initialState(): Above7SmartStepGoalSetState {
        return resolveState(Above7SmartStepGoalSetState())
    }

    fun onEvent(event: GoalEvent) {
        when (event) {
            is GoalEvent.OnNext -> {
                // 先上报各页面事件
                when (state.value.pageIndex) {
                    0 -> {
                        // 弹框点击 next
                        ViewLogger.log(getApplication(), StringDecoder.decode("", ""))
                    }

                    1 -> {
                        // 目标确认页面点击 next
                        ViewLogger.log(
                            getApplication(),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")
                        )
                    }

                    2 -> {
                        // 健身目标设置点击 next
                        val bonus = BonusLevel.fromValue(state.value.selectedFitnessGoal)
                        ViewLogger.log(
                            getApplication(),
                            StringDecoder.decode("", ""),
                            "${bonus?.label()}"
                        )
                    }

                    3 -> {
                        // 起始和目标步数页点击 done
                        ViewLogger.log(
                            getApplication(),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")
                        )
                    }
                }

                val currentPage = state.value.pageIndex
                if (currentPage < 3) {
                    val nextPage = (currentPage + 1).coerceAtMost(3)
                    when (nextPage) {
                        1 -> {
                            updateState {
                                it.copy(
                                    pageIndex = nextPage,
                                    previousPageIndex = currentPage,
                                    del = false
                                )
                            }
                        }

                        2 -> {
                            updateState {
                                it.copy(
                                    pageIndex = nextPage,
                                    previousPageIndex = currentPage,
                                    showFinalGoalTransform = true,
                                    del = true
                                )
                            }
                        }

                        3 -> {
                            val value =
                                addTierBonus(state.value.startingGoal, state.value.selectedFitnessGoal)
                            updateState {
                                it.copy(
                                    pageIndex = nextPage,
                                    previousPageIndex = currentPage,
                                    finalGoal = value,
                                    recommendFinalGoal = value,
                                    del = false
                                )
                            }
                        }

                        else -> {
                            updateState {
                                it.copy(
                                    pageIndex = nextPage,
                                    previousPageIndex = currentPage,
                                    del = true
                                )
                            }
                        }
                    }
                } else {
                    viewModelScope.launch(Dispatchers.IO) {
                        PullSettings.instance.getPullMinIntervalMs()
                            .emit(state.value.selectedFitnessGoal)
                        PullSettings.instance.getPullTimeoutMs()
                            .emit(state.value.finalGoal)
                        PullSettings.instance.getPullConnectTimeoutMs()
                            .emit(state.value.recommendStartingGoal)
                        PullSettings.instance.getPullReadTimeoutMs()
                            .emit(state.value.recommendFinalGoal)
                        PullSettings.instance.getPullEnabled()
                            .emit(true)

                        StepUtils.applyStepGoal(
                            getApplication(),
                            state.value.startingGoal
                        )

                        sendActions(StepGoalAction.Back)
                    }
                }
            }

            is GoalEvent.OnBack -> {
                when (state.value.pageIndex) {
                    0 -> {
                        // 弹框点击 back（只有在弹框页才记录）
                        ViewLogger.log(getApplication(), StringDecoder.decode("", ""))
                    }

                    1, 2, 3 -> {
                        // 返回事件
                        ViewLogger.log(
                            getApplication(),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")
                        )
                    }
                }
                if (state.value.pageIndex == 0) {
                    sendActions(StepGoalAction.Continue)
                } else {
                    // ✅【返回】当前页不能低于 pageIndex 0
                    val currentPage = state.value.pageIndex
                    val newPage = (currentPage - 1).coerceAtLeast(0)
                    updateState {
                        it.copy(
                            pageIndex = newPage,
                            previousPageIndex = currentPage
                        )
                    }
                }
            }

            is GoalEvent.OnSelectFitnessGoal -> updateState {
                it.copy(
                    selectedFitnessGoal = event.goal
                )
            }

            is GoalEvent.OnStartingGoalChanged -> updateState {
                it.copy(
                    startingGoal = event.goal
                )
            }

            is GoalEvent.OnFinalGoalChanged -> updateState {
                it.copy(
                    finalGoal = event.goal
                )
            }

            is GoalEvent.OnRetry -> {
                updateState {
                    it.copy(
                        showStartGoalTransform = false
                    )
                }
            }

            GoalEvent.OnSkip -> {
                updateState {
                    it.copy(
                        showFinalGoalTransform = false
                    )
                }
            }

            is GoalEvent.OnClose -> {
                updateState {
                    it.copy(
                        del = true
                    )
                }
            }

            is GoalEvent.OnSubmit -> {
                updateState {
                    it.copy(
                        del = true
                    )
                }
            }
        }
    }
}
