/*
 * Builds the Compose screen for entering one blood-pressure reading: a top bar, three wheel
 * pickers for systolic, diastolic and pulse, a time row, status chips, a confirm button and a
 * caller-supplied banner slot. The screen keeps no record data of its own. It draws whatever
 * `BpAddRecordState` holds and turns every tap or wheel change into a `BpAddEvent` passed to
 * `onEvent`, so the caller owns all updates and feeds the new state back in. When
 * `showCompletedAnim` is set, a full-screen Lottie overlay plays once and then sends `ShowResult`.
 */
package app.history

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import kotlinx.coroutines.delay
import app.attrs.DrawableIds
import app.attrs.RawIds
import app.attrs.ResourceIds
import app.base.BaseDrawableIds
import app.bp.history.BpAddEvent
import app.bp.history.BpAddRecordState
import app.breath.noRippleClickable
import app.forecast.util.DateTimeUtil
import app.pages.BpRecord
import app.steps.AppSettings
import app.theme.AppColors
import app.theme.AppTypography
import components.TopBar
import ui.autosize.AutoSizeText
import app.util.CacheUtils
import app.wheelpicker.WheelPicker
import app.wheelpicker.rememberWheelState
import app.breath.ButtonLabel
import app.breath.AppIcon
import app.breath.IconText
import app.breath.LottieView
import app.breath.StatusBarSpace
import app.breath.VerticalSpace

/**
 * Lays out the screen in a ConstraintLayout so the button and banner stay pinned to the bottom
 * while the content stretches between them; `onEvent` is the only way user actions leave this
 * function.
 */
@Composable
fun BpAddRecordScreen(
    state: BpAddRecordState,
    onEvent: (BpAddEvent) -> Unit,
    bannerAdGroup: @Composable (Modifier) -> Unit
) {
    // The second background draws a 4% theme tint over the opaque surface colour, so the page
    // shows a faint shade of the theme colour.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.surfaceColor)
            .background(AppColors.getThemeColor(0.04f))
    ) {

        // One reference per child placed below; each `constrainAs` block must use the matching
        // reference for the layout to resolve.
        val (topBar, content, saveButton, banner, completedAnim, spare) = createRefs()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(topBar) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                }
        ) {
            StatusBarSpace()
            TopBar(
                navigationIcon = BaseDrawableIds.ic_back,
                actionIcon = DrawableIds.ic_top_action,
                onNavigationClick = { onEvent(BpAddEvent.Close) },
                onActionClick = { onEvent(BpAddEvent.ShowReminder) }
            )
        }

        val record = state.bpRecord
        // Without a record the picker, time and status content is skipped, but the top bar,
        // confirm button and banner are still shown.
        if (record != null) {
            Column(
                modifier = Modifier
                    .constrainAs(content) {
                        top.linkTo(topBar.bottom)
                        // With top and bottom both linked and `fillToConstraints` as the height,
                        // the scroll column takes exactly the space between the top bar and 20dp
                        // above the button.
                        bottom.linkTo(saveButton.top, 20.dp)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        height = Dimension.fillToConstraints
                        width = Dimension.fillToConstraints
                    }
                    .verticalScroll(rememberScrollState())
            ) {
                VerticalSpace(12.dp)
                ValuePickerInfoCard(record, onEvent)
                VerticalSpace(16.dp)
                TimePanel(record, onEvent)
                VerticalSpace(16.dp)
                StatusCard(state, onEvent)
            }
        }

        // Confirm only sends `Save`; whether the record is valid and what happens next is left to
        // the event handler.
        ButtonLabel(
            Modifier
                .constrainAs(saveButton) {
                    // The button is anchored to the banner, not to the parent, so a taller banner
                    // pushes the button up.
                    bottom.linkTo(banner.top, 20.dp)
                    start.linkTo(parent.start, 20.dp)
                    end.linkTo(parent.end, 20.dp)
                    width = Dimension.fillToConstraints
                }
                .fillMaxWidth()
                .height(56.dp)
                .clip(RoundedCornerShape(16.dp))
                .clickable {
                    onEvent(BpAddEvent.Save)
                }
                .background(AppColors.getThemeColor()),
            stringResource(ResourceIds.confirm),
            AppColors.surfaceColor,
            AppTypography.bold.copy(fontSize = 18.sp)
        )

        // The caller decides what the banner contains and receives the constrained modifier it
        // must apply.
        bannerAdGroup(
            Modifier.constrainAs(banner) {
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
            }
        )

        // Declared last, so it is drawn above every other child and covers the whole screen.
        if (state.showCompletedAnim) {
            MeasureCompletedAnim(
                modifier = Modifier.constrainAs(completedAnim) {
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                },
                finished = { onEvent(BpAddEvent.ShowResult) }
            )
        }
    }
}

