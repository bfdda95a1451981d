/*
 * Builds the home screen's week view: a column tied to scrollState that holds a paged week chart
 * under a header, a week summary card and a footer, with an extra tag row under the chart when
 * chartType is 0. mainHomeWeekItem owns the column's scroll state and runs two effects keyed on
 * click counters read from its provider lambdas. newStepPageWeekChart keeps the week now shown and
 * the pager state in holders that are created once and reused, and draws the header from them.
 * stepWeekViewPager builds the pager, picks its first page from state.selectedDate, and writes
 * back through onWeekSelected and onPagerStateChange, so the header follows the visible page.
 * Results leave only through onEvent (HomeEvent.SwitchTab, HomeEvent.WeekChanged) and EventTracker
 * logs; the small private helpers each read or write one holder with a cast.
 */
package app.home

import android.content.Context
import androidx.compose.foundation.layout.f_2
import androidx.compose.foundation.layout.q_2
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import c4.i_2
import c4.y_2
import layout.g_2
import app.layout.chartHeight
import app.layout.chartLabelHeight
import app.layout.weekBarChart
import app.layout.weekStepChart
import j1.s2_2
import l1.g4_2
import l1.m_2
import l1.p_2
import l1.q0_2
import l1.u1_2
import l1.v4_2
import l1.w1_2
import l1.w2_2
import l1.w3_2
import l1.x1_2
import app.breath.h_2
import app.breath.n0_2
import mo.o0_2
import n2.v1_2
import app.steps.DateUtils
import app.main.HomeEvent
import app.main.HomeWeekState
import app.main.WeekChartItem
import o0.t0_2
import app.events.EventTracker
import y1.e_2
import z0.c0_2
import z0.d0_2
import z0.u_2

/**
 * Draws one row: an icon, the first label, a small tinted square, then the second label. Its only
 * caller is newStepPageWeekChart, which calls it when chartType is 0. It takes no data, so every
 * call draws the same content apart from the caller's modifier.
 */
fun bottomTag(modifier: Modifier, composer: m_2, changed: Int) {
    var dirty = changed
    val composer2 = composer.h(1_490_354_216)
    // Bits 1–2 of changed describe modifier; if the caller left them clear, 4 or 2 is ORed in,
    // chosen by composer2.U(modifier).
    if ((changed and 6) == 0) {
        dirty = (if (composer2.U(modifier)) 4 else 2) or changed
    }
    // The body is skipped only when the modifier slot holds 2 (the value chosen when U returned
    // false), bit 0 is clear and composer2.i() is true; otherwise the whole row is emitted.
    if ((dirty and 3) == 2 && composer2.i()) {
        composer2.M()
    } else {
        if (p_2.H()) {
            p_2.P(1_490_354_216, dirty, -1, "stepcounter.steptracker.pedometer.calorie.ui.main.screen.BottomTag (MainHomeWeekItem.kt:182)")
        }
        // The caller's modifier comes first in this chain, so whatever the caller set wraps the
        // row's own settings.
        val modifier2 = androidx.compose.foundation.layout.t_2.g(
            q_2.m(modifier, i_2.g(6f), 0.0f, 0.0f, 0.0f, 14, null),
            0.0f,
            1,
            null
        )
        val centerVertically = e_2.a.i()
        val inner = u0.w0_2.b(u0.b_2.a.f(), centerVertically, composer2, 54)
        val currentCompositeKeyHash = l1.i_2.a(composer2, 0)
        val currentCompositionLocalMap = composer2.s()
        val modifier3 = androidx.compose.ui.c.e(composer2, modifier2)
        val constructor = g_2.I8.a()
        if (composer2.m() !is l1.e_2) {
            l1.i_2.c()
        }
        composer2.J()
        if (composer2.f()) {
            composer2.k(constructor)
        } else {
            composer2.t()
        }
        val composer5 = v4_2.a(composer2)
        v4_2.c(composer5, inner, g_2.I8.c())
        v4_2.c(composer5, currentCompositionLocalMap, g_2.I8.e())
        val function2 = g_2.I8.b()
        // The key hash is written again only when composer5.f() is true or the stored value from
        // composer5.C() differs from currentCompositeKeyHash, so an unchanged hash costs no write.
        if (composer5.f() || composer5.C() != currentCompositeKeyHash) {
            composer5.u(currentCompositeKeyHash)
            composer5.F(currentCompositeKeyHash, function2)
        }
        v4_2.c(composer5, modifier3, g_2.I8.d())
        val painter = k3.c.c(gq.k_2.h0, composer2, 0)
        // iconSize is shared by the leading icon and the later square, so both stay at 12.
        val iconSize = 12f
        val modifier5 = androidx.compose.foundation.layout.t_2.o(Modifier, i_2.g(iconSize))
        val colors = n.a_2.a
        h_2.e(painter, modifier5, colors.A0(0.0f, composer2, 48, 1), composer2, 48, 0)
        // gap is used twice, after the icon and after the square, so the space before each label
        // is always the same.
        val gap = 4f
        n0_2.U(i_2.g(gap), null, composer2, 6, 2)
        val text = k3.g_2.b(gq.q_2.j, composer2, 0)
        val typography = n.d_2.a
        // Both labels use the same style: typography.e() with colors.o() passed through v1_2.k
        // with 0.5, and text size 12.
        val style = p3.y0_2.e(
            typography.e(),
            v1_2.k(colors.o(), 0.5f, 0.0f, 0.0f, 0.0f, 14, null),
            y_2.g(12),
            null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null,
            16_777_212,
            null
        )
        s2_2.b(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, composer2, 0, 0, 65_534)
        // The wider 16 spacer separates the first icon-and-label pair from the square-and-label
        // pair.
        n0_2.U(i_2.g(16f), null, composer2, 6, 2)
        // The square is iconSize wide, so it lines up with the icon, and it is filled from
        // colors.h0 passed through v1_2.k with 0.15.
        f_2.a(
            androidx.compose.foundation.b_2.d(
                k2.g_2.a(androidx.compose.foundation.layout.t_2.o(Modifier, i_2.g(iconSize)), c1.g_2.f()),
                v1_2.k(colors.h0(0.0f, composer2, 48, 1), 0.15f, 0.0f, 0.0f, 0.0f, 14, null),
                null,
                2,
                null
            ),
            composer2,
            0
        )
        n0_2.U(i_2.g(gap), null, composer2, 6, 2)
        val text2 = k3.g_2.b(gq.q_2.P9, composer2, 0)
        s2_2.b(
            text2, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            p3.y0_2.e(
                typography.e(),
                v1_2.k(colors.o(), 0.5f, 0.0f, 0.0f, 0.0f, 14, null),
                y_2.g(12),
                null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null,
                16_777_212,
                null
            ),
            composer2, 0, 0, 65_534
        )
        composer2.w()
        if (p_2.H()) {
            p_2.O()
        }
    }
    // The lambda calls bottomTag again with the same modifier and with bit 0 of changed forced on
    // through w2_2.a.
    composer2.o()?.a { nextComposer: m_2, _: Int ->
        bottomTag(modifier, nextComposer, w2_2.a(changed or 1))
    }
}

