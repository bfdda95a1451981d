/*
 * Draws a bottom-aligned sheet for editing a step entry. It shows date and time strings from
 * EditStepDialogState and reports every tap to the caller as an EditStepEvent through onEvent,
 * keeping no state of its own beyond scroll position and keyboard tracking. A LaunchedEffect
 * restyles the system bars of the hosting EditStepDialogActivity whenever the keyboard appears or
 * hides. Inside the sheet, a ConstraintLayout stacks the header, the input rows and the buttons
 * top to bottom, and pins the close button over the top end corner.
 */
package app.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import stepcounter.steptracker.pedometer.calorie.ui.main.dialogs.EditStepDialogActivity
import app.main.EditStepDialogState
import app.main.EditStepEvent
import app.customization.keyboardAsState
import app.breath.bottomSafePadding
import resources.R
import app.breath.CloseButton
import app.breath.ColumnWeightSpacer
import app.breath.StatusBarPadding
import navbar.NavigationBarStyle as SystemBars

@Composable
fun EditStepDialog(
    state: EditStepDialogState,
    onEvent: (EditStepEvent) -> Unit
) {
    val keyboardState = keyboardAsState()
    val context = LocalContext.current
    // Reading the value during composition makes this function recompose when the keyboard
    // toggles, and the new key restarts the effect below.
    val isShowing = keyboardState.value
    // 键盘显示状态变化时重新设置窗口
    LaunchedEffect(isShowing) {
        val ctx = context
        // Only an EditStepDialogActivity host is restyled; with any other context the window is
        // left as it is.
        if (ctx is EditStepDialogActivity) {
            // With the keyboard hidden, the activity picks window or activity styling through
            // usesDefaultStatusBar; with it shown, applyToActivity is used. This check reads
            // keyboardState at launch time rather than the captured isShowing key.
            if (!keyboardState.value) {
                if (ctx.usesDefaultStatusBar()) {
                    SystemBars.applyToWindow(ctx.window)
                } else {
                    SystemBars.applyToActivity(ctx)
                }
            } else {
                SystemBars.applyToActivity(ctx)
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Transparent)
    ) {
        // 状态栏占位
        StatusBarPadding()

        // 可伸缩空间，实现底部对齐
        ColumnWeightSpacer(1f)

        // 对话框主体
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                .background(Color.White)
                .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 24.dp)
                .imePadding()
                .verticalScroll(rememberScrollState())
        ) {
            // In the modifier chain above, clip comes before background so the white fill takes
            // the rounded top corners. imePadding comes before verticalScroll so the scroll
            // viewport shrinks above the keyboard instead of the content sliding under it.
            val (header, fields, buttons, closeButton) = createRefs()

            // 标题行
            Column(
                modifier = Modifier.constrainAs(header) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }
            ) {
                DialogTitle(title = stringResource(R.string.dialog_title))
                DialogSubtitle(textResId = R.string.dialog_subtitle)
            }

            // Because this column is linked to both parent edges without a fixed width, it is
            // centered horizontally below the header.
            Column(
                modifier = Modifier.constrainAs(fields) {
                    top.linkTo(header.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
            ) {
                // Only the first row gets top padding, which separates the rows from the subtitle.
                SettingsRow(
                    modifier = Modifier.padding(top = 15.dp),
                    label = R.string.date_label,
                    value = state.dateString,
                    onClick = { onEvent(EditStepEvent.DatePickerClicked) }
                )

                SettingsRow(
                    label = R.string.time_label,
                    value = state.timeString,
                    onClick = { onEvent(EditStepEvent.TimePickerClicked) }
                )

                // The whole state and the same callback are passed down, so page-number edits
                // reach the caller the same way as the other taps.
                PageNumberInput(
                    state = state,
                    onEvent = onEvent
                )
            }

            Column(
                modifier = Modifier
                    .bottomSafePadding()
                    .constrainAs(buttons) {
                        top.linkTo(fields.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
            ) {
                SubtitleText(
                    modifier = Modifier.padding(top = 20.dp),
                    text = stringResource(R.string.confirm),
                    onClick = { onEvent(EditStepEvent.ConfirmEvent) }
                )

                // Cancel sends the same DismissEvent as the close button, so the receiver handles
                // both dismiss paths the same way.
                SubtitleText(
                    modifier = Modifier.padding(top = 10.dp),
                    text = stringResource(R.string.cancel),
                    onClick = { onEvent(EditStepEvent.DismissEvent) }
                )
            }

            // The button is tied only to the parent's top and end, not to the header, so it
            // overlaps the title row's corner instead of taking its own space.
            CloseButton(
                modifier = Modifier.constrainAs(closeButton) {
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                },
                onClick = { onEvent(EditStepEvent.DismissEvent) }
            )
        }
    }
}
