/*
 * Renders a settings screen driven by a CustomizationState, along with reusable top bars and popup
 * list pieces, and reports every user action as a WidgetState through one onEvent callback.
 * CustomizationScreen reads the state on each recomposition and formats weight, step length,
 * gender, unit and week day for display. Its only local state is two flags that say whether the
 * gender bubble and the unit bubble are open. BubbleContentGender and BubbleContentUnit receive
 * these flags as MutableState, close their bubble themselves after a pick, and pass the chosen
 * integer code back, which the screen wraps in a WidgetState. Gender codes are 1, 2 and 3; unit
 * codes are 0 for imperial and 1 for metric.
 */
package app.customization

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.achievement.Titles
import app.attrs.ArrayRes
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.bubble.ArrowPosition
import app.bubble.BubbleProperties
import app.common.CommonText
import app.common.SectionTitle
import app.common.SettingItem
import app.control.CustomizationState
import app.control.WidgetState
import app.breath.noRippleClickable
import app.util.WindowSizeUtil
import app.steps.TimeFormatter
import app.theme.AppColors
import app.theme.AppTypography
import app.math.NumberRounder
import app.breath.AppIcon
import app.breath.AppImage
import app.breath.BubbleLayout
import app.widget.HeaderText
import app.breath.StatusBarSpacer
import app.widget.rememberAppRipple
import ui.autosize.AutoSizeText
import ui.autosize.AutoSizeConfig

/**
 * Stateless apart from the two bubble flags: each row either emits a fixed WidgetState on click or
 * opens a bubble whose pick is wrapped in WidgetState.Count or WidgetState.Level. The
 * bannerAdGroup slot is placed below the scrolling area.
 */
