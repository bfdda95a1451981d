/*
 * Draws a full-screen prompt with two choices and reports the user's pick through the two
 * callbacks given to SureLaterDialog. A top-aligned column places a weather header above a rounded
 * card, with spacers above and below. The card holds an image, a title, a message and two 56 dp
 * buttons. The confirm button and any other tap on the card call clickSure, while the lower button
 * calls clickLater. The composable keeps no state, so the caller decides what each choice does,
 * including closing the prompt.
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
import app.attrs.R
import app.attrs.StringDecoder
import app.breath.AppIcon
import app.breath.ColumnWeightSpacer
import app.breath.CustomButton
import app.breath.HeightSpacer
import app.breath.IconTextNew
import app.breath.appClickable
import app.theme.AppColors
import app.theme.AppTypography
import ui.autosize.AutoSizeConfig

/**
 * Each lambda is called directly on a tap, so hiding the prompt or ignoring repeated taps is up to
 * the caller.
 */
@Composable
fun SureLaterDialog(
    clickSure: () -> Unit,
    clickLater: () -> Unit,
) {
    // fillMaxSize makes the prompt cover the whole available area, and the 16 dp side padding
    // keeps the card off the screen edges.
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The two ColumnWeightSpacer calls use different values, 72 above the header and 220 below
        // the card.
        ColumnWeightSpacer(72.0f)

        // The header is given a plain Modifier and sits outside the clickable card, so taps on it
        // trigger neither callback.
        WeatherHeader(Modifier)

        HeightSpacer(26.dp)

        // Tapping anywhere on the card confirms as well
        Box(
            modifier = Modifier.clip(RoundedCornerShape(24.dp))
                .background(AppColors.background)
                .appClickable { clickSure() }
                .padding(16.dp)
        ) {
            // The card's 16 dp padding plus this extra 12 dp top padding puts 28 dp between the
            // card's top edge and the image.
            Column(
                modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                AppIcon(painterResource(R.drawable.dialog_image), Modifier.size(100.dp))

                HeightSpacer(16.dp)

                Text(
                    text = stringResource(R.string.dialog_title),
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    textAlign = TextAlign.Center,
                    style = AppTypography.title.copy(color = AppColors.content, fontSize = 18.sp),
                )

                HeightSpacer(4.dp)

                Text(
                    text = stringResource(R.string.dialog_message),
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    textAlign = TextAlign.Center,
                    style = AppTypography.body.copy(
                        color = AppColors.content.copy(alpha = 0.5f),
                        fontSize = 14.sp,
                    ),
                )

                HeightSpacer(24.dp)

                // Clipping before clickable keeps the tap ripple inside the 16 dp rounded corners.
                // The button sits inside the card, so a tap here runs clickSure from the button's
                // own handler.
                Box(
                    modifier = Modifier.fillMaxWidth().height(56.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .clickable { clickSure() }
                        .background(AppColors.accent()),
                    contentAlignment = Alignment.Center,
                ) {
                    IconTextNew(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        iconModifier = Modifier.size(27.dp),
                        text = stringResource(R.string.dialog_confirm),
                        painter = painterResource(R.drawable.dialog_confirm_icon),
                        fontSize = 27.sp,
                        style = AppTypography.title.copy(color = AppColors.background, fontSize = 18.sp),
                        maxLines = 1,
                        autoSize = AutoSizeConfig(),
                        textAlign = TextAlign.Center,
                    )
                }

                HeightSpacer(10.dp)

                // This button has the same size and shape as the confirm button, with a 5% alpha
                // content tint instead of the accent color. Its label fills the dialog_later
                // format string with the result of StringDecoder.decode.
                CustomButton(
                    modifier = Modifier.fillMaxWidth().height(56.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .clickable { clickLater() }
                        .background(AppColors.content.copy(alpha = 0.05f)),
                    text = stringResource(R.string.dialog_later, StringDecoder.decode("", "")),
                    color = AppColors.content,
                    style = AppTypography.title.copy(fontSize = 18.sp),
                )
            }
        }

        ColumnWeightSpacer(220.0f)
    }
}
