/*
 * Runs one full pass of a five-section layout on the given composer: a top section fed by
 * data.summary, a summary section, two range sections sharing data, the current range and
 * actionSource, and a footer text that runs onItemClick. Each section is placed through
 * layoutScope.l with its own reference. Its constraint block is built from the previous section's
 * reference. Blocks are stored through the composer and rebuilt only when what they capture
 * changes.
 */
package app.ads2

import a4.j_2
import a4.k_2
import androidx.compose.foundation.layout.q_2
import androidx.compose.runtime.MutableState
import androidx.compose.ui.d_2
import app.attrs.StringDecoder
import app.attrs.Strings
import app.forecast.model.WeatherPanelData
import app.theme.AppColors
import app.theme.AppTypography
import g4.h_2
import g4.o_2
import j1.s2_2
import k3.g_2
import l1.m_2
import l1.p_2
import l1.q0_2
import l1.r4_2
import n2.v1_2
import p3.y0_2

class SliderContent(
    private val contentState: MutableState<Unit>,
    private val layoutScope: o_2,
    private val onHelpersChanged: () -> Unit,
    private val data: WeatherPanelData,
    private val onItemClick: (Any?) -> Unit,
    private val actionSource: r4_2<*>,
    private val rangeState: MutableState<Pair<Any?, Any?>>,
    private val firstValueState: MutableState<Any?>,
    private val secondValueState: MutableState<Any?>,
) : (m_2, Int) -> Unit {

    /**
     * The casts of C() results below check only that the value is a function of the right arity,
     * not its parameter types.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: m_2, changed: Int) {
        StringDecoder.a("", "")
        // This branch runs only when the two low bits of changed equal 2 and composer.i() is true.
        // For example, changed 6 gives 6 and 3 = 2, which can skip. Changed 5 gives 1, which
        // always takes the full path.
        if ((changed and 3) == 2 && composer.i()) {
            composer.M()
        } else {
            // P here and O at the very end share the p_2.H() guard, so they either both run or
            // neither does.
            if (p_2.H()) {
                p_2.P(1200550679, changed, -1, StringDecoder.a("", ""))
            }
            contentState.value = Unit
            // Kept to detect a helper change made during this pass
            val helpersHash = layoutScope.i()
            // i() is read before j() runs, so any change made by j() itself also counts as a
            // change at the final check.
            layoutScope.j()
            val scope = layoutScope
            // This is matched by the P() after the footer text. Each inner V(key) is closed by
            // exactly one P() before the next V, so adding a cached block means adding both calls.
            composer.V(1643414621)
            // Five references come back. Each section gets one, and every constraint block after
            // the top one is built from the previous section's reference, chaining first to fifth.
            val references = scope.n()
            val first = references.a()
            val second = references.b()
            val third = references.c()
            val fourth = references.d()
            val fifth = references.e()
            val modifierCompanion = d_2.a_5
            val padding = 20f

            val topModifier = q_2.k(modifierCompanion, c4.i_2.g(padding), 0.0f, 2, null)
            composer.V(-778265013)
            var topBlock = composer.C()
            val composerCompanion = m_2.a
            // The value from C() is kept unless it is the very object m_2.a.a() returns. Only then
            // is TopConstraints assigned and passed to u(). It captures nothing, so no further
            // check is needed.
            if (topBlock === composerCompanion.a()) {
                topBlock = TopConstraints
                composer.u(topBlock)
            }
            val topConstraints = topBlock as (h_2) -> Unit
            composer.P()
            TopSection(scope.l(topModifier, first, topConstraints), data.summary, onItemClick, composer, 0)

            val secondModifier = q_2.k(modifierCompanion, c4.i_2.g(padding), 0.0f, 2, null)
            composer.V(-778251154)
            // A true U(first) forces a fresh SecondRowConstraints even when C() gave a stored
            // block, so no block keeps an older first reference. Each block below that captures a
            // value follows the same rule.
            val firstChanged = composer.U(first)
            var secondBlock = composer.C()
            if (firstChanged || secondBlock === composerCompanion.a()) {
                secondBlock = SecondRowConstraints(first)
                composer.u(secondBlock)
            }
            val secondConstraints = secondBlock as (h_2) -> Unit
            composer.P()
            SummarySection(scope.l(secondModifier, second, secondConstraints), data, composer, 0)

            val thirdBase = q_2.k(modifierCompanion, c4.i_2.g(padding), 0.0f, 2, null)
            composer.V(-778238508)
            val secondChanged = composer.U(second)
            var thirdBlock = composer.C()
            if (secondChanged || thirdBlock === composerCompanion.a()) {
                thirdBlock = ThirdRowConstraints(second)
                composer.u(thirdBlock)
            }
            val thirdConstraints = thirdBlock as (h_2) -> Unit
            composer.P()
            val thirdModifier = scope.l(thirdBase, third, thirdConstraints)
            val firstData = data
            // rangeState.value is read on every full pass and passed on as a plain value. Both
            // range sections get the same pair.
            val firstRange = rangeState.value
            composer.V(-778229293)
            val firstSourceChanged = composer.U(actionSource)
            var firstActionBlock = composer.C()
            if (firstSourceChanged || firstActionBlock === composerCompanion.a()) {
                firstActionBlock = FirstRangeAction(actionSource)
                composer.u(firstActionBlock)
            }
            val firstAction = firstActionBlock as () -> Unit
            composer.P()
            composer.V(-778226186)
            // FirstRangeUpdate is built only when C() gives the marker, with no U() check. Later
            // passes keep the block first built with firstValueState. SecondRangeUpdate below
            // works the same way.
            var firstUpdateBlock = composer.C()
            if (firstUpdateBlock === composerCompanion.a()) {
                firstUpdateBlock = FirstRangeUpdate(firstValueState)
                composer.u(firstUpdateBlock)
            }
            val firstUpdate = firstUpdateBlock as (Any?) -> Unit
            composer.P()
            FirstRangeSection(thirdModifier, firstData, firstRange, firstAction, firstUpdate, composer, 24576)

            val fourthBase = q_2.k(modifierCompanion, c4.i_2.g(padding), 0.0f, 2, null)
            composer.V(-778218247)
            val thirdChanged = composer.U(third)
            var fourthBlock = composer.C()
            if (thirdChanged || fourthBlock === composerCompanion.a()) {
                fourthBlock = FourthRowConstraints(third)
                composer.u(fourthBlock)
            }
            val fourthConstraints = fourthBlock as (h_2) -> Unit
            composer.P()
            val fourthModifier = scope.l(fourthBase, fourth, fourthConstraints)
            val secondData = data
            val secondRange = rangeState.value
            composer.V(-778208877)
            val secondSourceChanged = composer.U(actionSource)
            var secondActionBlock = composer.C()
            if (secondSourceChanged || secondActionBlock === composerCompanion.a()) {
                secondActionBlock = SecondRangeAction(actionSource)
                composer.u(secondActionBlock)
            }
            val secondAction = secondActionBlock as () -> Unit
            composer.P()
            composer.V(-778205770)
            var secondUpdateBlock = composer.C()
            if (secondUpdateBlock === composerCompanion.a()) {
                secondUpdateBlock = SecondRangeUpdate(secondValueState)
                composer.u(secondUpdateBlock)
            }
            val secondUpdate = secondUpdateBlock as (Any?) -> Unit
            composer.P()
            SecondRangeSection(fourthModifier, secondData, secondRange, secondAction, secondUpdate, composer, 24576)

            // On top of the shared 20f value, the footer modifier passes 83f through c4.i_2.g as
            // the fourth of q_2.m's float arguments.
            val footerBase = q_2.m(
                q_2.k(modifierCompanion, c4.i_2.g(padding), 0.0f, 2, null),
                0.0f, 0.0f, 0.0f, c4.i_2.g(83f), 7, null,
            )
            composer.V(-778197063)
            val fourthChanged = composer.U(fourth)
            var footerBlock = composer.C()
            if (fourthChanged || footerBlock === composerCompanion.a()) {
                footerBlock = FooterConstraints(fourth)
                composer.u(footerBlock)
            }
            val footerConstraints = footerBlock as (h_2) -> Unit
            composer.P()
            val footerModifier = scope.l(footerBase, fifth, footerConstraints)
            composer.V(-778189885)
            // This is the same onItemClick that TopSection receives, so both reach one callback. A
            // new onItemClick rebuilds FooterClick.
            val clickChanged = composer.U(onItemClick)
            var clickBlock = composer.C()
            if (clickChanged || clickBlock === composerCompanion.a()) {
                clickBlock = FooterClick(onItemClick)
                composer.u(clickBlock)
            }
            val footerAction = clickBlock as () -> Unit
            composer.P()
            val clickableModifier = e2.a_2.b(footerModifier, false, null, null, footerAction, 7, null)
            val label = g_2.b(Strings.footerLabel, composer, 0)
            val style = y0_2.e(
                AppTypography.bodyStyle(),
                v1_2.k(AppColors.baseText(), 0.5f, 0.0f, 0.0f, 0.0f, 14, null),
                c4.y_2.g(15),
                null, null, null, null, null, 0L, null, null, null, 0L,
                k_2.b.d(),
                null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16773116, null,
            )
            s2_2.b(
                label, clickableModifier, 0L, 0L, null, null, null, 0L, null,
                j_2.h(j_2.b.a()),
                0L, 0, false, 0, 0, null, style, composer, 0, 0, 65020,
            )
            composer.P()
            // This runs after every section has been placed. Only a difference from the earlier
            // value hands onHelpersChanged to q0_2.h.
            if (layoutScope.i() != helpersHash) {
                q0_2.h(onHelpersChanged, composer, 6)
            }
            if (p_2.H()) {
                p_2.O()
            }
        }
    }
}
