/*
 * Draws a bottom-sheet style summary card with rounded top corners, listing fixed messages plus an
 * optional missed-days line, a stats caption and two actions. showSummary passes all its arguments
 * unchanged to drawSummaryContent, which builds the layout and uses drawMessage for each list row.
 * The card holds no state of its own: what it shows comes from the parameters and string
 * resources, and its actions run only the two callbacks the caller supplies.
 */
package app.dialog2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ui2.ActionButton
import app.theme.AppColors
import app.theme.AppTypography
import app.breath.AppIcon
import app.breath.BreathButton
import app.breath.HorizontalSpacer
import app.breath.VerticalSpacer
import app.math.NumberRounder
import app.ui.AlertDialogSpacer

/**
 * Public entry point; the caller decides when the card is shown and what each callback does.
 */
@Composable
fun showSummary(
    totalCheckins: Float,
    missedDays: Int,
    missedDetail: String,
    onDismiss: () -> Unit,
    onPickerClick: () -> Unit
) {
    drawSummaryContent(totalCheckins, missedDays, missedDetail, onDismiss, onPickerClick)
}

@Composable
private fun drawSummaryContent(
    totalCheckins: Float,
    missedDays: Int,
    missedDetail: String,
    onDismiss: () -> Unit,
    onPickerClick: () -> Unit
) {
    // The clip comes before the background, so the sheet colour is painted inside the rounded top
    // corners.
    Box(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                .background(AppColors.sheetBackground)
        ) {

        Column(
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 32.dp, end = 20.dp, bottom = 24.dp)
        ) {
            AppIcon(
                painterResource(R.drawable.summary_header),
                Modifier.size(80.dp)
            )

            VerticalSpacer(16.dp)
            Text(
                stringResource(R.string.summary_title),
                style = AppTypography.titleStyle.copy(color = AppColors.textPrimary, fontSize = 26.sp)
            )
            VerticalSpacer(24.dp)
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                drawMessage(stringResource(R.string.summary_first_item))
                // The missed-days row appears only for a positive count, so zero or negative
                // values hide it.
                if (missedDays > 0) {
                    // A non-empty detail is appended in brackets after the formatted text; for
                    // example, missedDays 3 and detail "Mon" give the resource text followed by "
                    // (Mon)". The true flag selects the indented, dimmed row style.
                    drawMessage(if (missedDetail.length > 0) stringResource(R.string.summary_missed_days, missedDays) + " ($missedDetail)" else stringResource(R.string.summary_missed_days, missedDays), true)
                }
                drawMessage(stringResource(R.string.summary_second_item))
                drawMessage(stringResource(R.string.summary_third_item))
            }
            VerticalSpacer(24.dp)
            // The first format argument is totalCheckins divided by 12 and passed to
            // NumberRounder.round with 2. For example, 30 gives 2.5 before rounding, and the
            // second argument is the raw float as text, "30.0".
            Text(
                stringResource(R.string.summary_stats, NumberRounder.round(totalCheckins / 12f, 2).toString(), totalCheckins.toString()),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                textAlign = TextAlign.Center,
                style = AppTypography.captionStyle.copy(color = AppColors.textPrimary.copy(alpha = 0.5f), fontSize = 14.sp)
            )
            VerticalSpacer(16.dp)
            // The label is uppercased at runtime. The click runs only onPickerClick and does not
            // call onDismiss.
            BreathButton(Modifier, stringResource(R.string.summary_button).uppercase(),
                brush = Brush.horizontalGradient(listOf(Color(0xFFFF8400), Color(0xFFFF3434))),
                onClick = {
                    onPickerClick()
                })

            AlertDialogSpacer()
        }

        // This is declared after the Column in the same Box, so it is drawn above the content at
        // the top-end corner.
        ActionButton(
            Modifier.align(Alignment.TopEnd).padding(top = 20.dp, end = 20.dp),
            onClick = { onDismiss() }
        )
    }

}

@Composable
private fun drawMessage(msg: String, isRed: Boolean = false): Unit {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A true flag gives a 28dp indent and dimmed text with no icon. Otherwise the row shows a
        // 20dp tinted icon and an 8dp gap, so the text lines up with the icon rows.
        if ((isRed)) {
            HorizontalSpacer(28.dp)
            Text(msg, style = AppTypography.bodyStyle.copy(color = AppColors.textPrimary.copy(alpha = 0.5f), fontSize = 14.sp))
        } else {
            AppIcon(painterResource(R.drawable.summary_item_icon), Modifier.size(20.dp), AppColors.iconTint)
            HorizontalSpacer(8.dp)
            Text(msg, style = AppTypography.bodyStyle.copy(color = AppColors.textPrimary, fontSize = 14.sp))
        }
    }
}
