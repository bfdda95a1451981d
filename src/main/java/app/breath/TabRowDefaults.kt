/*
 * Default pieces for a tab row: a thin divider, a solid indicator bar, and a modifier that slides
 * and resizes an element to follow a tab's left edge and width. Both animations run for 250 ms.
 */
package app.breath

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Divider
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The default heights are private, so callers change them only through the thickness parameters.
 */
object TabRowDefaults {
    private val DividerThickness = 1.dp
    private val IndicatorHeight = 2.dp
    val TabHeight = 52.dp

    @Composable
    fun Divider(
        modifier: Modifier = Modifier,
        thickness: Dp = DividerThickness,
        color: Color = LocalContentColor.current.copy(alpha = 0.12f)
    ) {
        // Delegates to the Material divider; startIndent selects that overload.
        Divider(
            modifier = modifier,
            color = color,
            thickness = thickness,
            startIndent = 0.dp
        )
    }

    @Composable
    fun Indicator(
        modifier: Modifier = Modifier,
        thickness: Dp = IndicatorHeight,
        color: Color = LocalContentColor.current
    ) {
        // The caller's modifier comes first, so a width it sets, such as one from
        // tabIndicatorOffset1, narrows the full-width bar to that width.
        Spacer(
            modifier
                .fillMaxWidth()
                .height(thickness)
                .background(color)
        )
    }

    /**
     * Wrapped in composed because animateDpAsState must run in composition and keep its own state
     * for each element it is applied to.
     */
    fun Modifier.tabIndicatorOffset1(currentTabPosition1: TabPositionAlt): Modifier =
        composed(debugInspectorInfo {
            name = "tabIndicatorOffset"
            value = currentTabPosition1.width
            properties["width"] = currentTabPosition1.width
            properties["offset"] = currentTabPosition1.left
        }) {
            // When the target changes, the width animates from its current value rather than
            // jumping.
            val currentTabWidth by animateDpAsState(
                targetValue = currentTabPosition1.width,
                animationSpec = tween(250)
            )
            val indicatorOffset by animateDpAsState(
                targetValue = currentTabPosition1.left,
                animationSpec = tween(250)
            )
            // wrapContentSize lets the element sit at the start edge instead of stretching across
            // the row. For a tab with left 96.dp and width 120.dp, the element settles 120 dp
            // wide, beginning 96 dp from the start.
            fillMaxWidth()
                .wrapContentSize(Alignment.CenterStart)
                .offset(x = indicatorOffset)
                .width(currentTabWidth)
        }
}
