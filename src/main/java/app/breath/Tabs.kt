package app.breath

import android.os.SystemClock
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.Constraints
import app.breath.TabRowDefaults.tabIndicatorOffset1

/** Moves a tab-row indicator under the given tab, animating its offset and width. */
fun Modifier.tabIndicatorOffset(currentTabPosition: TabPositionAlt): Modifier = tabIndicatorOffset1(currentTabPosition)

/**
 * A row of equally wide tabs with an indicator behind the selected one. indicator gets every tab's
 * position; divider is drawn along the bottom.
 */
@Composable
fun CustomTabRow(
    selectedTabIndex: Int,
    modifier: Modifier = Modifier,
    containerColor: Color = Color.Transparent,
    contentColor: Color = LocalContentColor.current,
    selectedContentColor: Color = contentColor,
    indicator: @Composable (tabPositions: List<TabPositionAlt>) -> Unit = { positions ->
        if (selectedTabIndex in positions.indices) {
            TabRowDefaults.Indicator(Modifier.tabIndicatorOffset(positions[selectedTabIndex]))
        }
    },
    divider: @Composable () -> Unit = { TabRowDefaults.Divider() },
    tabs: @Composable () -> Unit,
) {
    Box(modifier.fillMaxWidth().background(containerColor)) {
        CompositionLocalProvider(LocalContentColor provides selectedContentColor) {
            SubcomposeLayout(Modifier.fillMaxWidth()) { constraints ->
                val tabMeasurables = subcompose("tabs", tabs)
                val tabCount = tabMeasurables.size
                val tabWidth = if (tabCount > 0) constraints.maxWidth / tabCount else 0
                val tabPlaceables = tabMeasurables.map {
                    it.measure(constraints.copy(minWidth = tabWidth, maxWidth = tabWidth))
                }
                val height = tabPlaceables.maxOfOrNull { it.height } ?: 0
                val positions = List(tabCount) { index ->
                    TabPositionAlt(left = (tabWidth * index).toDp(), width = tabWidth.toDp())
                }
                layout(constraints.maxWidth, height) {
                    // The indicator is placed first, so the tabs draw over it.
                    subcompose("indicator") { indicator(positions) }.forEach {
                        it.measure(Constraints.fixed(constraints.maxWidth, height)).placeRelative(0, 0)
                    }
                    tabPlaceables.forEachIndexed { index, placeable -> placeable.placeRelative(index * tabWidth, 0) }
                    subcompose("divider", divider).forEach {
                        val placeable = it.measure(constraints.copy(minHeight = 0))
                        placeable.placeRelative(0, height - placeable.height)
                    }
                }
            }
        }
    }
}

/**
 * One tab: onClick is told whether this click follows the previous click on the same tab within
 * 300 ms (a double tap).
 */
@Composable
fun CustomTab(
    selected: Boolean,
    onClick: (isDoubleClick: Boolean) -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val lastClick = remember { longArrayOf(0L) }
    Box(
        modifier.clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
            val now = SystemClock.elapsedRealtime()
            val isDouble = now - lastClick[0] < 300L
            lastClick[0] = now
            onClick(isDouble)
        },
        contentAlignment = Alignment.Center
    ) { content() }
}
