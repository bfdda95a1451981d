package app.wheelpicker

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.util.pxToDp

/**
 * Wheel picker that receives text items.
 * @param dataList Items within wheel picker
 * @param visibleItemCount Visible text item count within picker.
 * @param unselectedStyle [TextStyle] for unselected items
 * @param selectedStyle [TextStyle] for selected items
 * @param divider Composable drawn atop the center background as a divider
 * @param stringify Optionally map item type objects to readable [String]s.
 */
@Composable
fun WheelTextPicker(
	modifier: Modifier = Modifier,
	state: WheelState = rememberWheelState(),
	dataList: List<String>,
	// Visible item count in wheel picker
	visibleItemCount: Int = 5,
	// Is wheel picker cyclic?
	cyclic: Boolean = false,
	// [TextStyle] of unselected items
	unselectedStyle: TextStyle = MaterialTheme.typography.bodyLarge.copy(
		color = Color.Black
	),
	// [TextStyle] of selected items
	selectedStyle: TextStyle = unselectedStyle,
	// Column item height
	itemHeight: Dp = 40.dp,
	// Composable content to draw atop of the divider
	divider: @Composable () -> Unit = {},
	// Stringify items
	stringify: (Any?) -> String = { it.toString() },
	// State of scrolling picker
	onScrollStateChanged: ((Boolean) -> Unit)? = null,
	// Is wheel picker scroll enabled
	scrollEnabled: Boolean = true,
	// Flinging boost amount (0: default)
	flingBoost: Float = 0f,
	// Item selected
	onItemSelected: ((Int, String) -> Unit)? = null,
	// Item settled at center
	onSettled: ((Int) -> Unit)? = null
) {
	// Stringified items
	val textList = remember(dataList) { dataList.map { stringify(it) } }
	// Longest text to use for text measurement. Computations are heavy, hence 'remember'.
	val longestText = remember(textList) { textList.maxBy { it.length } }
	// Text measurer to measure longest text item.
	val textMeasurer = rememberTextMeasurer()
	// Calculated item width (in px)
	val itemWidthPx = remember(longestText, selectedStyle) { textMeasurer.measure(longestText, selectedStyle).size.width }
	// Calculated item width (in [Dp])
	val itemWidth = itemWidthPx.pxToDp()
	// Interpolates item color and font size by the item's roll value
	val background = remember {
		// Without keys, this interpolator is created once and reused across recompositions.
		WheelTextStyles.interpolator()
	}
	// count is read from the current dataList on every composition. textList, longestText and the
	// measured width are remembered keyed on their inputs, so they follow the current dataList.
	// An empty dataList already throws at maxBy.
	WheelPickerContent(
		modifier = modifier,
		state = state,
		// Item count
		count = dataList.size,
		// Visible item count for the wheel picker
		visibleItemCount = visibleItemCount,
		// Is the wheel picker cyclic?
		cyclic = cyclic,
		// Column item height
		itemHeight = itemHeight,
		// Column item width
		textWidth = itemWidth,
		// Drawn atop the background [Box]
		divider = divider,
		// Scrolling state
		onScrollStateChanged = onScrollStateChanged,
		// Scrolling option
		scrollEnabled = scrollEnabled,
		// Fling boosting
		flingBoost = flingBoost,
		// On wheel dial selected
		onIndexChanged = { index ->
			if (onItemSelected != null) {
				// The index is clamped into range so that an out-of-range value still picks the
				// first or last item.
				val item = dataList[index.coerceIn(0, dataList.size - 1)]
				// The callback receives the index unchanged, not the clamped one.
				onItemSelected(index, stringify(item))
			}
		},
		// On item settled
		onSettled = onSettled,
		// Wheel item composable
		renderItem = { index, rollValue ->
			// Item to look at
			val stringifiedItem = stringify(dataList[index])
			// Respect for the [TextStyle] info
			val textStyle = if (index == state.currentIndex) selectedStyle
			else unselectedStyle
			val textSize = background.fontSize(rollValue, unselectedStyle.fontSize, selectedStyle.fontSize)
			// Insert the interpolated font size to the text style
			val textStyleSized = textStyle.copy(
				fontSize = textSize
			)
			// Render new item
			Text(
				// Item text
				text = stringifiedItem,
				color = background.color(rollValue, unselectedStyle.color, selectedStyle.color),
				style = textStyleSized
			)
		}
	)
}
