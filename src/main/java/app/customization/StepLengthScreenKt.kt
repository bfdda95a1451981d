/*
 * Renders the stride settings screen and tracks whether what it shows differs from the stored
 * configuration. The screen reads its values only from the passed StepLengthState and does not
 * change that state. Each tap, switch change or back press becomes a ProfileEvent through one of
 * the small private emit helpers and goes to onEvent. A local flag decides two things: which event
 * leaving the screen sends, and whether the save and skip buttons appear. A coroutine recomputes
 * that flag whenever the four compared state fields change. formatStepLength turns a stored length
 * into centimetre or feet-and-inch text for both value rows.
 */
package app.customization

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.breath.PrimaryButton
import app.breath.SecondaryButton
import app.common.AppText
import app.control.ProfileEvent
import app.control.StepLengthState
import app.health.UnitConverter
import app.breath.AppIcon
import app.breath.StatusBarSpacer
import settings.AppConfig
import app.steps.StepUtils
import app.theme.AppColors
import app.theme.AppFonts
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.first

/**
 * The switch and value rows show only fields of state, so they change only when the caller
 * supplies a new StepLengthState after handling an event. bannerAdGroup is drawn last, below the
 * optional buttons, with a plain Modifier.
 */
@Composable
fun StepLengthScreen(
    state: StepLengthState,
    onEvent: (ProfileEvent) -> Unit,
    bannerAdGroup: @Composable (Modifier) -> Unit
) {
    // Read during composition and passed to formatStepLength, which needs it to look up the unit
    // labels.
    val context = LocalContext.current
    // 是否有未保存的修改
    var flag by remember { mutableStateOf(false) }

    // 与已保存的配置逐项比较，只要有一个不匹配即视为修改过
    LaunchedEffect(state.strideFromHeight, state.height, state.stepLength, state.heightUnit) {
        // The effect restarts whenever one of the four keys changes, cancelling any earlier run
        // that is still waiting. first() suspends until the config flow emits once, then uses only
        // that value. Checks stop at the first mismatch, which sets flag to true without reading
        // the later stored values.
        val strideFromHeightFlow = AppConfig.strideFromHeightFlow2.first()
        if (state.strideFromHeight != strideFromHeightFlow) {
            flag = true
        } else {
            val originalHeight = StepUtils.calculateHeight()
            if (state.height != originalHeight) {
                flag = true
            } else {
                val originalStepLength = StepUtils.fetchCalorieFactor()
                if (state.stepLength != originalStepLength) {
                    flag = true
                } else {
                    val originalHeightUnit = StepUtils.fetchHeightUnit()
                    // Reached only when the other three fields match, so this is the only place
                    // flag can turn back to false. That happens, for example, when the user
                    // toggles the switch off and on again and everything matches once more.
                    flag = state.heightUnit != originalHeightUnit
                }
            }
        }
    }

    Column(
        modifier = Modifier
            .background(Color.Black)
            .fillMaxSize()
    ) {
        StatusBarSpacer()
        // 主标题
        TopBarWithBack(
            title = ResourceIds.stepLengthTitle,
            onBack = { emitPrimaryClickEvent(onEvent, flag) }
        )

        // weight(1f) gives this column all the height left over, which pushes the buttons and the
        // banner to the bottom of the screen.
        Column(
            modifier = Modifier
                .padding(start = 20.dp, top = 10.dp, end = 20.dp)
                .weight(1f)
        ) {
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    AppText(
                        stringResource(ResourceIds.strideFromHeightLabel),
                        16.sp,
                        modifier = Modifier.weight(1f)
                    )
                    // checked comes from state rather than a local value, so the switch only moves
                    // once the OnShowHeightChanged event leads to new state.
                    Switch(
                        checked = state.strideFromHeight,
                        onCheckedChange = { emitToggleEvent(onEvent, it) },
                        modifier = Modifier.height(18.dp),
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = AppColors.accentColor(),
                            uncheckedThumbColor = AppColors.uncheckedColor,
                            uncheckedTrackColor = AppColors.uncheckedColor.copy(alpha = 0.5f),
                            checkedTrackColor = AppColors.accentColor(0.5f)
                        )
                    )
                }
                AppText(
                    stringResource(ResourceIds.strideFromHeightHint),
                    13.sp,
                    0.6f,
                    AppColors.secondaryTextColor(),
                    Modifier.padding(top = 8.dp),
                    AppFonts.descriptionWeight
                )

                // Tapping anywhere in this rounded row sends DismissEvent. The row shows
                // state.stepLength in the unit chosen by state.heightUnit.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp)
                        .clip(RoundedCornerShape(24.dp))
                        .background(AppColors.surfaceColor.copy(alpha = 0.05f))
                        .clickable { emitDismissEvent(onEvent) }
                ) {
                    Row(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(vertical = 14.dp)
                    ) {
                        AppText(
                            formatStepLength(
                                height = state.stepLength,
                                unit = state.heightUnit,
                                context = context
                            ),
                            18.sp
                        )
                    }
                    // Placed in the Box rather than the Row, so the value stays centred across the
                    // full width while the arrow sits at the end edge.
                    AppIcon(
                        painterResource(DrawableIds.arrowIcon),
                        Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 20.dp)
                    )
                }
            }

            // The height section exists only while stride is taken from height; turning the switch
            // off removes it from composition.
            if (state.strideFromHeight) {
                Column(modifier = Modifier.padding(top = 32.dp)) {
                    AppText(stringResource(ResourceIds.heightLabel), 16.sp)
                    AppText(
                        stringResource(ResourceIds.heightHint),
                        13.sp,
                        0.6f,
                        AppColors.secondaryTextColor(),
                        Modifier.padding(top = 8.dp),
                        AppFonts.descriptionWeight
                    )

                    // Tapping the height row sends ResetEvent. Its layout matches the step length
                    // row, with state.height formatted in the same unit.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 12.dp)
                            .clip(RoundedCornerShape(24.dp))
                            .background(AppColors.surfaceColor.copy(alpha = 0.05f))
                            .clickable { emitNextEvent(onEvent) }
                    ) {
                        Row(
                            modifier = Modifier
                                .align(Alignment.Center)
                                .padding(vertical = 14.dp)
                        ) {
                            AppText(
                                formatStepLength(
                                    height = state.height,
                                    unit = state.heightUnit,
                                    context = context
                                ),
                                18.sp
                            )
                        }
                        AppIcon(
                            painterResource(DrawableIds.arrowIcon),
                            Modifier
                                .align(Alignment.CenterEnd)
                                .padding(end = 20.dp)
                        )
                    }
                }
            }
        }

        // The buttons appear only while flag is true, that is while at least one of the four
        // compared fields differs from the stored values.
        if (flag) {
            Column(modifier = Modifier.padding(20.dp)) {
                // Sends BackEvent, whereas leaving through the top bar or system back with
                // differences pending sends CancelEvent.
                PrimaryButton(
                    Modifier.padding(top = 20.dp),
                    text = stringResource(ResourceIds.primaryButtonText),
                    onClick = { emitBackEvent(onEvent) }
                )
                // Sends ConfirmEvent, the same event that leaving sends when nothing differs.
                SecondaryButton(
                    Modifier.padding(top = 10.dp),
                    stringResource(ResourceIds.secondaryButtonText),
                    { emitSkipEvent(onEvent) }
                )
            }
        }

        bannerAdGroup(Modifier)
    }

    // 处理返回事件
    BackHandler {
        // Intercepts the system back press while the screen is composed and applies the same flag
        // check as the top bar arrow.
        emitSecondaryClickEvent(onEvent, flag)
    }
}

