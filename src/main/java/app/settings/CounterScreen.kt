/*
 * Shows a dialog for picking a page count with a stepped slider. It starts from a stored value and
 * reports the choice only when the dialog is confirmed. The count lives in one integer state: the
 * slider callbacks write it, and the label and the confirm action read it. In right-to-left
 * layouts the slider index is mirrored against the step count, so the same count appears at the
 * opposite end of the slider.
 */
package app.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.ResourceIds
import app.feedback.performFeedback
import app.steps.AppSettings
import app.theme.AppColors
import app.theme.AppTypography
import app.util.LayoutUtils

@Composable
fun PageCounter(
    onAction: () -> Unit = { },
    onCountChanged: (Int) -> Unit = { },
    onDismiss: () -> Unit = { }
) {
    // Starts at 2 and keeps that value on screen until the stored count is assigned below.
    val count = remember { mutableIntStateOf(2) }
    // Keyed on Unit, so the stored count is read once when this composable enters composition, not
    // on each recomposition. Later slider moves are therefore not overwritten by it.
    LaunchedEffect(Unit) {
        count.intValue = AppSettings.loadPageCount()
    }
    // The context feeds the layout-direction check and the feedback calls. The direction is read
    // only once, because the state below is remembered without keys.
    val ctx = LocalContext.current
    // Whether the slider runs in reverse direction
    val dialog = remember { mutableStateOf(LayoutUtils.isRtl(ctx)) }
    // Feedback is skipped for the first change
    val confirm = remember { mutableStateOf(false) }
    val title = stringResource(ResourceIds.counterTitle)
    val dialogText = ResourceIds.counterText
    // Remembered per onCountChanged. It reads count.intValue only when invoked, so it reports the
    // slider's latest value rather than the value at the time the lambda was created.
    val onConfirm = remember(onCountChanged) {
        { onCountChanged(count.intValue) }
    }
    // Cancel is routed to onAction, and the slider content goes in as the trailing lambda. Count
    // changes reach onCountChanged only through onConfirm.
    PageSelectorDialog(
        title = title,
        textRes = dialogText,
        onCancel = onAction,
        onConfirm = onConfirm,
        onDismiss = onDismiss
    ) {
        Column {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp)
                    .padding(top = 20.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(ResourceIds.counterMinLabel),
                    style = AppTypography.small.copy(
                        color = AppColors.secondaryText().copy(alpha = 0.5f),
                        fontSize = 13.sp
                    )
                )
                // Reads count.intValue, so it recomposes on each slider move. For example, moving
                // to count 3 shows the title followed by 3.
                Text(
                    text = stringResource(ResourceIds.counterTitle) + " " + count.intValue,
                    style = AppTypography.body.copy(
                        color = AppColors.primaryText(),
                        fontSize = 15.sp
                    )
                )
                Text(
                    text = stringResource(ResourceIds.counterMaxLabel),
                    style = AppTypography.small.copy(
                        color = AppColors.secondaryText().copy(alpha = 0.5f),
                        fontSize = 13.sp
                    )
                )
            }
            Box(modifier = Modifier.padding(top = 5.dp, bottom = 10.dp)) {
                // Five steps. Both index mappings below depend on this value, so changing it
                // shifts where every count sits on the slider.
                val steps = remember { mutableIntStateOf(5) }
                if (dialog.value) {
                    // Mirrored mapping: index = steps − count and count = steps − index undo each
                    // other. For example, with 5 steps, count 2 sits at index 3, and index 3 gives
                    // back 2.
                    SteppedSlider(
                        steps = steps.intValue,
                        selectedIndex = steps.intValue - count.intValue,
                        modifier = Modifier
                            .clip(CircleShape)
                            .fillMaxWidth()
                            .height(30.dp)
                            .padding(horizontal = 5.dp)
                            .background(Color.Transparent),
                        onValueChange = remember(ctx) {
                            { value: Int, _: Boolean ->
                                count.intValue = steps.intValue - value
                                // The flag is remembered state shared by both slider branches.
                                // Once any callback has run, every later move in either layout
                                // direction gives feedback.
                                if (confirm.value) {
                                    performFeedback(ctx)
                                }
                                confirm.value = true
                            }
                        }
                    )
                } else {
                    // Normal mapping shifts by one: count 1 is index 0, and count 2 is index 1.
                    // The value + 1 in the callback reverses this.
                    SteppedSlider(
                        steps = steps.intValue,
                        selectedIndex = count.intValue - 1,
                        modifier = Modifier
                            .clip(CircleShape)
                            .fillMaxWidth()
                            .height(30.dp)
                            .padding(horizontal = 5.dp)
                            .background(Color.Transparent),
                        onValueChange = remember(ctx) {
                            { value: Int, _: Boolean ->
                                count.intValue = value + 1
                                if (confirm.value) {
                                    performFeedback(ctx)
                                }
                                confirm.value = true
                            }
                        }
                    )
                }
                // Drawn after the slider in the same Box, this 18dp bar is centered over the 30dp
                // slider area as a faintly tinted track.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 5.dp)
                        .height(18.dp)
                        .align(Alignment.Center)
                        .clip(CircleShape)
                        .background(AppColors.trackColor.copy(alpha = 0.05f))
                )
            }
        }
    }
}