/**
 * Shows the status options as wrapping chips; selection is not tracked here but read from each
 * item's `selected` flag in the state.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun StatusCard(
    state: BpAddRecordState,
    onEvent: (BpAddEvent) -> kotlin.Unit
) {
    val statusList = state.statusList
    Column(
        modifier = Modifier
            .background(AppColors.surfaceColor, RoundedCornerShape(16.dp))
            .padding(20.dp)
    ) {
        Text(
            text = stringResource(ResourceIds.bp_status),
            style = AppTypography.bold.copy(color = AppColors.textColor, fontSize = 22.sp)
        )
        VerticalSpace(12.dp)
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            statusList.forEach {
                // A selected chip gets a 15% theme tint and themed text, and an unselected one a
                // 5% text-colour tint.
                val bgColor = if (it.selected)
                    AppColors.getThemeColor(0.15f)
                else AppColors.textColor.copy(alpha = 0.05f)
                // Tapping sends the tapped item itself; the chip only looks selected after the
                // caller updates `statusList`.
                Box(modifier = Modifier
                    .wrapContentSize()
                    .clip(RoundedCornerShape(20.dp))
                    .background(bgColor)
                    .noRippleClickable { onEvent(BpAddEvent.ChangeStatus(it)) }
                    .padding(horizontal = 20.dp, vertical = 10.dp)) {

                    // An `emoji` of 0 means the item has no drawable, so only the name is shown;
                    // any other value is used as a drawable resource id.
                    if (it.emoji != 0)
                        IconText(
                            text = stringResource(it.nameId),
                            painter = painterResource(it.emoji),
                            fontSize = 16.sp,
                            style = AppTypography.bold.copy(
                                color = if (it.selected) AppColors.getThemeColor() else AppColors.textColor,
                                fontSize = 14.sp
                            )
                        )
                    else Text(
                        text = stringResource(it.nameId),
                        style = AppTypography.bold.copy(
                            color = if (it.selected) AppColors.getThemeColor() else AppColors.textColor,
                            fontSize = 14.sp
                        )
                    )
                }
            }
        }
    }
}

/**
 * Shows the record time formatted by `DateTimeUtil`; tapping anywhere on the row asks the caller
 * to open a time picker.
 */
@Composable
private fun TimePanel(
    record: BpRecord,
    onEvent: (BpAddEvent) -> kotlin.Unit
) {
    Row(
        modifier = Modifier
            .background(AppColors.surfaceColor, RoundedCornerShape(16.dp))
            .clickable { onEvent(BpAddEvent.ShowTimePicker) }
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = DateTimeUtil.formatCache(record.time),
            modifier = Modifier.weight(1f),
            style = AppTypography.bold.copy(color = AppColors.textColor, fontSize = 16.sp)
        )
        AppIcon(
            painterResource(DrawableIds.ic_time_arrow),
            Modifier.size(24.dp)
        )
    }
}

/**
 * Places three equal-width wheel pickers side by side, each reporting its own value through a
 * separate event.
 */
@Composable
private fun ValuePickerInfoCard(
    record: BpRecord,
    onEvent: (BpAddEvent) -> kotlin.Unit
) {

    // The cached value lists are copied once on first composition and are not reread, so later
    // cache changes do not reach the wheels while this card stays composed.
    val v1 = remember { mutableStateOf(CacheUtils.getPageCache().toList()) }
    val v2 = remember { mutableStateOf(CacheUtils.getListCache().toList()) }
    val v3 = remember { mutableStateOf(CacheUtils.getHourCache().toList()) }

    Row(
        modifier = Modifier
            .background(AppColors.surfaceColor, RoundedCornerShape(16.dp))
            .padding(horizontal = 11.dp)
            .padding(top = 20.dp, bottom = 20.dp)
    ) {

        PickerItem(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 6.dp),
            list = v1.value,
            indexText = ResourceIds.systolic,
            unitText = ResourceIds.pressure_unit,
            selectedValue = record.systolic,
            onSelect = { onEvent(BpAddEvent.SystolicChanged(it)) }
        )

        PickerItem(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 6.dp),
            list = v2.value,
            indexText = ResourceIds.diastolic,
            unitText = ResourceIds.pressure_unit,
            selectedValue = record.diastolic,
            onSelect = { onEvent(BpAddEvent.DiastolicChanged(it)) }
        )

        PickerItem(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 6.dp),
            list = v3.value,
            indexText = ResourceIds.pulse,
            unitText = ResourceIds.pulse_unit,
            selectedValue = record.pulse,
            onSelect = { onEvent(BpAddEvent.PulseChanged(it)) }
        )
    }
}