@Composable
fun CustomizationScreen(
    state: CustomizationState,
    onEvent: (WidgetState) -> Unit,
    bannerAdGroup: @Composable (Modifier) -> Unit
) {
    // Both flags use remember rather than rememberSaveable, so they survive recomposition, but an
    // open bubble starts closed again after the composition is recreated.
    val popState = remember { mutableStateOf(false) }
    val unitPopState = remember { mutableStateOf(false) }

    // firstDayOfWeek is used directly as an index into the week-day array, so it must lie between
    // 0 and the array size minus one, or this line throws.
    val weekDayName = stringArrayResource(ArrayRes.weekDays)[state.firstDayOfWeek]

    // A plain Context is needed because formatValueWithUnit, formatStepLength and the
    // screen-height lookup are not composable and cannot call stringResource.
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .background(AppColors.screenBackground)
            .fillMaxSize(),
    ) {
        StatusBarSpacer()
        // The back arrow emits WidgetState.Refresh rather than navigating; what happens next is
        // left to the handler of onEvent.
        TopBarWithBack(
            title = ResourceIds.customization){
            onEvent((WidgetState.Refresh))
        }

        // weight(1f) gives this scrolling column whatever height remains after the spacer, the top
        // bar and the banner have been measured. This keeps the banner pinned at the bottom
        // instead of scrolling away with the settings.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
        ) {
            SectionTitle(ResourceIds.personalInfo)
            SettingItem(
                title = stringResource(ResourceIds.height),
                description = stringResource(ResourceIds.heightDescription),
                value = formatValueWithUnit(state.weight, state.weightUnit, context),
            ) {
                // This row only emits WidgetState.Clear; it does not edit anything here.
                onEvent(WidgetState.Clear)
            }
            // The step length is shown in the height unit, while the row above uses the weight
            // unit, so the two rows read different fields of the state.
            val stepLengthText = formatStepLength(state.stepLength, state.heightUnit, context)
            SettingItem(
                title = stringResource(ResourceIds.stepLength) + "/" + stringResource(ResourceIds.stride),
                description = stringResource(ResourceIds.stepLengthDescription),
                value = stepLengthText,
            ) {
                onEvent(WidgetState.Retry)
            }

            // Tapping anywhere in the row toggles the bubble. The bubble's onDismiss only ever
            // sets the flag to false, so the flag is the single source of whether the bubble is
            // shown.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { popState.value = !popState.value }
                    .padding(start = 24.dp, end = 16.dp)
                    .padding(vertical = 16.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = stringResource(ResourceIds.gender),
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = 40.dp),
                        style = AppTypography.regular.copy(color = Color(0xFF2A2D35), fontSize = 18.sp),
                    )
                    // The anchor shows the current gender label. The transparent bubble background
                    // lets BubbleContentGender draw its own white surface and gradient edge. A
                    // height range of 0 to Int.MAX_VALUE puts no cap on the bubble's height.
                    BubbleLayout(
                        visible = popState.value,
                        onDismiss = { popState.value = false },
                        anchor = {
                            Text(
                                text = getGenderName(state.gender),
                                style = AppTypography.regular.copy(color = AppColors.textPrimary(), fontSize = 16.sp),
                            )
                        },
                        content = { _ ->
                            BubbleContentGender(popState = popState, index = state.gender) {
                                // it is the gender code 1, 2 or 3 picked in the bubble, forwarded
                                // unchanged as WidgetState.Count.
                                onEvent(WidgetState.Count(it))
                            }
                        },
                        properties = BubbleProperties(
                            backgroundColor = Color.Transparent,
                            dismissOnClickOutside = true,
                            arrowPosition = ArrowPosition.BOTTOM_CENTER,
                            heightRange = BubbleProperties.HeightRange(0, Int.MAX_VALUE),
                        ),
                    )
                    AppIcon(
                        painter = painterResource(DrawableIds.arrowDown),
                        modifier = Modifier.size(24.dp),
                        tint = AppColors.textPrimary(),
                    )
                }
                Text(
                    text = stringResource(ResourceIds.genderDescription),
                    modifier = Modifier.padding(top = 4.dp, end = 20.dp),
                    style = AppTypography.regular.copy(color = AppColors.textHint(0.6f), fontSize = 13.sp),
                )
            }

            SettingItem(
                title = stringResource(ResourceIds.age),
                description = stringResource(ResourceIds.ageDescription),
                value = state.age.toString(),
            ) {
                // Age is shown with toString and no unit; tapping emits WidgetState.Tap.
                onEvent(WidgetState.Tap)
            }
            SettingDivider()
            HeaderText(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 4.dp)
                    .padding(start = 24.dp, end = 16.dp),
                text = stringResource(ResourceIds.other),
                style = AppTypography.medium.copy(color = AppColors.textPrimary(), fontSize = 14.sp),
            )

            // Works like the gender row, but toggles unitPopState, and its title uses AutoSizeText
            // with up to four lines so long unit labels can shrink instead of being cut off.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { unitPopState.value = !unitPopState.value }
                    .padding(start = 24.dp, end = 16.dp)
                    .padding(vertical = 16.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    AutoSizeText(
                        text = stringResource(ResourceIds.unit),
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = 20.dp),
                        maxLines = 4,
                        style = AppTypography.regular.copy(color = AppColors.primary, fontSize = 18.sp),
                        sizeConfig = AutoSizeConfig(),
                    )
                    // The anchor text comes from getUnitName, which builds the same lowercase
                    // label as the bubble items, so the anchor matches the highlighted item. The
                    // offset shifts the bubble 10dp to the right, and the corner radius is 4.
                    BubbleLayout(
                        visible = unitPopState.value,
                        onDismiss = { unitPopState.value = false },
                        anchor = {
                            Text(
                                text = getUnitName(state.weightUnit),
                                style = AppTypography.regular.copy(color = AppColors.textPrimary(), fontSize = 16.sp),
                            )
                        },
                        content = { _ ->
                            BubbleContentUnit(popState = unitPopState, index = state.weightUnit) {
                                // it is 0 for imperial or 1 for metric. BubbleContentUnit only
                                // calls this when the pick differs from state.weightUnit.
                                onEvent(WidgetState.Level(it))
                            }
                        },
                        properties = BubbleProperties(
                            backgroundColor = Color.Transparent,
                            cornerRadius = 4,
                            dismissOnClickOutside = true,
                            arrowPosition = ArrowPosition.BOTTOM_CENTER,
                            // the bubble may grow up to 100px short of the screen height
                            heightRange = BubbleProperties.HeightRange(0, WindowSizeUtil.screenHeight(context) - 100),
                            offset = DpOffset.Zero.copy(x = 10.dp),
                        ),
                    )
                    AppIcon(
                        painter = painterResource(DrawableIds.arrowDown),
                        modifier = Modifier.size(24.dp),
                        tint = AppColors.textPrimary(),
                    )
                }
            }

            SettingItem(
                title = stringResource(ResourceIds.firstDayOfWeek),
                value = weekDayName,
            ) {
                // The row displays weekDayName from above; tapping emits WidgetState.Reset.
                onEvent(WidgetState.Reset)
            }
        }

        // The banner receives a plain Modifier, so any sizing is left to the slot's own
        // implementation.
        bannerAdGroup(Modifier)
    }

}

