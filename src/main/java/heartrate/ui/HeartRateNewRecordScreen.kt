package heartrate.ui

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import app.R
import app.breath.ButtonText
import app.breath.HorizontalSpace
import app.breath.IconImage
import app.breath.IconText
import app.breath.VerticalSpace
import components.WeightSpace
import app.breath.CloseButton
import dialogs.SaveDialog
import app.format.formatTime
import entity.HeartRateRecord
import app.breath.noRippleClickable
import record.NewRecordEvent
import record.NewRecordState
import spacing.BottomSpace
import app.theme.AppColors
import app.theme.AppTypography

/**
 * Stateless sheet: everything shown comes from state, and every tap is sent out through onEvent
 * rather than handled here.
 */
@Composable
fun HeartRateNewRecordScreen(
    state: NewRecordState,
    onEvent: (NewRecordEvent) -> Unit,
) {
    val record = state.record
    // BottomCenter keeps the sheet pinned to the bottom edge, and the dialog declared later in
    // this Box draws above the sheet.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // Clip comes before background so the white fill takes the rounded top corners; padding
        // comes after it so the white area includes the inset.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                .background(Color.White)
                .padding(20.dp),
        ) {
            CloseButton(
                Modifier.align(Alignment.End),
            ) {
                onEvent(NewRecordEvent.CloseClicked)
            }
            VerticalSpace(6.dp)
            InfoCard(record)
            VerticalSpace(24.dp)
            AgePanel(Modifier, state, onEvent)
            VerticalSpace(16.dp)
            StatusCard(state, onEvent)
            VerticalSpace(24.dp)
            val modifyText = stringResource(R.string.modify)
            // Clip is applied first so the accent fill drawn by the later background is rounded to
            // 16dp.
            ButtonText(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .clickable { onEvent(NewRecordEvent.ModifyClicked) }
                    .background(AppColors.accent()),
                text = modifyText,
                color = AppColors.onAccent,
                style = AppTypography.bold.copy(fontSize = 18.sp),
            )
            VerticalSpace(14.dp)
            Text(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .noRippleClickable { onEvent(NewRecordEvent.DeleteClicked) },
                text = stringResource(R.string.delete),
                style = AppTypography.regular.copy(
                    color = AppColors.text.copy(alpha = 0.5f),
                    fontSize = 16.sp,
                ),
                textDecoration = TextDecoration.Underline,
            )
            VerticalSpace(4.dp)
            BottomSpace()
        }
        // The dialog shows only while isSaveDialogVisible is true; its only action sends
        // SaveClicked, and closing it is left to the state.
        if (state.isSaveDialogVisible) {
            SaveDialog(
                Modifier,
            ) {
                onEvent(NewRecordEvent.SaveClicked)
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun StatusCard(
    state: NewRecordState,
    onEvent: (NewRecordEvent) -> Unit,
) {
    val items = state.statusOptions
    val info = state.record
    Column {
        val statusLabel = stringResource(R.string.status)
        Text(
            text = statusLabel,
            style = AppTypography.bold.copy(color = AppColors.text, fontSize = 20.sp),
        )
        VerticalSpace(12.dp)
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A chip is highlighted when its id equals record.status. If no id matches, nothing is
            // highlighted; if ids repeat, every match is highlighted.
            items.forEach { item ->
                val selected = info.status == item.id
                val containerColor =
                    if (selected) AppColors.accent(0.15f) else AppColors.text.copy(alpha = 0.05f)
                // Padding comes after the click modifier, so the 20dp and 10dp inset around the
                // label is part of the tappable chip.
                Box(
                    modifier = Modifier
                        .wrapContentSize()
                        .clip(RoundedCornerShape(20.dp))
                        .background(containerColor)
                        .noRippleClickable { onEvent(NewRecordEvent.StatusSelected(item.id)) }
                        .padding(horizontal = 20.dp, vertical = 10.dp),
                ) {
                    // 0 is never a valid Android resource id, so it marks an option with no icon;
                    // painterResource would fail on it.
                    if (item.iconRes != 0) {
                        IconText(
                            text = stringResource(item.labelRes),
                            painter = painterResource(item.iconRes),
                            fontSize = 16.sp,
                            style = AppTypography.bold.copy(
                                color = if (selected) AppColors.accent() else AppColors.text,
                                fontSize = 14.sp,
                            ),
                        )
                    } else {
                        Text(
                            text = stringResource(item.labelRes),
                            style = AppTypography.bold.copy(
                                color = if (selected) AppColors.accent() else AppColors.text,
                                fontSize = 14.sp,
                            ),
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun InfoCard(
    info: HeartRateRecord,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconImage(
            painterResource(R.drawable.ic_heart_rate),
            Modifier.size(120.dp),
        )
        HorizontalSpace(18.dp)
        // ConstraintLayout is needed here because the small unit label must share a baseline with
        // the large number, which a plain Row top-aligns.
        ConstraintLayout {
            val (heartRateText, titleText, valueText) = createRefs()
            Text(
                modifier = Modifier.constrainAs(heartRateText) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                },
                text = info.bpm.toString(),
                style = AppTypography.bold.copy(color = AppColors.text, fontSize = 54.sp),
            )
            Text(
                modifier = Modifier.constrainAs(titleText) {
                    // Baseline linking puts the 18sp label on the 54sp digits' baseline, 2dp after
                    // them.
                    baseline.linkTo(heartRateText.baseline)
                    start.linkTo(heartRateText.end, margin = 2.dp)
                },
                text = stringResource(R.string.bpm),
                style = AppTypography.regular.copy(color = AppColors.text, fontSize = 18.sp),
            )
            Text(
                modifier = Modifier.constrainAs(valueText) {
                    // The time starts at the parent's start, below the number, and does not line
                    // up under the unit label.
                    top.linkTo(heartRateText.bottom)
                    start.linkTo(parent.start)
                },
                text = formatTime(info.time),
                style = AppTypography.regular.copy(
                    color = AppColors.text.copy(alpha = 0.6f),
                    fontSize = 16.sp,
                ),
            )
        }
    }
}

@Composable
private fun AgePanel(
    modifier: Modifier,
    state: NewRecordState,
    onEvent: (NewRecordEvent) -> Unit,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val ageTitle = stringResource(R.string.age)
        Text(
            text = ageTitle,
            style = AppTypography.bold.copy(color = AppColors.text, fontSize = 20.sp),
        )
        // Takes up the leftover width so the 210dp selector sits against the right edge.
        WeightSpace(1f)
        // The size is fixed, so a long age value is not given more room.
        Box(
            modifier = Modifier
                .size(width = 210.dp, height = 44.dp)
                .clip(RoundedCornerShape(24.dp))
                .background(AppColors.text.copy(alpha = 0.05f))
                .padding(horizontal = 20.dp)
                .noRippleClickable { onEvent(NewRecordEvent.AgeClicked) },
        ) {
            Text(
                text = state.record.age.toString(),
                modifier = Modifier.align(Alignment.Center),
                style = AppTypography.bold.copy(color = AppColors.text, fontSize = 18.sp),
            )
            // The padding applied above keeps this 12dp arrow 20dp in from the rounded end, while
            // the age stays centred in the full width.
            IconImage(
                painterResource(R.drawable.ic_dropdown),
                Modifier
                    .size(12.dp)
                    .align(Alignment.CenterEnd),
            )
        }
    }
}