/**
 * Top-level week item. It reads the three providers during this call, so their current values
 * become the keys of the effects below. It also holds the scrollState that both effects and the
 * column share, and it forwards state, onEvent and selectBottomHomeProvider to the three child
 * sections.
 */
fun mainHomeWeekItem(
    modifier: Modifier,
    state: HomeWeekState,
    onEvent: (HomeEvent) -> Unit,
    weekBackTodayClickProvider: () -> Int,
    selectBottomHomeProvider: () -> Boolean,
    stepTabClickProvider: () -> Int,
    composer: m_2,
    changed: Int
) {
    var changed2 = changed
    val composer2 = composer.h(-1_525_384_010)
    // Each parameter has a 3-bit slot in changed, starting at bit 1: slot n covers mask 6 shl 3n.
    // For example, onEvent is slot 2, mask 0x180, and gets 256 when composer2.E(onEvent) is true
    // and 128 otherwise.
    if ((changed and 6) == 0) {
        changed2 = (if (composer2.U(modifier)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        changed2 = changed2 or (if (composer2.E(state)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        changed2 = changed2 or (if (composer2.E(onEvent)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        changed2 = changed2 or (if (composer2.E(weekBackTodayClickProvider)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        changed2 = changed2 or (if (composer2.E(selectBottomHomeProvider)) 16_384 else 8192)
    }
    if ((changed and 0x30_000) == 0) {
        changed2 = changed2 or (if (composer2.E(stepTabClickProvider)) 131_072 else 65_536)
    }
    // 0x12493 picks bit 0 plus the low bit pair of each of the six slots. 74898 is 0x12492: bit 0
    // clear and every slot at its "false" value (2, 16, 128, 1024, 8192, 65536). Only that exact
    // pattern, with composer2.i() true, skips the body.
    if ((changed2 and 0x12_493) == 74_898 && composer2.i()) {
        composer2.M()
    } else {
        if (p_2.H()) {
            p_2.P(-1_525_384_010, changed2, -1, "stepcounter.steptracker.pedometer.calorie.ui.main.screen.MainHomeWeekItem (MainHomeWeekItem.kt:68)")
        }
        // One scrollState is shared by the column's modifier and both click effects, so the
        // effects move the same column the user sees.
        val scrollState = t0_2.c(0, composer2, 0, 1)
        val homeTab: Int = state.homeTab
        // Reading the provider here, not inside the effect, makes the click count both a key for
        // rebuilding the effect and the value the effect checks.
        val backTodayClicks = weekBackTodayClickProvider()
        composer2.V(-386_371_898)
        // The effect lambda is rebuilt when the click count, homeTab or scrollState changes.
        // Without that it would keep the values it first captured.
        val backTodayChanged = composer2.c(backTodayClicks) or composer2.c(homeTab) or composer2.U(scrollState)
        var backTodayEffect = composer2.C()
        if (backTodayChanged || backTodayEffect == m_2.a.a()) {
            // Scroll back to the top when "back to today" is clicked on the home tab.
            val effect: suspend o0_2.() -> Unit = {
                if (backTodayClicks > 0 && homeTab == 1) {
                    scrollState.p(0)
                }
            }
            backTodayEffect = effect
            composer2.u(backTodayEffect)
        }
        composer2.P()
        // backTodayClicks is passed as the first argument next to the cached lambda, so the lambda
        // is tied to the current click count.
        q0_2.d(backTodayClicks, backTodayEffect as suspend o0_2.() -> Unit, composer2, 0)
        val stepTabClicks = stepTabClickProvider()
        composer2.V(-386_364_772)
        // (changed2 and 0x380) == 256 is true when the onEvent slot holds the value set by
        // E(onEvent) returning true. That forces a new lambda, so the effect never calls an old
        // onEvent.
        val stepTabChanged = ((changed2 and 0x380) == 256) or
                (composer2.c(stepTabClicks) or composer2.c(homeTab) or composer2.U(scrollState))
        var stepTabEffect = composer2.C()
        if (stepTabChanged || stepTabEffect == m_2.a.a()) {
            // Scroll to the top first; once there, switch to the step tab.
            val effect: suspend o0_2.() -> Unit = {
                if (stepTabClicks >= 0 && homeTab == 1) {
                    try {
                        // Example: with scrollState.o() at 300, a click only calls k(0); a later
                        // click, seen with o() at 0, sends SwitchTab(2, true).
                        if (scrollState.o() > 0) {
                            scrollState.k(0)
                        } else {
                            onEvent(HomeEvent.SwitchTab(2, true))
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            stepTabEffect = effect
            composer2.u(stepTabEffect)
        }
        composer2.P()
        q0_2.d(stepTabClicks, stepTabEffect as suspend o0_2.() -> Unit, composer2, 0)
        // The outer container takes the caller's modifier passed through t_2.e. The column inside
        // is built with its own modifier chain, starting from a fresh Modifier.
        val inner = androidx.compose.foundation.layout.t_2.e(modifier, 0.0f, 1, null)
        val alignment = e_2.a
        val inner2 = f_2.g(alignment.o(), false)
        val currentCompositeKeyHash = l1.i_2.a(composer2, 0)
        val currentCompositionLocalMap = composer2.s()
        val modifier2 = androidx.compose.ui.c.e(composer2, inner)
        val constructor = g_2.I8.a()
        if (composer2.m() !is l1.e_2) {
            l1.i_2.c()
        }
        composer2.J()
        if (composer2.f()) {
            composer2.k(constructor)
        } else {
            composer2.t()
        }
        val composer4 = v4_2.a(composer2)
        v4_2.c(composer4, inner2, g_2.I8.c())
        v4_2.c(composer4, currentCompositionLocalMap, g_2.I8.e())
        val function2 = g_2.I8.b()
        if (composer4.f() || composer4.C() != currentCompositeKeyHash) {
            composer4.u(currentCompositeKeyHash)
            composer4.F(currentCompositeKeyHash, function2)
        }
        v4_2.c(composer4, modifier2, g_2.I8.d())
        // The column's chain starts from a fresh Modifier, passes scrollState into t0_2.g, and
        // then applies 20 through q_2.k.
        val columnModifier = q_2.k(
            t0_2.g(
                androidx.compose.foundation.layout.t_2.e(Modifier, 0.0f, 1, null),
                scrollState,
                false,
                null,
                false,
                14,
                null
            ),
            i_2.g(20f),
            0.0f,
            2,
            null
        )
        val columnPolicy = u0.i_2.a(u0.b_2.a.g(), alignment.k(), composer2, 0)
        val currentCompositeKeyHash2 = l1.i_2.a(composer2, 0)
        val currentCompositionLocalMap2 = composer2.s()
        val modifier3 = androidx.compose.ui.c.e(composer2, columnModifier)
        val constructor2 = g_2.I8.a()
        if (composer2.m() !is l1.e_2) {
            l1.i_2.c()
        }
        composer2.J()
        if (composer2.f()) {
            composer2.k(constructor2)
        } else {
            composer2.t()
        }
        val composer7 = v4_2.a(composer2)
        v4_2.c(composer7, columnPolicy, g_2.I8.c())
        v4_2.c(composer7, currentCompositionLocalMap2, g_2.I8.e())
        val function22 = g_2.I8.b()
        if (composer7.f() || composer7.C() != currentCompositeKeyHash2) {
            composer7.u(currentCompositeKeyHash2)
            composer7.F(currentCompositeKeyHash2, function22)
        }
        v4_2.c(composer7, modifier3, g_2.I8.d())
        // shifted moves changed2 down one slot, so the flags of this function's slot k land in
        // slot k-1, which is where the child functions keep them.
        val shifted = changed2 shr 3
        // Flag example: (shifted and 0x7e) turns the state and onEvent slots (bits 4–9 of
        // changed2) into the child's slots 0–1. ((changed2 shr 6) and 0x380) moves the
        // selectBottomHomeProvider slot (bits 13–15) to the child's slot 2.
        newStepPageWeekChart(
            state,
            onEvent,
            selectBottomHomeProvider,
            composer2,
            (shifted and 0x7e) or ((changed2 shr 6) and 0x380)
        )
        // 3078 is 0xC06, which sets both bits of slot 0 (Modifier) and slot 3 (the constant "");
        // every other slot is left clear.
        weekSummaryCard(
            Modifier,
            state.weekSummary,
            state.chartType,
            "",
            state.useMetric,
            state.unitSystem,
            composer2,
            3078
        )
        // (shifted and 0x70) moves the onEvent slot from bits 7–9 down to the footer's slot 1; the
        // 6 fills slot 0 for Modifier.
        homeWeekFooter(Modifier, onEvent, composer2, (shifted and 0x70) or 6)
        // These two calls pair with the two composer2.J() calls above, the column first and then
        // the outer container; removing either one breaks that pairing.
        composer2.w()
        composer2.w()
        if (p_2.H()) {
            p_2.O()
        }
    }
    // The lambda calls mainHomeWeekItem again with the same six arguments and with bit 0 of
    // changed forced on.
    composer2.o()?.a { nextComposer: m_2, _: Int ->
        mainHomeWeekItem(
            modifier,
            state,
            onEvent,
            weekBackTodayClickProvider,
            selectBottomHomeProvider,
            stepTabClickProvider,
            nextComposer,
            w2_2.a(changed or 1)
        )
    }
}

/**
 * Writes the chart2 flag holder when back-to-today is false; the same holder is read by
 * getFlagValue.
 */
private fun setFlagValue(state: x1_2, value: Boolean) {
    state.setValue(value)
}

/**
 * Reads a Boolean holder for the chart providers, used for both chart2 and chart0. It throws if
 * the holder contains null or a value of another type.
 */
private fun getFlagValue(state: x1_2): Boolean {
    return state.getValue_2() as Boolean
}

/**
 * Clears the chart0 flag holder from the back-to-today effect.
 */
private fun setToggleValue(state: x1_2, value: Boolean) {
    state.setValue(value)
}

/**
 * Reads the Int page index that stepWeekViewPager computed once for the pager's first page.
 */
private fun getPageIndex(state: u1_2): Int {
    return state.e()
}

/**
 * Returns its argument unchanged. The page-count lambda calls it, so the count comes from the
 * weekCount captured when the lambda was built.
 */
private fun toIntIdentity(value: Int): Int {
    return value
}

/**
 * Reads syncedDate, the last selectedDate the date effect acted on.
 */
private fun getLongValue(state: w1_2): Long {
    return state.b()
}

/**
 * Records a selectedDate in syncedDate, so the same date does not move the pager twice.
 */
private fun setLongValue(state: w1_2, value: Long) {
    state.C(value)
}

/**
 * Returns the middle timestamp of the last settled week, or null before any week has settled.
 */
private fun getLongState(state: x1_2): Long? {
    return state.getValue_2() as Long?
}

/**
 * Stores the middle timestamp of the settled week for the next comparison.
 */
private fun setLongState(state: x1_2, value: Long?) {
    state.setValue(value)
}

/**
 * Reads scrollingBack, which is true while a back-to-today jump is in progress.
 */
private fun getSelectedFlag(state: x1_2): Boolean {
    return state.getValue_2() as Boolean
}

/**
 * Sets or clears scrollingBack; the back effect sets it and the settle effect clears it.
 */
private fun setSelectedFlag(state: x1_2, value: Boolean) {
    state.setValue(value)
}

/**
 * Despite its name, this reads the Int in stepTargetHolder, which is used as the step chart's
 * target.
 */
private fun getCurrentPage(state: u1_2): Int {
    return state.e()
}

// Page key: the middle timestamp of the week, or the page index if it can't be read.
private fun averageCalorieAt(list: List<WeekChartItem>, index: Int): Any {
    // Example: with 7 weeks, index 9 uses week 2, and a range from 1000 to 2000 gives 1500. An
    // empty list makes index % 0 throw, so the bare index is returned.
    return try {
        val week = list[index % list.size]
        (week.range.startTime + week.range.endTime) / 2
    } catch (e: Exception) {
        index
    }
}

/**
 * The chart card. It keeps the selected WeekChartItem and the pager state in holders that the
 * pager fills through callbacks. It draws the header from those holders, then either a blank box
 * or the pager, and finally the tag row when chartType is 0.
 */
private fun newStepPageWeekChart(
    state: HomeWeekState,
    onEvent: (HomeEvent) -> Unit,
    selectBottomHomeProvider: () -> Boolean,
    composer: m_2,
    changed: Int
) {
    var dirty = changed
    val composer2 = composer.h(2_000_540_616)
    if ((changed and 6) == 0) {
        dirty = (if (composer2.E(state)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer2.E(onEvent)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer2.E(selectBottomHomeProvider)) 256 else 128)
    }
    // 0x93 covers bit 0 and the low bit of slots 0–2. The body is skipped only when this gives 146
    // (0x92), that is, each slot at 2, 16 or 128 with bit 0 clear, and composer2.i() is true.
    if ((dirty and 0x93) == 146 && composer2.i()) {
        composer2.M()
    } else {
        if (p_2.H()) {
            p_2.P(2_000_540_616, dirty, -1, "stepcounter.steptracker.pedometer.calorie.ui.main.screen.NewStepPageWeekChart1 (MainHomeWeekItem.kt:127)")
        }
        val chartType = state.chartType
        val context = composer2.L(AndroidCompositionLocals_androidKt.g()) as Context
        composer2.V(-237_095_459)
        var selectedWeekState = composer2.C()
        // Until the pager's page effect calls onWeekSelected, the header reads a default
        // WeekChartItem().
        if (selectedWeekState == m_2.a.a()) {
            selectedWeekState = g4_2.i(WeekChartItem(), null, 2, null)
            composer2.u(selectedWeekState)
        }
        val selectedWeek = selectedWeekState as x1_2
        composer2.P()
        composer2.V(-237_092_805)
        var pagerStateHolder = composer2.C()
        // The holder starts at null, so weekChartHeader gets a null pager state until the pager's
        // first effect stores one.
        if (pagerStateHolder == m_2.a.a()) {
            pagerStateHolder = g4_2.i(null, null, 2, null)
            composer2.u(pagerStateHolder)
        }
        val pagerStateRef = pagerStateHolder as x1_2
        composer2.P()
        val weeks = state.weeks
        composer2.V(-237_090_150)
        val weeksChanged = composer2.U(weeks)
        var emptyState = composer2.C()
        // The emptiness flag is rebuilt only when weeks changes; without that key it would keep
        // the first answer.
        if (weeksChanged || emptyState == m_2.a.a()) {
            emptyState = g4_2.i(state.weeks.isEmpty(), null, 2, null)
            composer2.u(emptyState)
        }
        val isEmptyHolder = emptyState as x1_2
        composer2.P()
        val cardModifier = androidx.compose.foundation.b_2.d(
            k2.g_2.a(
                androidx.compose.foundation.layout.t_2.g(Modifier, 0.0f, 1, null),
                c1.g_2.c(i_2.g(24f))
            ),
            n.a_2.a.I0(),
            null,
            2,
            null
        )
        val start = i_2.g(14f)
        val vertical = 20f
        val top = i_2.g(vertical)
        val bottom = i_2.g(vertical)
        // The insets are uneven: 14 before the content, 8 after it, and 20 above and below.
        val paddedModifier = q_2.l(cardModifier, start, top, i_2.g(8f), bottom)
        val inner = u0.i_2.a(u0.b_2.a.g(), e_2.a.k(), composer2, 0)
        val currentCompositeKeyHash = l1.i_2.a(composer2, 0)
        val currentCompositionLocalMap = composer2.s()
        val modifier3 = androidx.compose.ui.c.e(composer2, paddedModifier)
        val constructor = g_2.I8.a()
        if (composer2.m() !is l1.e_2) {
            l1.i_2.c()
        }
        composer2.J()
        if (composer2.f()) {
            composer2.k(constructor)
        } else {
            composer2.t()
        }
        val composer5 = v4_2.a(composer2)
        v4_2.c(composer5, inner, g_2.I8.c())
        v4_2.c(composer5, currentCompositionLocalMap, g_2.I8.e())
        val function2 = g_2.I8.b()
        if (composer5.f() || composer5.C() != currentCompositeKeyHash) {
            composer5.u(currentCompositeKeyHash)
            composer5.F(currentCompositeKeyHash, function2)
        }
        v4_2.c(composer5, modifier3, g_2.I8.d())
        val modifier4 = q_2.m(Modifier, i_2.g(6f), 0.0f, i_2.g(16f), 0.0f, 10, null)
        // The title, total and average all come from the selected week's range, so they change
        // whenever the pager reports a new week.
        val title = getSelectedItem(selectedWeek).range.label(context)
        val total = getSelectedItem(selectedWeek).range.total(state.chartType)
        val average = getSelectedItem(selectedWeek).range.average(chartType)
        val pagerState = getPagerState(pagerStateRef)
        val headerFlag = state.headerFlag
        val unitLabel = chartUnitLabel(chartType, state.useMetric, state.unitSystem, composer2, 0)
        weekChartHeader(modifier4, title, total, average, unitLabel, pagerState, headerFlag, composer2, 6, 0)
        // The blank box is chartHeight() + chartLabelHeight() tall, the same height as the pager,
        // so the card keeps its size when weeks is empty.
        if (isEmptyState(isEmptyHolder)) {
            composer2.V(-981_443_269)
            f_2.a(
                androidx.compose.foundation.layout.t_2.g(
                    androidx.compose.foundation.layout.t_2.h(
                        Modifier,
                        i_2.g(chartHeight() + chartLabelHeight())
                    ),
                    0.0f,
                    1,
                    null
                ),
                composer2,
                6
            )
            composer2.P()
        } else {
            composer2.V(-981_266_197)
            composer2.V(-724_386_191)
            var onSelectedWeekChange = composer2.C()
            // The callbacks are built once with no key. That is enough because they only capture
            // the two holders, which are never replaced.
            if (onSelectedWeekChange == m_2.a.a()) {
                onSelectedWeekChange = { week: WeekChartItem ->
                    setSelectedWeek(selectedWeek, week)
                }
                composer2.u(onSelectedWeekChange)
            }
            val onWeekSelected = onSelectedWeekChange as (WeekChartItem) -> Unit
            composer2.P()
            composer2.V(-724_384_489)
            var onPagerStateChanged = composer2.C()
            if (onPagerStateChanged == m_2.a.a()) {
                onPagerStateChanged = { pager: c0_2 ->
                    setPagerState(pagerStateRef, pager)
                }
                composer2.u(onPagerStateChanged)
            }
            val onPagerStateChange = onPagerStateChanged as (c0_2) -> Unit
            composer2.P()
            stepWeekViewPager(
                state,
                onEvent,
                onWeekSelected,
                onPagerStateChange,
                selectBottomHomeProvider,
                composer2,
                (0xe and dirty) or 0xd80 or (dirty and 0x70) or (0xe000 and (dirty shl 6))
            )
            composer2.P()
        }
        composer2.V(-724_379_355)
        // The tag row is drawn only when chartType is 0; the group opened before it is closed
        // whether or not the row is drawn.
        if (chartType == 0) {
            bottomTag(Modifier, composer2, 6)
        }
        composer2.P()
        composer2.w()
        if (p_2.H()) {
            p_2.O()
        }
    }
    // The lambda calls newStepPageWeekChart again with the same arguments and with bit 0 of
    // changed forced on.
    composer2.o()?.a { nextComposer: m_2, _: Int ->
        newStepPageWeekChart(state, onEvent, selectBottomHomeProvider, nextComposer, w2_2.a(changed or 1))
    }
}

/**
 * Called from the pager's effect, so the header sees the new pager state on a later pass.
 */
private fun setPagerState(state: x1_2, pagerState: c0_2) {
    state.setValue(pagerState)
}

/**
 * Reads the emptiness flag; this throws if the holder contains a non-Boolean.
 */
private fun isEmptyState(state: x1_2): Boolean {
    return state.getValue_2() as Boolean
}

/**
 * The week pager. It keeps its page in step with selectedDate, reports the visible week upward,
 * and handles back-to-today. Five effects share pagerState and weeks, and scrollingBack keeps a
 * programmatic jump from being logged as a user switch. Each page draws the chart chosen by
 * chartType for weeks[page % weekCount].
 */
private fun stepWeekViewPager(
    state: HomeWeekState,
    onEvent: (HomeEvent) -> Unit,
    onWeekSelected: (WeekChartItem) -> Unit,
    onPagerStateChange: (c0_2) -> Unit,
    selectBottomHomeProvider: () -> Boolean,
    composer: m_2,
    changed: Int
) {
    var dirty = changed
    val composer2 = composer.h(-968_107_950)
    if ((changed and 6) == 0) {
        dirty = (if (composer2.E(state)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer2.E(onEvent)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer2.E(onWeekSelected)) 256 else 128)
    }
    if ((changed and 0xC00) == 0) {
        dirty = dirty or (if (composer2.E(onPagerStateChange)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer2.E(selectBottomHomeProvider)) 16_384 else 8192)
    }
    // 0x2493 covers bit 0 and the low bit of slots 0–4. The body is skipped only on 9362 (0x2492),
    // that is, every slot at its "false" value, and with composer2.i() true.
    if ((dirty and 0x2493) == 9362 && composer2.i()) {
        composer2.M()
    } else {
        if (p_2.H()) {
            p_2.P(-968_107_950, dirty, -1, "stepcounter.steptracker.pedometer.calorie.ui.main.screen.StepWeekViewPager (MainHomeWeekItem.kt:221)")
        }
        // The provider is read once per pass, and the value is captured by every page's chart.
        val selectBottomHome = selectBottomHomeProvider()
        val chartType = state.chartType
        val context = composer2.L(AndroidCompositionLocals_androidKt.g()) as Context
        val weeks = state.weeks
        val weekCount = weeks.size
        val chart3Flag = state.chart3Flag
        // Each chart flag is copied into its own holder, and the holder is rebuilt whenever the
        // matching state flag changes. A false written by the back effect therefore lasts only
        // until that state flag changes again.
        composer2.V(-1_220_612_452)
        val chart3FlagChanged = composer2.a(chart3Flag)
        var chart3FlagState = composer2.C()
        if (chart3FlagChanged || chart3FlagState == m_2.a.a()) {
            chart3FlagState = g4_2.i(state.chart3Flag, null, 2, null)
            composer2.u(chart3FlagState)
        }
        val chart3FlagHolder = chart3FlagState as x1_2
        composer2.P()
        val chart1Flag = state.chart1Flag
        composer2.V(-1_220_608_484)
        val chart1FlagChanged = composer2.a(chart1Flag)
        var chart1FlagState = composer2.C()
        if (chart1FlagChanged || chart1FlagState == m_2.a.a()) {
            chart1FlagState = g4_2.i(state.chart1Flag, null, 2, null)
            composer2.u(chart1FlagState)
        }
        val chart1FlagHolder = chart1FlagState as x1_2
        composer2.P()
        val chart2Flag = state.chart2Flag
        composer2.V(-1_220_604_492)
        val chart2FlagChanged = composer2.a(chart2Flag)
        var chart2FlagState = composer2.C()
        if (chart2FlagChanged || chart2FlagState == m_2.a.a()) {
            chart2FlagState = g4_2.i(state.chart2Flag, null, 2, null)
            composer2.u(chart2FlagState)
        }
        val chart2FlagHolder = chart2FlagState as x1_2
        composer2.P()
        val chart0Flag = state.chart0Flag
        composer2.V(-1_220_600_748)
        val chart0FlagChanged = composer2.a(chart0Flag)
        var chart0FlagState = composer2.C()
        if (chart0FlagChanged || chart0FlagState == m_2.a.a()) {
            chart0FlagState = g4_2.i(state.chart0Flag, null, 2, null)
            composer2.u(chart0FlagState)
        }
        val chart0FlagHolder = chart0FlagState as x1_2
        composer2.P()
        composer2.V(-1_220_596_597)
        var initialPageState = composer2.C()
        // This is computed only on the first pass, with no key; later date changes are handled by
        // the date effect further down.
        if (initialPageState == m_2.a.a()) {
            // Start on the week that contains the selected date.
            val safeWeekIndex: Int = try {
                val selectedMillis = DateUtils.toMillis(state.selectedDate)
                val selectedWeek = weeks.firstOrNull {
                    selectedMillis <= it.range.endTime && it.range.startTime <= selectedMillis
                }
                if (selectedWeek != null) weeks.indexOf(selectedWeek) else -1
            } catch (e: Exception) {
                -1
            }
            initialPageState = if (safeWeekIndex >= 0) {
                l1.t3_2.a(safeWeekIndex)
            } else {
                l1.t3_2.a(0)
            }
            composer2.u(initialPageState)
        }
        val initialPageHolder = initialPageState as u1_2
        composer2.P()
        val initialPage = getPageIndex(initialPageHolder)
        composer2.V(-1_220_572_267)
        val weekCountChanged = composer2.c(weekCount)
        var pageCountState = composer2.C()
        if (weekCountChanged || pageCountState == m_2.a.a()) {
            // The count lambda is rebuilt when weekCount changes, so the pager never reads a size
            // captured from an older list.
            pageCountState = { toIntIdentity(weekCount) }
            composer2.u(pageCountState)
        }
        val pageCount = pageCountState as () -> Int
        composer2.P()
        val pagerState = d0_2.k(initialPage, 0.0f, pageCount, composer2, 48, 0)
        composer2.V(-1_220_570_233)
        // (dirty and 0x1C00) == 2048 means the onPagerStateChange slot holds the value set when E
        // returned true, so a new callback gets a new lambda.
        val pagerCallbackChanged = ((dirty and 0x1C00) == 2048) or composer2.U(pagerState)
        var pagerCallbackEffect = composer2.C()
        if (pagerCallbackChanged || pagerCallbackEffect == m_2.a.a()) {
            val effect: suspend o0_2.() -> Unit = {
                onPagerStateChange(pagerState)
            }
            pagerCallbackEffect = effect
            composer2.u(pagerCallbackEffect)
        }
        composer2.P()
        q0_2.d(pagerState, pagerCallbackEffect as suspend o0_2.() -> Unit, composer2, 0)
        val currentPage = pagerState.u()
        composer2.V(-1_220_566_546)
        // The lambda is rebuilt when weeks, onWeekSelected, pagerState or weekCount changes, so it
        // never indexes an old list with an old size.
        val pageChanged = composer2.E(weeks) or ((dirty and 0x380) == 256) or
                composer2.U(pagerState) or composer2.c(weekCount)
        var pageEffect = composer2.C()
        if (pageChanged || pageEffect == m_2.a.a()) {
            val effect: suspend o0_2.() -> Unit = {
                if (weeks.isNotEmpty()) {
                    try {
                        onWeekSelected(weeks[pagerState.u() % weekCount])
                    } catch (e: Exception) {
                    }
                }
            }
            pageEffect = effect
            composer2.u(pageEffect)
        }
        composer2.P()
        // q0_2.e is given both currentPage and weeks, tying the callback to the page and the list.
        q0_2.e(currentPage, weeks, pageEffect as suspend o0_2.() -> Unit, composer2, 0)
        val isDragged = s0.d_2.a(pagerState.z(), composer2, 0).getValue_2() as Boolean
        composer2.V(-1_220_556_453)
        var syncedDateState = composer2.C()
        if (syncedDateState == m_2.a.a()) {
            // syncedDate starts at the current selectedDate, so the first run of the date effect
            // finds them equal and does not move the pager; the initial page already handles that
            // case.
            syncedDateState = w3_2.a(state.selectedDate)
            composer2.u(syncedDateState)
        }
        val syncedDate = syncedDateState as w1_2
        composer2.P()
        val selectedDate = state.selectedDate
        composer2.V(-1_220_552_546)
        val dateChanged = composer2.E(state) or composer2.E(weeks) or composer2.U(pagerState)
        var dateEffect = composer2.C()
        if (dateChanged || dateEffect == m_2.a.a()) {
            // Follow a newly selected date to the week that contains it.
            val effect: suspend o0_2.() -> Unit = {
                try {
                    // The pager moves only when selectedDate differs from the last date acted on.
                    // A repeat of the same date, or a run caused only by another key, does
                    // nothing.
                    if (getLongValue(syncedDate) != state.selectedDate) {
                        setLongValue(syncedDate, state.selectedDate)
                        val selectedMillis = au.q_2.c(state.selectedDate)
                        // The same inclusive range test as the initial page. With no matching
                        // week, the index is -1 and the pager stays where it is, but syncedDate is
                        // still updated.
                        val targetIndex = weeks.indexOfFirst {
                            selectedMillis <= it.range.endTime && it.range.startTime <= selectedMillis
                        }
                        if (targetIndex >= 0) {
                            pagerState.e0(targetIndex)
                        }
                    }
                } catch (e: Exception) {
                }
            }
            dateEffect = effect
            composer2.u(dateEffect)
        }
        composer2.P()
        q0_2.d(selectedDate, dateEffect as suspend o0_2.() -> Unit, composer2, 0)
        composer2.V(-1_220_536_783)
        var lastWeekMiddleState = composer2.C()
        if (lastWeekMiddleState == m_2.a.a()) {
            // lastWeekMiddle starts as null, so the first settled week is stored without being
            // logged.
            lastWeekMiddleState = g4_2.i(null, null, 2, null)
            composer2.u(lastWeekMiddleState)
        }
        val lastWeekMiddle = lastWeekMiddleState as x1_2
        composer2.P()
        composer2.V(-1_220_534_101)
        var scrollingBackState = composer2.C()
        if (scrollingBackState == m_2.a.a()) {
            // scrollingBack starts false and is true only between a back-to-today jump and the
            // next settled page.
            scrollingBackState = g4_2.i(false, null, 2, null)
            composer2.u(scrollingBackState)
        }
        val scrollingBack = scrollingBackState as x1_2
        composer2.P()
        val key1 = pagerState.u()
        val key2 = pagerState.T()
        composer2.V(-1_220_528_687)
        // isDragged is among the keys, so the settle lambda is rebuilt, and reports fromDrag
        // correctly, when a drag starts or ends.
        val settleChanged = composer2.U(pagerState) or composer2.E(weeks) or composer2.c(weekCount) or
                composer2.E(context) or ((dirty and 0x70) == 32) or composer2.a(isDragged)
        var settleEffect = composer2.C()
        if (settleChanged || settleEffect == m_2.a.a()) {
            // Once the pager settles, log a week switch and report the shown week.
            val effect: suspend o0_2.() -> Unit = {
                try {
                    // The work runs only when pagerState.T() equals pagerState.u(); while the two
                    // differ, nothing is logged or reported.
                    if (pagerState.T() == pagerState.u()) {
                        val week = weeks[pagerState.u() % weekCount]
                        val now = au.q_2.n()
                        val middle = (week.range.startTime + week.range.endTime) / 2
                        // Example: the middles go null, then 1500, then 2500. The first settle
                        // only stores 1500; the second logs home_week_switch unless scrollingBack
                        // is set. Settling again on 2500 does not log.
                        if (getLongState(lastWeekMiddle) != null) {
                            val previous = getLongState(lastWeekMiddle)
                            if ((previous == null || previous != middle) && !getSelectedFlag(scrollingBack)) {
                                EventTracker.logEvent(context, "home_week_switch")
                            }
                        }
                        setLongState(lastWeekMiddle, middle)
                        // Example: with now at 1200 and a range from 1000 to 2000, isCurrentWeek
                        // is true; endTime itself still counts as inside.
                        val isCurrentWeek = now <= week.range.endTime && week.range.startTime <= now
                        onEvent(HomeEvent.WeekChanged(isCurrentWeek = isCurrentWeek, fromDrag = isDragged))
                        // Clearing the flag here ends the back-to-today suppression after exactly
                        // one settled page.
                        setSelectedFlag(scrollingBack, false)
                    }
                } catch (e: Exception) {
                }
            }
            settleEffect = effect
            composer2.u(settleEffect)
        }
        composer2.P()
        q0_2.f(key1, key2, isDragged, settleEffect as suspend o0_2.() -> Unit, composer2, 0)
        val backToToday = state.backToToday
        composer2.V(-1_220_500_675)
        val backChanged = composer2.E(state) or composer2.E(weeks) or composer2.U(pagerState) or
                composer2.E(context) or composer2.U(chart3FlagHolder) or composer2.U(chart1FlagHolder) or
                composer2.U(chart2FlagHolder) or composer2.U(chart0FlagHolder)
        var backEffect = composer2.C()
        if (backChanged || backEffect == m_2.a.a()) {
            val effect: suspend o0_2.() -> Unit = {
                if (state.backToToday == true) {
                    try {
                        val now = au.q_2.n()
                        val currentWeek = weeks.firstOrNull {
                            now <= it.range.endTime && it.range.startTime <= now
                        }
                        val todayIndex = if (currentWeek != null) weeks.indexOf(currentWeek) else -1
                        // The jump happens only when a week containing now exists and the pager is
                        // not already on it. scrollingBack is set before e0 so the settle effect
                        // skips its switch log, because this click logs home_back_click.
                        if (todayIndex >= 0 && pagerState.u() != todayIndex) {
                            setSelectedFlag(scrollingBack, true)
                            EventTracker.logEvent(context, "home_back_click")
                            pagerState.e0(todayIndex)
                        }
                    } catch (e: Exception) {
                    }
                } else if (state.backToToday == false) {
                    // When backToToday is false, all four chart flag holders are set to false, and
                    // the pages' flag providers read those holders.
                    setRangeEnabled(chart3FlagHolder, false)
                    setRangeActive(chart1FlagHolder, false)
                    setFlagValue(chart2FlagHolder, false)
                    setToggleValue(chart0FlagHolder, false)
                }
            }
            backEffect = effect
            composer2.u(backEffect)
        }
        composer2.P()
        q0_2.d(backToToday, backEffect as suspend o0_2.() -> Unit, composer2, 0)
        val stepTarget = state.stepTarget
        composer2.V(-1_220_472_153)
        val stepTargetChanged = composer2.c(stepTarget)
        var stepTargetState = composer2.C()
        if (stepTargetChanged || stepTargetState == m_2.a.a()) {
            // The target is copied into a holder that is rebuilt when state.stepTarget changes;
            // only the step chart reads it.
            stepTargetState = l1.t3_2.a(state.stepTarget)
            composer2.u(stepTargetState)
        }
        val stepTargetHolder = stepTargetState as u1_2
        composer2.P()
        // This height matches the blank box that newStepPageWeekChart draws when weeks is empty.
        val pagerModifier = androidx.compose.foundation.layout.t_2.h(
            androidx.compose.foundation.layout.t_2.g(Modifier, 0.0f, 1, null),
            i_2.g(chartHeight() + chartLabelHeight())
        )
        val flingBehavior = z0.k_2.a.a(pagerState, null, null, null, 0.3f, composer2, (z0.k_2.b shl 15) or 0x6000, 14)
        composer2.V(-1_220_459_872)
        val weeksChanged = composer2.E(weeks)
        var pageKeyState = composer2.C()
        if (weeksChanged || pageKeyState == m_2.a.a()) {
            // Page keys come from averageCalorieAt, which uses the week's middle timestamp. The
            // lambda is rebuilt when weeks changes.
            pageKeyState = { page: Int -> averageCalorieAt(weeks, page) }
            composer2.u(pageKeyState)
        }
        val pageKey = pageKeyState as (Int) -> Any
        composer2.P()
        val pageContent = { _: u_2, page: Int, pageComposer: m_2, pageChanged: Int ->
            if (p_2.H()) {
                p_2.P(-579_215_503, pageChanged, -1, "stepcounter.steptracker.pedometer.calorie.ui.main.screen.StepWeekViewPager.<anonymous> (MainHomeWeekItem.kt:369)")
            }
            val week = weeks[page % weekCount]
            when (chartType) {
                // chartType 3, 1 and 2 each draw weekBarChart with their own data, target and flag
                // holder. Every other value, 0 included, falls to weekStepChart.
                3 -> {
                    pageComposer.V(781_343_762)
                    val fillModifier = androidx.compose.foundation.layout.t_2.e(Modifier, 0.0f, 1, null)
                    val data = week.chart3Data
                    val value = week.range.value(chartType)
                    val dayCount = week.range.dayCount
                    val target = state.chart3Target
                    val chartMode = state.chartMode
                    pageComposer.V(-1_498_802_664)
                    val holderChanged = pageComposer.U(chart3FlagHolder)
                    var flagProvider = pageComposer.C()
                    // The flag lambda is rebuilt only when its holder is replaced, so the chart
                    // always reads the current holder.
                    if (holderChanged || flagProvider == m_2.a.a()) {
                        flagProvider = { isRangeEnabled(chart3FlagHolder) }
                        pageComposer.u(flagProvider)
                    }
                    pageComposer.P()
                    weekBarChart(
                        fillModifier,
                        data,
                        value,
                        dayCount,
                        selectBottomHome,
                        chartType,
                        target,
                        chartMode,
                        flagProvider as () -> Boolean,
                        pageComposer,
                        6
                    )
                    pageComposer.P()
                }
                1 -> {
                    pageComposer.V(782_023_406)
                    val fillModifier = androidx.compose.foundation.layout.t_2.e(Modifier, 0.0f, 1, null)
                    val data = week.chart1Data
                    val value = week.range.value(chartType)
                    val dayCount = week.range.dayCount
                    val target = state.chart1Target
                    val chartMode = state.chartMode
                    pageComposer.V(-1_498_780_749)
                    val holderChanged = pageComposer.U(chart1FlagHolder)
                    var flagProvider = pageComposer.C()
                    if (holderChanged || flagProvider == m_2.a.a()) {
                        flagProvider = { isRangeActive(chart1FlagHolder) }
                        pageComposer.u(flagProvider)
                    }
                    pageComposer.P()
                    weekBarChart(
                        fillModifier,
                        data,
                        value,
                        dayCount,
                        selectBottomHome,
                        chartType,
                        target,
                        chartMode,
                        flagProvider as () -> Boolean,
                        pageComposer,
                        6
                    )
                    pageComposer.P()
                }
                2 -> {
                    pageComposer.V(782_702_709)
                    val fillModifier = androidx.compose.foundation.layout.t_2.e(Modifier, 0.0f, 1, null)
                    val data = week.chart2Data
                    val value = week.range.value(chartType)
                    val dayCount = week.range.dayCount
                    val target = state.chart2Target
                    val chartMode = state.chartMode
                    pageComposer.V(-1_498_758_957)
                    val holderChanged = pageComposer.U(chart2FlagHolder)
                    var flagProvider = pageComposer.C()
                    if (holderChanged || flagProvider == m_2.a.a()) {
                        flagProvider = { getFlagValue(chart2FlagHolder) }
                        pageComposer.u(flagProvider)
                    }
                    pageComposer.P()
                    weekBarChart(
                        fillModifier,
                        data,
                        value,
                        dayCount,
                        selectBottomHome,
                        chartType,
                        target,
                        chartMode,
                        flagProvider as () -> Boolean,
                        pageComposer,
                        6
                    )
                    pageComposer.P()
                }
                else -> {
                    pageComposer.V(783_322_957)
                    val fillModifier = androidx.compose.foundation.layout.t_2.e(Modifier, 0.0f, 1, null)
                    val data = week.stepData
                    // The step chart takes its target from stepTargetHolder rather than from state
                    // directly.
                    val target = getCurrentPage(stepTargetHolder)
                    val useMetric = state.useMetric
                    pageComposer.V(-1_498_741_004)
                    val holderChanged = pageComposer.U(chart0FlagHolder)
                    var flagProvider = pageComposer.C()
                    if (holderChanged || flagProvider == m_2.a.a()) {
                        flagProvider = { getFlagValue(chart0FlagHolder) }
                        pageComposer.u(flagProvider)
                    }
                    pageComposer.P()
                    weekStepChart(
                        fillModifier,
                        data,
                        target,
                        false,
                        selectBottomHome,
                        useMetric,
                        flagProvider as () -> Boolean,
                        pageComposer,
                        3078
                    )
                    pageComposer.P()
                }
            }
            if (p_2.H()) {
                p_2.O()
            }
        }
        // The pager gets the shared pagerState, the fixed-height modifier, the fling behavior,
        // pageKey and the page content.
        z0.m_2.a(
            pagerState,
            pagerModifier,
            null,
            null,
            0,
            0.0f,
            null,
            flingBehavior,
            true,
            false,
            pageKey,
            null,
            null,
            null,
            t1.d_2.e(-579_215_503, true, pageContent),
            composer2,
            100_663_344,
            24_576,
            14_972
        )
        if (p_2.H()) {
            p_2.O()
        }
    }
    // The lambda calls stepWeekViewPager again with the same arguments and with bit 0 of changed
    // forced on.
    composer2.o()?.a { nextComposer: m_2, _: Int ->
        stepWeekViewPager(
            state,
            onEvent,
            onWeekSelected,
            onPagerStateChange,
            selectBottomHomeProvider,
            nextComposer,
            w2_2.a(changed or 1)
        )
    }
}

/**
 * Reads the chart3 flag for the chart's provider; this throws if the holder does not contain a
 * Boolean.
 */
private fun isRangeEnabled(state: x1_2): Boolean {
    return state.getValue_2() as Boolean
}

/**
 * Clears the chart3 flag when backToToday is false.
 */
private fun setRangeEnabled(state: x1_2, value: Boolean) {
    state.setValue(value)
}

/**
 * Reads the chart1 flag for the chart's provider.
 */
private fun isRangeActive(state: x1_2): Boolean {
    return state.getValue_2() as Boolean
}

/**
 * Clears the chart1 flag when backToToday is false.
 */
private fun setRangeActive(state: x1_2, value: Boolean) {
    state.setValue(value)
}

/**
 * Gives the header's title, total and average their week; this throws if the holder contains
 * anything other than a WeekChartItem.
 */
private fun getSelectedItem(state: x1_2): WeekChartItem {
    return state.getValue_2() as WeekChartItem
}

/**
 * Called through onWeekSelected from the pager's page effect.
 */
private fun setSelectedWeek(state: x1_2, week: WeekChartItem) {
    state.setValue(week)
}

/**
 * Returns null until the pager's first effect has stored its state.
 */
private fun getPagerState(state: x1_2): c0_2? {
    return state.getValue_2() as c0_2?
}