/**
 * The back icon gets an unbounded ripple with a 20dp radius. The title is optional: with a null
 * title, only the arrow is drawn. onBack defaults to doing nothing.
 */
@Composable
fun TopBarWithBack(
    modifier: Modifier = Modifier,
    title: Int? = null,
    onBack: () -> Unit = {},
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 16.dp)
            .height(56.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The interaction source is remembered so it is not recreated on every recomposition of
        // the row.
        val interactionSource = remember { MutableInteractionSource() }
        AppIcon(
            painter = painterResource(DrawableIds.back),
            modifier = Modifier
                .clickable(
                    interactionSource = interactionSource,
                    indication = rememberAppRipple(bounded = false, radius = 20.dp),
                    onClick = { onBack() },
                )
                .size(24.dp),
        )
        if (title != null) {
            CommonText(
                text = stringResource(title),
                fontSize = 18.sp,
                modifier = Modifier
                    .padding(start = 12.dp),
            )
        }
    }
}

/**
 * Same layout as TopBarWithBack, but the title is required and weighted to fill the middle, which
 * pushes the right icon against the 20dp end padding. rightIcon is a drawable resource id; its
 * click uses noRippleClickable, so unlike the back arrow it shows no ripple.
 */
@Composable
fun TopBarWithBackAndRightIcon(
    modifier: Modifier = Modifier,
    title: Int,
    rightIcon: Int,
    onBack: () -> Unit = {},
    onClickRightIcon: () -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 20.dp)
            .height(56.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val interactionSource = remember { MutableInteractionSource() }
        AppIcon(
            painter = painterResource(DrawableIds.back),
            modifier = Modifier
                .clickable(
                    interactionSource = interactionSource,
                    indication = rememberAppRipple(bounded = false, radius = 20.dp),
                    onClick = { onBack() },
                )
                .size(24.dp),
        )
        CommonText(
            text = stringResource(title),
            fontSize = 18.sp,
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp, end = 12.dp),
        )
        AppImage(
            painter = painterResource(rightIcon),
            modifier = Modifier
                .size(24.dp)
                .noRippleClickable(onClick = { onClickRightIcon() }),
        )
    }
}

/**
 * index is the current gender code and highlights the matching item. Each item emits its code
 * first and then closes the bubble through popState, so a pick is reported even when it equals the
 * current code.
 */
@Composable
fun BubbleContentGender(
    popState: MutableState<Boolean>,
    index: Int,
    onEvent: (Int) -> Unit = {}
) {
    // the gradient shows through the 1dp inset as the bubble's border
    Box(
        modifier = Modifier
            .background(
                Brush.radialGradient(
                    listOf(Color.Transparent, Color(0xFF374C6A).copy(alpha = 0.05f))
                )
            )
            .padding(1.dp),
    ) {
        // IntrinsicSize.Max makes the column as wide as its widest label. Because each item uses
        // fillMaxWidth, every highlight then spans the full bubble width.
        Column(
            modifier = Modifier
                .width(IntrinsicSize.Max)
                .background(Color.White)
                .padding(top = 8.dp, bottom = 6.dp),
        ) {
            BubbleContentItemGender(stringResource(ResourceIds.male), selected = index == 1) {
                onEvent(1)
                popState.value = false
            }
            BubbleContentItemGender(stringResource(ResourceIds.female), selected = index == 2) {
                onEvent(2)
                popState.value = false
            }
            // Code 3 uses the same other string that getGenderName shows for any code besides 1
            // and 2. A stored 0 therefore displays as other but leaves no item highlighted.
            BubbleContentItemGender(stringResource(ResourceIds.other), selected = index == 3) {
                onEvent(3)
                popState.value = false
            }
        }
    }
}

/**
 * Each item is a 44dp row. Background and clickable come before the padding, so the 5% primary
 * highlight and the touch area both cover the padded area, not just the text.
 */