/**
 * Used by the top bar back arrow: with pending differences it sends CancelEvent, otherwise
 * ConfirmEvent.
 */
private fun emitPrimaryClickEvent(
    onEvent: (ProfileEvent) -> Unit,
    flag: Boolean,
) {
    if (flag) {
        onEvent(ProfileEvent.CancelEvent)
    } else {
        onEvent(ProfileEvent.ConfirmEvent)
    }
}

/**
 * Same mapping as emitPrimaryClickEvent, used by the system back handler. Changing one without the
 * other would make the two ways of leaving behave differently.
 */
private fun emitSecondaryClickEvent(onEvent: (ProfileEvent) -> Unit, flag: Boolean) {
    if (flag) {
        onEvent(ProfileEvent.CancelEvent)
    } else {
        onEvent(ProfileEvent.ConfirmEvent)
    }
}

/**
 * Forwards the new switch position unchanged inside OnShowHeightChanged.
 */
private fun emitToggleEvent(
    onEvent: (ProfileEvent) -> Unit,
    value: Boolean,
) {
    onEvent(ProfileEvent.OnShowHeightChanged(value))
}

/**
 * Sent when the height row is tapped.
 */
private fun emitNextEvent(onEvent: (ProfileEvent) -> Unit) {
    onEvent(ProfileEvent.ResetEvent)
}

private fun emitBackEvent(onEvent: (ProfileEvent) -> Unit) {
    onEvent(ProfileEvent.BackEvent)
}

private fun emitSkipEvent(onEvent: (ProfileEvent) -> Unit) {
    onEvent(ProfileEvent.ConfirmEvent)
}

/**
 * Sent when the step length row is tapped.
 */
private fun emitDismissEvent(onEvent: (ProfileEvent) -> Unit) {
    onEvent(ProfileEvent.DismissEvent)
}

// 辅助函数：根据单位格式化步长显示文本
fun formatStepLength(height: Float, unit: Int, context: Context): String {
    // Unit 0 selects centimetres and every other value selects feet and inches. For example, 172.5
    // gives "173" plus the centimetre label, because roundToInt rounds halves up. Locale.ENGLISH
    // keeps ASCII digits whatever the device locale is.
    return if (unit == 0) {
        String.format(
            Locale.ENGLISH, "%d " + context.getString(ResourceIds.unitCentimeter), height.roundToInt()
        )
    } else {
        // Carry example: 5 feet and 11.6 inches round to 12 inches, so the text reads 6 feet and 0
        // inches rather than 5 and 12.
        val (feet, inches) = UnitConverter.toFeetAndInchesFloat(height)
        // The inches are rounded here and a full twelve carries into the feet,
        // e.g. 5 and 7.4 give "5", the feet label, "7" and the inch label.
        val roundedInches = inches.toDouble().roundToInt()
        String.format(
            Locale.ENGLISH,
            "%d " + context.getString(ResourceIds.unitFeet) + " %d " + context.getString(ResourceIds.unitInch),
            feet + roundedInches / 12,
            roundedInches % 12
        )
    }
}
