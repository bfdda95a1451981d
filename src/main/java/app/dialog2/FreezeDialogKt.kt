/*
 * Draws a panel with rounded top corners and no stored state. The panel holds a headline, a tinted
 * card, a caption, a full-width action button and a close button that overlaps the top-right
 * corner. The card lists three status lines, each drawn by the private helper from a string
 * resource id, with a 100dp icon laid over its bottom-right corner. The caller supplies two
 * callbacks: one runs when the action button is tapped and the other when the close button is
 * tapped.
 */
package app.dialog2

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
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
import app.breath.CloseButton
import app.ui.AlertDialogSpacer
import app.theme.AppColors
import app.theme.AppTypography
import app.breath.ButtonText
import app.breath.AppIcon
import app.breath.HeightSpacer
import app.breath.WidthSpacer

// One line of the status list: a small gradient dot followed by the text.
@Composable
private fun showStatusImage(@StringRes text: Int) {

    // Children are centred vertically so the 5dp dot lines up with the middle of the text line.
    // The spacers and dot add up to 10 + 5 + 10 = 25dp before the text starts.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {

        WidthSpacer(width = 10.dp)

        // Clipping comes before the background, so the two-stop horizontal gradient is painted
        // only inside the circle.
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .size(5.dp)
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            Color(0xFFFF8400),
                            Color(0xFFFF3434)
                        )
                    )
                )
        )

        WidthSpacer(width = 10.dp)

        Text(
            text = stringResource(text),
            modifier = Modifier,
            style = AppTypography.body.copy(color = Color.Black, fontSize = 14.sp)
        )
    }
}

/**
 * Only the layout is built here; the surrounding caller decides when this panel is shown or
 * dismissed.
 */
@Composable
fun freezeDialog(
    onClickClose: () -> Unit,
    onClickGetFreeze: () -> Unit
) {

    // The outer Box lets the close button be aligned over the Column. Clipping before the
    // background makes the surface colour follow the rounded top corners, while the bottom corners
    // stay square.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .background(AppColors.surface)
    ) {

        // The 44dp top padding starts the headline lower than the close button's 20dp top inset.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 44.dp, end = 20.dp, bottom = 24.dp)
        ) {
            Text(
                text = stringResource(R.string.label_1590),
                style = AppTypography.headline.copy(color = AppColors.primary, fontSize = 26.sp)
            )

            HeightSpacer(height = 30.dp)

            // The Column and the icon are both children of this Box, so the icon is positioned
            // against the whole card and not inside the list.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(AppColors.cardTint.copy(alpha = 0.04f))
            ) {
                // The 6dp item spacing plus the heading's 6dp bottom padding leave 12dp between
                // the heading and the first status line, and 6dp between status lines.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 20.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    Text(
                        text = stringResource(R.string.label_1580),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 6.dp),
                        textAlign = TextAlign.Start,
                        style = AppTypography.headline.copy(color = Color.Black, fontSize = 14.sp)
                    )

                    showStatusImage(text = R.string.label_1584)
                    showStatusImage(text = R.string.label_1583)
                    showStatusImage(text = R.string.label_1582)
                }

                // The icon is declared after the Column, so it is drawn on top of any text that
                // reaches the bottom-right corner.
                AppIcon(
                    painter = painterResource(R.drawable.ic_sow),
                    modifier = Modifier
                        .size(100.dp)
                        .align(Alignment.BottomEnd)
                )
            }

            HeightSpacer(height = 10.dp)

            Text(
                text = stringResource(R.string.label_1585),
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                style = AppTypography.body.copy(
                    color = AppColors.primary.copy(alpha = 0.6f),
                    fontSize = 14.sp
                )
            )

            HeightSpacer(height = 42.dp)

            val getFreezeText = stringResource(id = R.string.label_1601)

            // The clickable comes after the 16dp clip, so the touch ripple stays inside the
            // rounded shape and is drawn over the primary fill. The label uses the surface colour
            // to stand out on that fill.
            ButtonText(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .clickable { onClickGetFreeze() }
                    .background(AppColors.primary),
                text = getFreezeText,
                color = AppColors.surface,
                style = AppTypography.headline.copy(fontSize = 18.sp)
            )

            AlertDialogSpacer()
        }

        // The close button is declared last in the outer Box, so it draws above the Column and
        // receives touches in that corner first.
        CloseButton(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 20.dp, end = 20.dp),
            onClick = { onClickClose() }
        )
    }
}