@Composable
fun BubbleContentItemGender(
    text: String,
    selected: Boolean,
    onClick: () -> Unit = {}
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .background(if (selected) AppColors.primary.copy(alpha = 0.05f) else Color.White)
            .clickable(onClick = { onClick() })
            .padding(horizontal = 15.dp),
    ) {
        CommonText(
            text = text,
            fontSize = 14.sp,
            modifier = Modifier
                .align(Alignment.Center),
        )
    }
}

/**
 * Identical to BubbleContentItemGender except for 12dp side padding and centred text alignment,
 * which matters when a label wraps onto several lines.
 */
@Composable
fun BubbleContentItemUnit(
    text: String,
    selected: Boolean,
    onClick: () -> Unit = {}
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .background(if (selected) AppColors.primary.copy(alpha = 0.05f) else Color.White)
            .clickable(onClick = { onClick() })
            .padding(horizontal = 12.dp),
    ) {
        CommonText(
            text = text,
            fontSize = 14.sp,
            modifier = Modifier
                .align(Alignment.Center),
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Metric (code 1) is listed before imperial (code 0). Labels join the height, weight and distance
 * unit strings with slashes and are lowercased, in the same way getUnitName builds them.
 */
@Composable
fun BubbleContentUnit(
    popState: MutableState<Boolean>,
    index: Int,
    onEvent: (Int) -> Unit = {}
) {
    // the gradient shows through the 1dp inset as the bubble's border
    Box(
        modifier = Modifier
            .background(
                Brush.radialGradient(
                    listOf(Color.Transparent, Color(0xFF374C6A).copy(alpha = 0.05f))
                )
            )
            .padding(1.dp),
    ) {
        Column(
            modifier = Modifier
                .width(IntrinsicSize.Max)
                .background(Color.White)
                .padding(top = 8.dp, bottom = 6.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            BubbleContentItemUnit(
                "${stringResource(ResourceIds.heightUnitMetric)} / ${stringResource(ResourceIds.weightUnitMetric)} / ${
                    stringResource(Titles.distanceUnitMetric)
                }".lowercase(), selected = index == 1
            ) {
                // The bubble closes first. The event is only sent when the pick differs from the
                // current unit, so choosing metric while index is 1 just closes the bubble.
                popState.value = false
                if (index != 1) {
                    onEvent(1)
                }
            }

            BubbleContentItemUnit(
                "${stringResource(ResourceIds.heightUnitImperial)} / ${stringResource(ResourceIds.weightUnitImperial)} / ${
                    stringResource(Titles.distanceUnitImperial)
                }".lowercase(), selected = index == 0
            ) {
                popState.value = false
                if (index != 0) {
                    onEvent(0)
                }
            }
        }
    }
}

/**
 * Composable only because it reads string resources. Codes 1 and 2 map to their labels, and every
 * other value, including 0 and 3, maps to the other label.
 */
@Composable
private fun getGenderName(gender: Int): String = when (gender) {
    1 -> stringResource(ResourceIds.male)
    2 -> stringResource(ResourceIds.female)
    else -> stringResource(ResourceIds.other)
}

// 0 is the imperial unit system, 1 the metric one
@Composable
private fun getUnitName(unit: Int): String = when (unit) {
    // Built exactly like the matching BubbleContentItemUnit label, so the anchor text equals the
    // item text. A unit code other than 0 or 1 falls to the else branch and gives an empty anchor.
    0 -> "${stringResource(ResourceIds.heightUnitImperial)} / ${stringResource(ResourceIds.weightUnitImperial)} / ${
        stringResource(
            Titles.distanceUnitImperial
        )
    }".lowercase()

    1 -> "${stringResource(ResourceIds.heightUnitMetric)} / ${stringResource(ResourceIds.weightUnitMetric)} / ${
        stringResource(
            Titles.distanceUnitMetric
        )
    }".lowercase()

    else -> ""
}

/**
 * Value is rounded to one decimal place and formatted with at most one fraction digit, then a
 * space and the weight unit label are appended; for example, 70.46 gives 70.5 followed by the
 * label.
 */
private fun formatValueWithUnit(value: Float, unit: Int, context: Context): String {
    // Rounding happens before formatting, so a value such as 69.96 becomes 70.0 before
    // formatNumber decides how many fraction digits to print.
    val num = TimeFormatter.formatNumber(NumberRounder.round(value, 1))
    val unitText =
        if (unit == 1) context.getString(ResourceIds.weightUnitMetric) else context.getString(ResourceIds.weightUnitImperial)
    return "$num $unitText"
}
