/*
 * Draws a white card with rounded top corners and 20dp padding. Inside are an app icon with a
 * small badge, a title, a message, four styled detail lines and a labelled button. Two callbacks
 * are wired in: onRateClick fires from the action button pinned to the top-end corner, and
 * onDismissClick fires from the bottom label button. Both default to doing nothing, so the card
 * can be drawn without handlers. The content is stacked in a column anchored top-start, which
 * shares the outer Box with the action button.
 */
package app.citypicker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.breath.HeightSpacer
import app.breath.annotatedStringResource
import app.breath.appIcon
import app.breath.iconContainer
import app.home.BasicText
import app.ui2.ActionButton
import app.breath.SizedLabel
import app.steps.ResourceTable
import app.theme.AppColors
import app.theme.AppTypography
import app.ui.AlertDialogSpacer

@Composable
private fun drawFeedbackContent(
    onRateClick: () -> Unit = {},
    onDismissClick: () -> Unit = {},
) {
    // Only the top corners are rounded, so the card's bottom edge stays square.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .background(Color.White)
            .padding(20.dp),
    ) {
        // This button and the column below are both children of the Box. The column is declared
        // later, so it is drawn on top wherever the two overlap.
        ActionButton(Modifier.align(Alignment.TopEnd)) { onRateClick() }

        Column(modifier = Modifier.align(Alignment.TopStart)) {
            // Inside this Box the badge is declared after the main icon, so it is drawn over it.
            Box(modifier = Modifier.iconContainer()) {
                appIcon(painterResource(ResourceTable.hexadenaryValue), Modifier.size(80.dp))

                // Small badge drawn over the main icon
                appIcon(
                    painterResource(DrawableIds.iconBadge),
                    Modifier.padding(start = 19.dp, top = 29.dp).size(24.dp),
                )
            }

            HeightSpacer(16.dp)

            BasicText(
                stringResource(ResourceIds.dialogTitle),
                26.sp,
                style = AppTypography.titleStyle,
            )

            HeightSpacer(16.dp)

            BasicText(
                stringResource(ResourceIds.dialogMessage),
                16.sp,
                0.6f,
                style = AppTypography.bodyStyle,
            )

            HeightSpacer(16.dp)

            // Each detail line copies bodyStyle and replaces only the colour and the 16sp size,
            // keeping every other field of the base style.
            Text(
                text = annotatedStringResource(stringResource(ResourceIds.detailFirst)),
                style = AppTypography.bodyStyle.copy(color = AppColors.textColor, fontSize = 16.sp),
            )

            Text(
                text = annotatedStringResource(stringResource(ResourceIds.detailSecond)),
                style = AppTypography.bodyStyle.copy(color = AppColors.textColor, fontSize = 16.sp),
            )

            Text(
                text = annotatedStringResource(stringResource(ResourceIds.detailThird)),
                style = AppTypography.bodyStyle.copy(color = AppColors.textColor, fontSize = 16.sp),
            )

            Text(
                text = annotatedStringResource(stringResource(ResourceIds.detailFourth)),
                style = AppTypography.bodyStyle.copy(color = AppColors.textColor, fontSize = 16.sp),
            )

            // A 32dp gap, twice the 16dp used between the earlier items, separates the button from
            // the text above it.
            HeightSpacer(32.dp)

            // Tapping the label calls onDismissClick, which is a no-op unless the caller supplies
            // one.
            SizedLabel(
                label = stringResource(ResourceIds.buttonLabel),
                onClick = { onDismissClick() },
            )

            AlertDialogSpacer()
        }
    }
}
