/*
 * Draws a three-tab bottom bar in which each item stacks an icon over its label, with an optional
 * badge on the third item. MainBottomTab gives each item its position, whether that position
 * equals selectedTab, and its callbacks. MainBottomTabItem measures its own width to size the
 * ripple and sends taps through dispatchTabSelect. A tap on an unselected tab sends
 * ViewEvent.PositionChanged, while a tap on the already selected tab runs that item's onClick,
 * which only the first tab wires to stepTabRepeatClick.
 */
package app.home

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ripple
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.main.ViewEvent
import app.theme.AppColors
import app.theme.AppTypography
import app.util.pxToDp

@Composable
fun MainBottomTab(
    modifier: Modifier = Modifier,
    selectedTab: Int,
    onEvent: (ViewEvent) -> Unit,
    isSmall: Boolean,
    showBadge: Boolean,
    stepTabRepeatClick: () -> Unit,
) {
    // The bar is 64dp tall when isSmall is set and 80dp otherwise, and each item takes weight 1f,
    // so the three share the width equally.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(if (isSmall) 64.dp else 80.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        MainBottomTabItem(
            modifier = Modifier.weight(1f),
            tabPosition = 0,
            selected = selectedTab == 0,
            iconRes = DrawableIds.stepTabIcon,
            labelRes = ResourceIds.stepTabLabel,
            onEvent = onEvent,
            onClick = stepTabRepeatClick,
            showBadge = false
        )
        // This tab and the third pass an empty onClick, so tapping either while it is selected
        // does nothing.
        MainBottomTabItem(
            modifier = Modifier.weight(1f),
            tabPosition = 1,
            selected = selectedTab == 1,
            iconRes = DrawableIds.secondTabIcon,
            labelRes = ResourceIds.secondTabLabel,
            onEvent = onEvent,
            onClick = {},
            showBadge = false
        )
        // Only this item forwards showBadge, and the other two always pass false.
        MainBottomTabItem(
            modifier = Modifier.weight(1f),
            tabPosition = 2,
            selected = selectedTab == 2,
            iconRes = DrawableIds.thirdTabIcon,
            labelRes = ResourceIds.thirdTabLabel,
            onEvent = onEvent,
            onClick = {},
            showBadge = showBadge
        )
    }
}

@Composable
private fun MainBottomTabItem(
    modifier: Modifier,
    tabPosition: Int,
    selected: Boolean,
    @DrawableRes iconRes: Int,
    @StringRes labelRes: Int,
    onEvent: (ViewEvent) -> Unit,
    onClick: () -> Unit,
    showBadge: Boolean,
) {
    // Holds the last measured width in pixels and stays 0 until onSizeChanged reports, so the
    // ripple radius is half the width, for example 100px for a 200px-wide item, converted to dp.
    var widthPx by remember { mutableIntStateOf(0) }

    ConstraintLayout(modifier = modifier
        .fillMaxSize()
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = ripple(
                bounded = true,
                radius = pxToDp(widthPx / 2f),
            ),
        ) {
            dispatchTabSelect(selected, onEvent, tabPosition, onClick)
        }
        .onSizeChanged {
            widthPx = it.width
        }) {
        val (icon, label, badge) = createRefs()
        // New helper objects are built each time this content runs, and each only holds the
        // reference it links against.
        val rememberedIconConstraints = IconConstraints(label)
        val rememberedLabelConstraints = LabelConstraints(icon)
        val rememberedBadgeConstraints = BadgeConstraints(icon)
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .constrainAs(icon) {
                    // Links the icon's bottom to the label's top with a 6dp margin and centres the
                    // icon horizontally.
                    rememberedIconConstraints.applyIconConstraints(this)
                },
            tint = if (selected) {
                AppColors.contentColor()
            } else {
                AppColors.contentColor().copy(alpha = 0.4f)
            }
        )
        Text(
            modifier = Modifier
                .constrainAs(label) {
                    rememberedLabelConstraints.applyLabelConstraints(this)
                },
            text = stringResource(id = labelRes),
            style = if (selected) {
                AppTypography.selectedLabel.copy(
                    color = AppColors.contentColor(),
                    fontSize = 14.sp
                )
            } else {
                AppTypography.label.copy(
                    color = AppColors.contentColor().copy(alpha = 0.4f),
                    fontSize = 14.sp
                )
            }
        )
        // When showBadge is false no badge is composed, and the badge reference stays unused.
        if (showBadge) {
            TabBadge(
                modifier = Modifier
                    .constrainAs(badge) {
                        rememberedBadgeConstraints.applyBadgeConstraints(this)
                    }
            )
        }
        // The packed chain keeps icon and label together and centres the pair vertically in the
        // item, with the icon's 6dp margin as the gap between them.
        createVerticalChain(icon, label, chainStyle = ChainStyle.Packed)
    }
}

/**
 * The outcome depends only on selected: tapping tab 0 while it is shown calls stepTabRepeatClick,
 * while tapping tab 1 while tab 0 is shown sends PositionChanged with position 1.
 */
private fun dispatchTabSelect(
    selected: Boolean,
    onEvent: (ViewEvent) -> Unit,
    position: Int,
    onClick: () -> Unit
) {
    if (!selected) {
        onEvent(
            ViewEvent.PositionChanged(
                position = position,
            )
        )
    } else {
        onClick.invoke()
    }
}
