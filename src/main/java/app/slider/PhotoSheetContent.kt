/*
 * Lays out a two-part action sheet with plain callbacks and no state of its own. A rounded white
 * card holds "take photo" and "choose photo" rows split by a divider, and a separate rounded card
 * below it holds "cancel". Each row calls only its own lambda when tapped. Closing the sheet is
 * left to whoever supplies the lambdas.
 */
package app.slider

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.ResourceIds
import app.breath.HeightSpacer
import app.theme.AppColors
import app.theme.AppTypography
import app.ui.AlertDialogSpacer

/**
 * The three callbacks are invoked only from clicks and are never called during composition.
 */
@Composable
fun PhotoSheet(
    onClickTakePhoto: () -> Unit,
    onCLickChoosePhoto: () -> Unit,
    onClickCancel: () -> Unit,
) {
    // The 20dp padding is applied to the outside of both cards, so neither card touches the screen
    // edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp)
    ) {
        // 第一组：选项
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(Color.White)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Because `clickable` comes before `padding`, the tap area includes the 20dp top and
            // 16dp bottom padding, not just the text.
            Text(
                text = stringResource(ResourceIds.take_photo),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onClickTakePhoto() }
                    .padding(top = 20.dp, bottom = 16.dp),
                style = AppTypography.body.copy(color = AppColors.colorC, fontSize = 16.sp),
                textAlign = TextAlign.Center
            )

            // The card's 16dp horizontal padding insets this divider from both card edges.
            Divider(
                color = AppColors.getGrayThemeColor(0.1f)
            )

            Text(
                text = stringResource(ResourceIds.choose_photo),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onCLickChoosePhoto() }
                    .padding(top = 20.dp, bottom = 16.dp),
                style = AppTypography.body.copy(color = AppColors.colorC, fontSize = 16.sp),
                textAlign = TextAlign.Center
            )
        }

        // Separates the two cards; in the cancel card below, `clip` precedes `clickable` and
        // `background`, so both the ripple and the white fill follow the 16dp rounded corners.
        HeightSpacer(16.dp)

        // 第二组：取消按钮
        Text(
            text = stringResource(ResourceIds.cancel),
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .clickable { onClickCancel() }
                .background(Color.White)
                .padding(top = 20.dp, bottom = 16.dp),
            style = AppTypography.body.copy(color = AppColors.colorC, fontSize = 16.sp),
            textAlign = TextAlign.Center
        )

        // Placed last, after the cancel card, inside the outer padded column.
        AlertDialogSpacer()
    }
}