/**
 * Lets the user choose one value from `list` with a wheel; `list` must be non-empty, because the
 * selected index is taken modulo its size.
 */
@Composable
private fun PickerItem(
    modifier: Modifier,
    list: List<Int>,
    indexText: Int,
    unitText: Int,
    selectedValue: Int,
    onSelect: (Int) -> kotlin.Unit = {}
) {

    // If `selectedValue` is not in the list, `indexOf` returns -1 and the wheel starts at index 0.
    // Because `remember` has no key, a later change to `selectedValue` does not move the wheel.
    val current = remember { mutableIntStateOf(list.indexOf(selectedValue).coerceAtLeast(0)) }

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        AutoSizeText(
            text = stringResource(indexText),
            style = AppTypography.bold.copy(color = AppColors.textColor, fontSize = 14.sp)
        )

        Text(
            text = stringResource(unitText),
            style = AppTypography.regular.copy(
                color = AppColors.textColor.copy(alpha = 0.4f),
                fontSize = 12.sp
            )
        )

        VerticalSpace(12.dp)

        // The wheel state is created with the starting index, and after that the wheel owns the
        // position.
        val wheelState = rememberWheelState(current.intValue)
        WheelPicker(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 6.dp),
            list.map { it.toString() },
            wheelState,
            true
        )
        // This also runs on first composition and reports the starting value, so a record value
        // missing from the list is replaced by `list[0]`. For example, with 200 entries an index
        // of 205 reports `list[5]`.
        LaunchedEffect(wheelState.currentIndex) {
            // The wheel loops, so its index can run past the end of the list.
            onSelect(list[wheelState.currentIndex % list.size])
        }
    }
}


/**
 * Dims the screen, plays the completion animation once and calls `finished` shortly after the last
 * frame.
 */
@Composable
fun MeasureCompletedAnim(
    modifier: Modifier,
    finished: () -> kotlin.Unit
) {
    // The empty click handler takes all taps on the dimmed area, so controls underneath cannot be
    // pressed while the animation runs.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(AppColors.getBlackColor().copy(alpha = 0.6f))
            .noRippleClickable { },
        contentAlignment = Alignment.Center
    ) {

        val themeIndex = AppSettings.getThemeFlow().collectAsState(AppSettings.getThemeIndex()).value
        // The theme index is the `remember` key, so the resource is looked up again whenever the
        // theme changes.
        val animRes by remember(themeIndex) { mutableIntStateOf(RawIds.measure_completed) }
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(animRes))
        val progress = rememberLottieAnimatable()

        // Restarts whenever the composition object changes, such as once it has loaded, and plays
        // a single pass.
        LaunchedEffect(composition) {
            progress.animate(composition, iterations = 1)
        }

        // All three conditions must hold together; the keys restart the check each time one flips.
        // After a 100 ms pause `finished` fires, which in this screen sends `ShowResult`.
        LaunchedEffect(progress.isAtEnd, progress.isPlaying, progress.progress >= 1f) {
            if (progress.isAtEnd && !progress.isPlaying && progress.progress >= 1f) {
                delay(100)
                finished()
            }
        }

        // The `"**"` key path matches every layer, so all colour properties in the animation are
        // drawn in the current theme colour.
        val dynamicProperties = rememberLottieDynamicProperties(
            rememberLottieDynamicProperty(LottieProperty.COLOR, AppColors.getThemeColor().toArgb(), "**")
        )
        // Progress is passed as a lambda, so each frame's value is read when drawn instead of
        // being captured once when this is composed.
        LottieView(
            modifier
                .padding(bottom = 70.dp)
                .size(130.dp),
            composition,
            { progress.progress },
            dynamicProperties = dynamicProperties
        )
    }
}
