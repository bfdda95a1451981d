package app.home

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.breath.CustomTab
import app.breath.CustomTabRow
import app.breath.tabIndicatorOffset
import app.main.ViewEvent
import ui.autosize.AutoSizeConfig
import ui.autosize.AutoSizeText
import app.theme.AppColors
import app.theme.AppTextStyles
import n0.f0_2

/**
 * Renders the main home date tab.
 *
 * @param modifier Modifier for the composable.
 * @param selectedIndex The index of the selected tab.
 * @param onEvent Callback function to handle view events.
 * @param doubleClick Invoked before the event when a tab's click reports a double click.
 */
@Composable
fun MainHomeDateTab(
    modifier: Modifier = Modifier,
    selectedIndex: Int,
    onEvent: (ViewEvent) -> Unit,
    doubleClick:()->Unit
) {
    // The indicator reads tabPositions[selectedIndex], so selectedIndex must be 0, 1 or 2, or this
    // throws. Every click, single or double, sends SwitchDateTab with that tab's index, and
    // doubleClick runs first.
    CustomTabRow(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(AppColors.textPrimary().copy(alpha = 0.05f)),
        selectedTabIndex = selectedIndex,
        containerColor = AppColors.textPrimary().copy(alpha = 0.05f),
        selectedContentColor = Color.Transparent,
        indicator = { tabPositions ->
            Box(
                modifier = Modifier
                    .tabIndicatorOffset(tabPositions[selectedIndex])
                    .fillMaxWidth()
                    .height(36.dp)
                    .background(AppColors.tabIndicator(), RoundedCornerShape(24.dp))
            )
        },
        divider = {},
        tabs = {
            CustomTab(
                selected = selectedIndex == 0,
                onClick = { isDoubleClick ->
                    if (isDoubleClick) doubleClick()
                    onEvent(ViewEvent.SwitchDateTab(0))
                }
            ) {
                // Each tab hardcodes its position in both the selected check and the SwitchDateTab
                // index, so reordering tabs means changing both.
                SwitchDateItem(
                    text = stringResource(R.string.app_old_tab_title),
                    selected = selectedIndex == 0
                )
            }
            CustomTab(
                selected = selectedIndex == 1,
                onClick = { isDoubleClick ->
                    if (isDoubleClick) doubleClick()
                    onEvent(ViewEvent.SwitchDateTab(1))
                }
            ) {
                SwitchDateItem(
                    text = stringResource(R.string.app_new_tab_title),
                    selected = selectedIndex == 1
                )
            }
            CustomTab(
                selected = selectedIndex == 2,
                onClick = { isDoubleClick ->
                    if (isDoubleClick) doubleClick()
                    onEvent(ViewEvent.SwitchDateTab(2))
                }
            ) {
                SwitchDateItem(
                    text = stringResource(R.string.app_composition_records),
                    selected = selectedIndex == 2
                )
            }
        }
    )
}

/**
 * Renders a single switch date item in the main home date tab.
 *
 * @param text The text to display in the switch date item.
 * @param selected Whether the switch date item is selected.
 */
@Composable
private fun SwitchDateItem(
    modifier: Modifier = Modifier,
    text: String,
    selected: Boolean
) {
    // Choose the color based on the selection state
    val transition = updateTransition(selected, label = "")
    val textColor by transition.animateColor(
        transitionSpec = {
            if (false isTransitioningTo true) {
                // Unselected-to-selected waits 100 ms and then runs for 150 ms, so the newly
                // selected label recolors after the old one has faded.
                tween(durationMillis = 150, delayMillis = 100, easing = f0_2.d())
            }
            else {
                // Selected-to-unselected starts at once and lasts 100 ms, which matches the 100 ms
                // delay in the other direction.
                tween(
                    durationMillis = 100,
                    easing = f0_2.d()
                )
            }
        },
        label = ""
    ) { if (it) AppColors.selectedText() else AppColors.textPrimary().copy(alpha = .5f) }
    // The 36 dp height equals the indicator's height, so the centered label sits inside the
    // indicator.
    Box(
        modifier = modifier
            .padding(horizontal = 10.dp)
            .fillMaxWidth()
            .height(36.dp),
        contentAlignment = Alignment.Center
    ) {
        // Only the color animates; the text style switches instantly on selection. softWrap =
        // false keeps the label on one line, and AutoSizeMode.Fit handles the width.
        AutoSizeText(
            modifier = Modifier,
            text = text,
            textAlign = TextAlign.Center,
            color = textColor,
            softWrap = false,
            style = if (selected) AppTextStyles.selected.copy(fontSize = 15.sp) else AppTextStyles.normal.copy(fontSize = 15.sp),
            sizeConfig = AutoSizeConfig(),
        )
    }
}
