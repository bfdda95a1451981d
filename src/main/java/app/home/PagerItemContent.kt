/*
 * Renders one page of a pager by picking a composable for the page's DayPageItem. The step-panel
 * flag is checked first, then state.currentPage values 2, 1 and 3. Within each mode, the current
 * day gets a panel fed by live state providers, while other days get a common item that is handed
 * the item directly. The Compose runtime calls invoke as the pager's page content, passing the
 * composer and change bits. Every branch opens and closes its own replaceable group, so switching
 * branches replaces the previous slot contents rather than reusing them. All mutable states are
 * owned by the caller; this class only reads them.
 */
package app.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import app.main.DayPageItem
import app.main.MainHomeState
import kotlin.math.absoluteValue

/**
 * Holds everything a page needs as constructor values, so a single instance can serve as the
 * content lambda for every page. startScaleA and startScaleB are the scale and alpha a page has
 * when it is a full page or more away from center. The float, int and flag states are forwarded
 * untouched to the current-day panels.
 */
internal class PagerItemContent(
    private val pageCount: Int,
    private val pagerState: PagerState,
    private val startScaleA: Float,
    private val startScaleB: Float,
    private val items: List<DayPageItem>,
    private val state: MainHomeState,
    private val onClick: (String) -> Unit,
    private val onAction: () -> Unit,
    private val selectedIndex: MutableIntState,
    private val stepPanelState: MutableState<Boolean>,
    private val panelFlagState: MutableState<Boolean>,
    private val stepTodayState: MutableState<Boolean>,
    private val floatA: MutableFloatState,
    private val floatB: MutableFloatState,
    private val floatC: MutableFloatState,
    private val floatD: MutableFloatState,
    private val intA: MutableIntState,
    private val intB: MutableIntState,
    private val stepExtraState: MutableState<Boolean>,
    private val timeTodayState: MutableState<Boolean>,
    private val intC: MutableIntState,
    private val flagJ: MutableState<Boolean>,
    private val flagK: MutableState<Boolean>,
    private val floatE: MutableFloatState,
    private val flagL: MutableState<Boolean>,
    private val flagM: MutableState<Boolean>,
    private val floatF: MutableFloatState,
    private val flagN: MutableState<Boolean>
) : Function4<PagerScope, Int, Composer, Int, Unit> {
    /**
     * page is the pager's raw page number, which may exceed the item count. changed is accepted
     * but not consulted here.
     */
    override fun invoke(scope: PagerScope, page: Int, composer: Composer, changed: Int) {
        // Wraps the raw page into the item list, so page 7 with pageCount 5 selects items[2].
        // items must hold at least pageCount entries, and a pageCount of zero throws
        // ArithmeticException from the Int remainder.
        val pageIndex = page % pageCount
        // Distance in pages between this page and the pager's visual position: with currentPage 3
        // and offset fraction 0.25, page 4 gives |3 - 4 + 0.25| = 0.75. It uses the raw page
        // rather than pageIndex, so wrapped copies of the same item are measured separately.
        val distanceToPageCenter = (pagerState.currentPage - page + pagerState.currentPageOffsetFraction).absoluteValue
        // Clamping makes scale run from 1 at the center down to 0 for any page one or more pages
        // away; the example above yields 0.25.
        val scale = 1f - distanceToPageCenter.coerceIn(0f, 1f)
        // Pages shrink and fade with their distance from the center only while the selected page is the settled one
        val scaleA = if (getSelectedPage(selectedIndex) == pagerState.settledPage) {
            // Linear blend from startScaleA at scale 0 up to 1 at scale 1; with startScaleA 0.8
            // and scale 0.25 this gives 0.8 + 0.2 * 0.25 = 0.85.
            startScaleA + (1 - startScaleA) * scale
        } else 1f
        // Same blend for the alpha factor. When the condition fails, both factors are 1, so pages
        // show at full size and full opacity.
        val scaleB = if (getSelectedPage(selectedIndex) == pagerState.settledPage) {
            startScaleB + (1 - startScaleB) * scale
        } else 1f
        val dayPageItem = items[pageIndex]
        // The step-panel flag takes precedence over state.currentPage, so when it is set the step
        // items are shown whatever page value state holds.
        if (isStepPanel(stepPanelState)) {
            // Each branch has a distinct group key, paired with the endReplaceableGroup at the
            // branch's end, which lets Compose tell the branches apart; an unbalanced start/end
            // pair would corrupt the composition.
            composer.startReplaceableGroup(1831965425)
            if (dayPageItem.isCurrentDay()) {
                composer.startReplaceableGroup(1831983777)
                // Live values are passed as lambdas so they are read where the callee invokes them
                // rather than when this page composes. isPanelFlag is evaluated here and passed as
                // a plain value.
                MainHomeStepTodayItem(
                    Modifier
                        .padding(top = 74.dp)
                        .padding(horizontal = 20.dp)
                        .fillMaxWidth()
                        .graphicsLayer {
                            // Scaling through graphicsLayer changes only drawing, so the page
                            // keeps its laid-out size and neighbouring pages do not shift while it
                            // shrinks.
                            scaleX = scaleA
                            scaleY = scaleA
                        }
                        .alpha(scaleB),
                    state,
                    onClick,
                    { dayPageItem },
                    { stepTodayState.value },
                    { floatA.floatValue },
                    { floatB.floatValue },
                    { floatC.floatValue },
                    { floatD.floatValue },
                    { intA.intValue },
                    { intB.intValue },
                    { stepExtraState.value },
                    onAction,
                    isPanelFlag(panelFlagState),
                    composer,
                    920346624,
                    54
                )
                // Ends the inner current-day group before the outer step group is closed at the
                // end of the branch.
                composer.endReplaceableGroup()
            } else {
                composer.startReplaceableGroup(1833763983)
                // Other days get the item itself rather than a provider, along with the same
                // modifier chain, so they shrink and fade exactly like the current-day panel.
                stepDayCommonItem(
                    Modifier
                        .padding(top = 74.dp)
                        .padding(horizontal = 20.dp)
                        .fillMaxWidth()
                        .graphicsLayer {
                            scaleX = scaleA
                            scaleY = scaleA
                        }
                        .alpha(scaleB),
                    dayPageItem,
                    onClick,
                    state,
                    isPanelFlag(panelFlagState),
                    composer,
                    0
                )
                composer.endReplaceableGroup()
            }
            // Closes the outer step-panel group after whichever inner group ran.
            composer.endReplaceableGroup()
        } else if (state.currentPage == 2) {
            // Mode 2 mirrors the step branch, but its current-day panel reads intC and flagJ and
            // takes onClick before the panel flag.
            composer.startReplaceableGroup(1834545121)
            if (dayPageItem.isCurrentDay()) {
                composer.startReplaceableGroup(1834563287)
                timeTodayTopPanel(
                    Modifier
                        .padding(top = 74.dp)
                        .padding(horizontal = 20.dp)
                        .fillMaxWidth()
                        .graphicsLayer {
                            scaleX = scaleA
                            scaleY = scaleA
                        }
                        .alpha(scaleB),
                    state,
                    { dayPageItem },
                    { timeTodayState.value },
                    { floatA.floatValue },
                    { floatB.floatValue },
                    { floatC.floatValue },
                    { floatD.floatValue },
                    { intC.intValue },
                    { flagJ.value },
                    onClick,
                    isPanelFlag(panelFlagState),
                    onAction,
                    composer,
                    920349696,
                    0
                )
                composer.endReplaceableGroup()
            } else {
                composer.startReplaceableGroup(1836230250)
                timeTodayTopCommonItem(
                    Modifier
                        .padding(top = 74.dp)
                        .padding(horizontal = 20.dp)
                        .fillMaxWidth()
                        .graphicsLayer {
                            scaleX = scaleA
                            scaleY = scaleA
                        }
                        .alpha(scaleB),
                    state,
                    dayPageItem,
                    onClick,
                    isPanelFlag(panelFlagState),
                    composer,
                    0
                )
                composer.endReplaceableGroup()
            }
            composer.endReplaceableGroup()
        } else if (state.currentPage == 1) {
            // Mode 1 uses floatE, flagK and flagL in place of the time-mode extras. The shared
            // floatA to floatD providers are passed in the same order in every current-day panel.
            composer.startReplaceableGroup(1837021680)
            if (dayPageItem.isCurrentDay()) {
                composer.startReplaceableGroup(1837039753)
                calorieTodayTopPanel(
                    Modifier
                        .padding(top = 74.dp)
                        .padding(horizontal = 20.dp)
                        .fillMaxWidth()
                        .graphicsLayer {
                            scaleX = scaleA
                            scaleY = scaleA
                        }
                        .alpha(scaleB),
                    state,
                    { dayPageItem },
                    { flagK.value },
                    { floatA.floatValue },
                    { floatB.floatValue },
                    { floatC.floatValue },
                    { floatD.floatValue },
                    { floatE.floatValue },
                    { flagL.value },
                    onClick,
                    isPanelFlag(panelFlagState),
                    onAction,
                    composer,
                    920349696,
                    0
                )
                composer.endReplaceableGroup()
            } else {
                composer.startReplaceableGroup(1838720263)
                calorieTodayTopCommonItem(
                    Modifier
                        .padding(top = 74.dp)
                        .padding(horizontal = 20.dp)
                        .fillMaxWidth()
                        .graphicsLayer {
                            scaleX = scaleA
                            scaleY = scaleA
                        }
                        .alpha(scaleB),
                    state,
                    dayPageItem,
                    onClick,
                    isPanelFlag(panelFlagState),
                    composer,
                    0
                )
                composer.endReplaceableGroup()
            }
            composer.endReplaceableGroup()
        } else if (state.currentPage == 3) {
            // Mode 3 uses floatF, flagM and flagN; otherwise it matches modes 1 and 2 argument for
            // argument.
            composer.startReplaceableGroup(1839514731)
            if (dayPageItem.isCurrentDay()) {
                composer.startReplaceableGroup(1839532773)
                distanceTodayTopPanel(
                    Modifier
                        .padding(top = 74.dp)
                        .padding(horizontal = 20.dp)
                        .fillMaxWidth()
                        .graphicsLayer {
                            scaleX = scaleA
                            scaleY = scaleA
                        }
                        .alpha(scaleB),
                    state,
                    { dayPageItem },
                    { flagM.value },
                    { floatA.floatValue },
                    { floatB.floatValue },
                    { floatC.floatValue },
                    { floatD.floatValue },
                    { floatF.floatValue },
                    { flagN.value },
                    onClick,
                    isPanelFlag(panelFlagState),
                    onAction,
                    composer,
                    920349696,
                    0
                )
                composer.endReplaceableGroup()
            } else {
                composer.startReplaceableGroup(1841217158)
                DistanceTodayTopCommonItem(
                    Modifier
                        .padding(top = 74.dp)
                        .padding(horizontal = 20.dp)
                        .fillMaxWidth()
                        .graphicsLayer {
                            scaleX = scaleA
                            scaleY = scaleA
                        }
                        .alpha(scaleB),
                    state,
                    dayPageItem,
                    onClick,
                    isPanelFlag(panelFlagState),
                    composer,
                    0
                )
                composer.endReplaceableGroup()
            }
            composer.endReplaceableGroup()
        } else {
            // Any other currentPage value still opens and closes a group with its own key, so the
            // page renders nothing while the slot table stays balanced.
            composer.startReplaceableGroup(1841873986)
            composer.endReplaceableGroup()
        }
    }
}
