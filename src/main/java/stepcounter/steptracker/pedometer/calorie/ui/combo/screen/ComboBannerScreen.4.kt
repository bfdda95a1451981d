package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.state2.CalendarSelectedMonthData
import app.state2.ComboDetailData
import app.state2.DialogEvent
import stepcounter.steptracker.pedometer.calorie.R
import app.theme.AppColors
import util.ScreenUtils
import app.breath.TopRoundedCornerShape

/**
 * Scrollable body of the combo screen: the day detail header followed by the
 * combo content, the combo list and the layout section.
 */
@Composable
private fun ComboScreenBody(
    modifier: Modifier,
    detail: ComboDetailData,
    onEvent: (DialogEvent) -> Unit,
    onDatePosition: (DatePosition) -> Unit
) {
    val scrollState = rememberScrollState()
    val ctx = LocalContext.current
    val density = LocalDensity.current
    val selectedDate = remember { mutableStateOf(CalendarSelectedMonthData(0, 0, 1, 1970, 1)) }
    val comboCount = remember { mutableIntStateOf(0) }
    val showStatusBar = ScreenUtils.showStatusBarTopInset(ctx)
    val scope = rememberCoroutineScope()
    val targetScrollHeight = with(density) { 60.dp.toPx() }

    Column(
        modifier = modifier
            .verticalScroll(scrollState)
            .padding(top = 12.dp, bottom = 12.dp + 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        renderDayDetail(detail, Modifier)

        Spacer(modifier = Modifier.height(36.dp))

        Column(
            modifier = Modifier.padding(horizontal = 20.dp)
        ) {
            val eventHandler = remember(onEvent) {
                { event: DialogEvent -> handleEvent(onEvent, comboCount, event) }
            }

            ComboScreenContent(detail, Modifier, eventHandler)

            Spacer(modifier = Modifier.height(16.dp))

            val datePositionHandler = remember(scope, showStatusBar, targetScrollHeight, scrollState, onDatePosition) {
                { position: DatePosition ->
                    handleResult(scope, onDatePosition, showStatusBar, targetScrollHeight, scrollState, position)
                }
            }
            val selectionHandler = remember {
                { value: CalendarSelectedMonthData -> onSelectionChanged(selectedDate, value) }
            }
            val comboCountGetter = remember {
                { getComboCount(comboCount) }
            }

            renderComboList(
                Modifier,
                detail,
                onEvent,
                datePositionHandler,
                selectionHandler,
                comboCountGetter
            )

            Spacer(modifier = Modifier.height(16.dp))

            val selectionGetter = remember {
                { getSelectedValue(selectedDate) }
            }

            layoutContent(Modifier, detail, selectionGetter, onEvent)
        }
    }
}

/** Positions that need a height check are scrolled into place first and reported afterwards. */
private fun handleResult(
    scope: CoroutineScope,
    onDatePosition: (DatePosition) -> Unit,
    showStatusBar: Int,
    targetScrollHeight: Float,
    scrollState: ScrollState,
    position: DatePosition
) {
    if (position.needCheckHeight) {
        scope.launch {
            scrollState.animateScrollTo(scrollState.value + (targetScrollHeight + showStatusBar).toInt())
            onDatePosition(position)
        }
    } else {
        onDatePosition(position)
    }
}

private fun onSelectionChanged(
    selectedDate: MutableState<CalendarSelectedMonthData>,
    value: CalendarSelectedMonthData
) {
    selectedDate.value = value
}

private fun getComboCount(comboCount: MutableIntState): Int = comboCount.intValue

@Composable
private fun ComboResultContent(detail: ComboDetailData, modifier: Modifier) {
    val cornerRadius = with(LocalDensity.current) { 40.dp.toPx() }
    Box(modifier = modifier.clip(TopRoundedCornerShape(cornerRadius))) {
        if (!detail.isReady) {
            if (detail.isLoading) {
                Box(
                    modifier = Modifier
                        .background(AppColors.loadingBackground)
                        .fillMaxWidth()
                        .height(387.dp)
                )
            } else {
                Image(
                    painter = painterResource(R.drawable.bg_combo_banner),
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(280.dp),
                    contentScale = ContentScale.Crop
                )
            }
        } else {
            Box(
                modifier = Modifier
                    .background(AppColors.contentBackground)
                    .fillMaxWidth()
                    .height(387.dp)
            )
            if (detail.status.showActionButton) {
                renderActionButton(Modifier.matchParentSize())
            }
        }
    }
}

private fun getSelectedValue(selectedDate: MutableState<CalendarSelectedMonthData>): CalendarSelectedMonthData = selectedDate.value
