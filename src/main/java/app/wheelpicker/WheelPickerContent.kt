package app.wheelpicker

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.theme.AppTypography

/**
 * The wheel of WheelTextPicker, on top of [WheelPicker]: count items, visibleItemCount of them
 * shown, looping when cyclic; renderItem draws item index with its roll value (1 at the centre,
 * falling to 0 one item away).
 */
@Composable
fun WheelPickerContent(
    modifier: Modifier = Modifier,
    state: WheelState,
    count: Int,
    visibleItemCount: Int = 5,
    cyclic: Boolean = false,
    itemHeight: Dp = 40.dp,
    textWidth: Dp = 0.dp,
    divider: @Composable () -> Unit = {},
    onScrollStateChanged: ((Boolean) -> Unit)? = null,
    scrollEnabled: Boolean = true,
    flingBoost: Float = 0f,
    onIndexChanged: ((Int) -> Unit)? = null,
    onSettled: ((Int) -> Unit)? = null,
    renderItem: @Composable (index: Int, rollValue: Float) -> Unit,
) {
    WheelPicker(
        modifier = modifier,
        state = state,
        itemCount = count,
        showCount = visibleItemCount,
        reverseLayout = cyclic,
        itemSize = itemHeight,
        width = textWidth,
        overlay = divider,
        userScrollEnabled = scrollEnabled,
        onIndexChange = onIndexChanged,
        onScrollFinished = onSettled,
        content = renderItem,
    )
    if (onScrollStateChanged != null) {
        // The list state is set by WheelPicker during its composition above.
        LaunchedEffect(state.lazyListState) {
            snapshotFlow { state.lazyListState.isScrollInProgress }.collect { onScrollStateChanged(it) }
        }
    }
}

/** How a wheel item's text grows and darkens as it rolls into the centre. */
object WheelTextStyles {
    class Interpolator {
        /** from at roll 0, to at roll 1; an unspecified end keeps the other. */
        fun fontSize(roll: Float, from: TextUnit, to: TextUnit): TextUnit = when {
            from == TextUnit.Unspecified -> to
            to == TextUnit.Unspecified -> from
            else -> lerp(from, to, roll)
        }

        fun color(roll: Float, from: Color, to: Color): Color = when {
            from == Color.Unspecified -> to
            to == Color.Unspecified -> from
            else -> lerp(from, to, roll)
        }
    }

    fun interpolator(): Interpolator = Interpolator()

    /** The items away from the centre. */
    val unselected: TextStyle = AppTypography.regular.copy(color = AppColors.textPrimary.copy(alpha = 0.3f), fontSize = 18.sp)

    /** The centre item. */
    val selected: TextStyle = AppTypography.bold.copy(color = AppColors.textPrimary, fontSize = 22.sp)
}

/**
 * A wheel of text items (e.g. hours "01".."12"): the one at the centre is the picked one, read
 * from state.currentIndex. A cyclic wheel loops round.
 */
@Composable
fun WheelPicker(
    modifier: Modifier,
    items: List<String>,
    state: WheelState,
    cyclic: Boolean = false,
) {
    val styles = remember { WheelTextStyles.interpolator() }
    WheelPicker(
        modifier = modifier,
        state = state,
        itemCount = items.size,
        showCount = 5,
        reverseLayout = cyclic,
    ) { index, fraction ->
        Text(
            text = items[index],
            color = styles.color(fraction, WheelTextStyles.unselected.color, WheelTextStyles.selected.color),
            style = WheelTextStyles.selected.copy(
                fontSize = styles.fontSize(fraction, WheelTextStyles.unselected.fontSize, WheelTextStyles.selected.fontSize)
            ),
        )
    }
}
