/*
 * Renders the body of a result dialog, with a full-width header image over a white, centred
 * column. The success flag picks the title text and decides whether a dimmed failure message
 * appears. The single uppercase button and the system back press both call onConfirm. With the
 * default arguments it shows the failure layout, and both actions do nothing.
 */
package app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.breath.HeightSpacer
import app.breath.ImageArc
import app.breath.SizedLabel
import app.home.BasicText
import app.theme.AppColors
import app.theme.AppFonts

@Composable
internal fun DialogContent(
    success: Boolean = false,
    onConfirm: () -> Unit = {
    }
) {
    // Success joins two strings with one space, so "A" and "B" become "A B". Failure uses a single
    // title string.
    val confirmText = if (success) {
        stringResource(ResourceIds.successTitle) + " " + stringResource(ResourceIds.successSuffix)
    } else {
        stringResource(ResourceIds.failureTitle)
    }

    androidx.compose.foundation.layout.Column(
        androidx.compose.ui.Modifier
    ) {
        // FillWidth scales the image to the full width while keeping its aspect ratio, so its
        // height follows the image's proportions.
        ImageArc(
            painterResource(DrawableIds.dialogHeader),
            Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )

        // The background comes before the padding, so the 20 dp side and bottom insets are painted
        // white as well.
        Column(
            modifier = Modifier
                .background(Color.White)
                .padding(horizontal = 20.dp)
                .padding(bottom = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            HeightSpacer(12.dp)
            BasicText(
                text = confirmText,
                fontSize = 20.sp,
                color = AppColors.textPrimary,
                textAlign = TextAlign.Center
            )

            // Only the failure case adds a 12 dp gap and a secondary message drawn at 60 % alpha.
            if (!success) {
                HeightSpacer(12.dp)
                BasicText(
                    text = stringResource(ResourceIds.failureMessage),
                    fontSize = 16.sp,
                    alpha = 0.6f,
                    color = AppColors.textSecondary(),
                    font = AppFonts.body,
                    textAlign = TextAlign.Center
                )
            }

            HeightSpacer(20.dp)
            SizedLabel(
                text = stringResource(ResourceIds.buttonLabel).uppercase(),
                onClick = {
                    onConfirm.invoke()
                },
            )
            AlertDialogSpacer()
        }
    }

    // The back press is consumed while this content is shown and routed to onConfirm. With the
    // default no-op callback, back therefore does nothing.
    BackHandler {
        onConfirm.invoke()
    }
}
