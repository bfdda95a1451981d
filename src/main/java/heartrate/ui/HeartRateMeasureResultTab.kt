/*
 * Draws a three-segment rounded selector for heart rate results. The caller owns the selected
 * index: a tap sends RecordEvent.SwitchTab with the tapped index instead of changing anything
 * here, so the new index only shows once the caller passes it back in as selectedTab. Each
 * segment's label is drawn by SwitchDateItem, which animates its text colour between the checked
 * and unchecked looks. The row, the sliding indicator and each label share the 24dp corner radius
 * and the 36dp height, so the pill sits exactly behind the label.
 */
package heartrate.ui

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
import ui.autosize.AutoSizeConfig
import ui.autosize.AutoSizeText
import heartrate.RecordEvent
import androidx.compose.animation.core.LinearEasing
import app.breath.CustomTab
import app.breath.CustomTabRow
import app.breath.tabIndicatorOffset
import app.theme.AppColors
import app.theme.AppTextStyles

/**
 * selectedTab does two jobs: it places the indicator through tabPositions[selectedTab] and sets
 * each tab's selected and checked flags. It is expected to be 0, 1 or 2, matching the three tabs
 * declared below.
 */
@Composable
fun HeartRateMeasureResultTab(
    modifier: Modifier = Modifier,
    selectedTab: Int,
    onEvent: (RecordEvent) -> Unit,
) {
    CustomTabRow(
        selectedTabIndex = selectedTab,
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(color = AppColors.getGrayThemeColor().copy(0.05f)),
        containerColor = AppColors.getGrayThemeColor().copy(0.05f),
        contentColor = Color.Transparent,
        indicator = { tabPositions ->
            Box(
                modifier = Modifier
                    .tabIndicatorOffset(tabPositions[selectedTab])
                    .fillMaxWidth()
                    .height(36.dp)
                    .background(
                        color = AppColors.indicatorColor,
                        shape = RoundedCornerShape(24.dp)
                    ),
            )
        },
        divider = {},
        tabs = {
            CustomTab(
                selected = selectedTab == 0,
                onClick = {
                    onEvent(RecordEvent.SwitchTab(0))
                },
                content = {
                    SwitchDateItem(text = stringResource(id = R.string.date_tab_first), checked = selectedTab == 0)
                }
            )
            CustomTab(
                selected = selectedTab == 1,
                onClick = {
                    onEvent(RecordEvent.SwitchTab(1))
                },
                content = {
                    SwitchDateItem(text = stringResource(id = R.string.date_tab_second), checked = selectedTab == 1)
                }
            )
            CustomTab(
                selected = selectedTab == 2,
                onClick = {
                    onEvent(RecordEvent.SwitchTab(2))
                },
                content = {
                    SwitchDateItem(text = stringResource(id = R.string.date_tab_third), checked = selectedTab == 2)
                }
            )
        },
    )
}


/**
 * Renders one centred, single-line segment label whose colour follows checked.
 */
@Composable
private fun SwitchDateItem(
    modifier: Modifier = Modifier,
    text: String,
    checked: Boolean,
) {
    // The transition is keyed on checked, so each flip animates the colour from its current value
    // toward the target for the new state.
    val transition = updateTransition(checked, label = "")
    val color by transition.animateColor(
        transitionSpec = {
            // Becoming checked fades in after a short delay; becoming unchecked fades out right away
            if (false isTransitioningTo true) {
                // For example, on a tap from tab 0 to tab 1, tab 0's label reaches the grey within
                // 100 ms. Tab 1's label starts at 100 ms and reaches the checked colour at 250 ms.
                tween(
                    durationMillis = 150,
                    delayMillis = 100,
                    easing = LinearEasing,
                )
            } else {
                tween(
                    durationMillis = 100,
                    easing = LinearEasing,
                )
            }
        }, label = ""
    ) { isChecked ->
        if (isChecked) AppColors.checkedTextColor else AppColors.getGrayThemeColor().copy(0.5f)
    }

    // The 36dp height matches the indicator box, so the centred text lines up over the pill.
    Box(
        modifier = modifier
            .padding(horizontal = 10.dp)
            .fillMaxWidth()
            .height(36.dp),
        contentAlignment = Alignment.Center
    ) {
        // Only the colour animates. The style switches at once when checked changes, and both
        // styles are forced to 15sp so the two states begin from the same font size.
        AutoSizeText(
            text = text,
            modifier = Modifier,
            color = color,
            textAlign = TextAlign.Center,
            softWrap = false,
            style = if (checked) {
                AppTextStyles.checkedLabel.copy(fontSize = 15.sp)
            } else {
                AppTextStyles.uncheckedLabel.copy(fontSize = 15.sp)
            },
            sizeConfig = AutoSizeConfig(),
        )
    }
}
