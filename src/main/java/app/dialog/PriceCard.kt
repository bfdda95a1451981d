/*
 * Renders a purchase card in Compose with rounded top corners on the theme background. It shows a
 * success icon and title, three centred feature labels built by the private showLabel helper, a
 * price line, a buy button, and a close button overlaid in the top-end corner. The card holds no
 * state and only forwards taps: the buy button invokes onFirstAction and the close button invokes
 * onSecondAction. Both callbacks default to no-ops, so a caller that omits them gets buttons that
 * do nothing.
 */
package app.dialog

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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.DrawableIds
import app.attrs.ResIds
import app.attrs.StringDecoder
import app.breath.AppIcon
import app.breath.BreathButton
import app.breath.HeightSpacer
import app.breath.WidthSpacer
import app.ui2.ActionButton
import app.theme.AppColors
import app.theme.AppTypography
import app.ui.AlertDialogSpacer
import java.util.Locale

/**
 * One feature row: the app icon tinted with the theme colour, an 8 dp gap, then the label in 14 sp
 * text. The icon and text are centred together as a unit across the full width.
 */
@Composable
private fun showLabel(s: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement= Arrangement.Center,
    ) {
        AppIcon(
            painter = painterResource(DrawableIds.appId),
             tint = AppColors.getThemeColor(),
            modifier = Modifier.size(20.dp)
        )
        8.dp.WidthSpacer()
        Text(
            text = s,
            style = AppTypography.labelStyle.copy(
                fontSize = 14.sp,
                color = AppColors.textColor
            ),
        )
    }
}

/**
 * price and priceUnit are only used joined unit-first, so priceUnit "$" and price "4.99" become
 * "$4.99" in the price line.
 */
@Composable
fun priceCard(
    price: String,
    priceUnit: String,
    
    onSecondAction: () -> Unit = {},
    onFirstAction: () -> Unit = {}
) {
    val context = LocalContext.current
    // The Box lets the close button overlap the column. Clip is applied before background so the
    // fill follows the 24 dp top corners while the bottom corners stay square.
    Box(
    modifier = Modifier
        .fillMaxWidth()
        .clip(
            shape = RoundedCornerShape(
                topStart = 24.dp,
                topEnd = 24.dp,
            )
        )
        .background(
            color = AppColors.backgroundColor
        ),
        contentAlignment = Alignment.TopStart
    ) {
        // The 20 dp side padding matches the close button's 20 dp end inset, so both line up on
        // the right edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                start = 20.dp,
                end = 20.dp,
                top = 32.dp,
                bottom = 24.dp
            ),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            AppIcon(
                painter = painterResource(id = DrawableIds.successId),
                modifier = Modifier.size(80.dp),
            )
            16.dp.HeightSpacer()
            Text(
                text = stringResource(ResIds.priceTitle),
                modifier = Modifier,
                style = AppTypography.titleStyle.copy(
                    fontSize = 26.sp,
                    color = AppColors.textColor
                ),
            )
            32.dp.HeightSpacer()
            
            // Spacing comes from spacedBy(8.dp) rather than spacers, so adding or removing a
            // feature only needs another showLabel call.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ){
                showLabel(stringResource(ResIds.labelOne))
                showLabel(stringResource(ResIds.labelTwo))
                showLabel(stringResource(ResIds.labelThree))
                
            }
            32.dp.HeightSpacer()
            // priceFormat receives two format arguments: the StringDecoder result first and the
            // joined unit and price second. The resource decides where each appears, and the line
            // is drawn at half alpha.
            Text(
                text = stringResource(ResIds.priceFormat, StringDecoder.decode("",""), priceUnit + price),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = AppTypography.bodyStyle.copy(
                    fontSize = 14.sp,
                    color = AppColors.textColor.copy(alpha = 0.5f)
                ),
            )
            12.dp.HeightSpacer()
            // Locale.ROOT keeps the uppercase result the same on every device locale, so the
            // button label does not change with language rules.
            BreathButton(
                text = stringResource(ResIds.buyButton).uppercase(Locale.ROOT),
                modifier = Modifier,
                color = AppColors.getThemeColor(),
                onClick = {
                    onFirstAction.invoke()
                }
            )
            AlertDialogSpacer()
        }
        // Close action pinned to the top-end corner of the card
        ActionButton(
            onClick = {
                onSecondAction.invoke()

            },
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(start = 0.dp, end = 20.dp, top = 20.dp, bottom = 0.dp)
        )
        
        
    }
}
