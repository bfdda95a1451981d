/*
 * Lays out a full-screen confirmation dialog: a WeatherHeader above a rounded card that holds an
 * image, a centered title and a full-width confirm button, with a close icon in the card's
 * top-right corner. The composable keeps no state of its own. The caller supplies both outcomes:
 * tapping the button runs clickSure and tapping the close icon runs clickClose.
 */
package app.dialog4

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.breath.HeightSpacer
import app.breath.ColumnWeightSpacer
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.theme.AppColors
import app.theme.AppTypography
import app.modifier.clickableNoRipple

@Composable
fun ConfirmDialog(clickSure: () -> Unit, clickClose: () -> Unit) {
    Column(
        Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This call and ColumnWeightSpacer(308f) at the bottom receive 72 and 308, so the header
        // and card sit above the vertical middle whenever those values split the free height. With
        // 380 dp free, 72 dp would go above and 308 dp below.
        ColumnWeightSpacer(72f)
        WeatherHeader(Modifier)
        HeightSpacer(26.dp)
        // The Box lets the close icon overlap the centered column instead of pushing it aside. The
        // column's extra 12 dp top padding moves the image down from the top edge that it shares
        // with the icon.
        Box(
            Modifier.clip(RoundedCornerShape(24.dp))
                .background(AppColors.surfaceColor).padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                Modifier.fillMaxWidth().padding(top = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                app.breath.appIcon(
                    painterResource(DrawableIds.dialog_image), Modifier.size(100.dp)
                )
                HeightSpacer(16.dp)
                val title = stringResource(ResourceIds.dialog_title)
                Text(
                    text = title, modifier = Modifier.align(Alignment.CenterHorizontally),
                    textAlign = TextAlign.Center,
                    style = AppTypography.baseTextStyle.copy(
                        color = AppColors.titleColor,
                        fontSize = 18.sp,
                    )
                )
                HeightSpacer(24.dp)
                val confirmText = stringResource(ResourceIds.confirm)
                // Modifier order matters here. clip is applied before clickable and background, so
                // the press feedback and the button fill are both cut to the 16 dp rounded
                // corners.
                app.breath.CustomButton(
                    Modifier.fillMaxWidth().height(56.dp)
                        .clip(RoundedCornerShape(16.dp)).clickable(onClick = { clickSure() })
                        .background(AppColors.buttonColor()),
                    confirmText,
                    AppColors.surfaceColor,
                    AppTypography.baseTextStyle.copy(fontSize = 18.sp)
                )
            }
            // This is declared after the column, so it is placed on top of it at TopEnd inside the
            // Box's 16 dp padding. Its tap handler only forwards to clickClose.
            app.breath.appIcon(
                painterResource(DrawableIds.icon_close),
                Modifier.size(24.dp).align(Alignment.TopEnd).clickableNoRipple { clickClose() }
            )
        }
        ColumnWeightSpacer(308f)
    }
}
