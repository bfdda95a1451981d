/*
 * Lays out a reminder-permission prompt: a full-width card image above a white, padded, centred
 * column. That column holds a title, a grant button and a skip link, separated by fixed-height
 * spacers. Each action forwards to its callback, and both callbacks default to doing nothing, so
 * the panel can be placed without handlers.
 */
package app.settings

import app.breath.SizedLabel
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
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.breath.HeightSpacer
import app.breath.appImage
import app.home.BasicText
import app.theme.AppColors
import app.ui.AlertDialogSpacer

@Composable
fun ReminderPanel(
    onGrantPermission: () -> Unit = {},
    onSkip: () -> Unit = {}
) {
    // The app name is passed as the format argument of the title resource.
    val title = stringResource(
        ResourceIds.reminder_permission_title,
        stringResource(ResourceIds.app_name)
    )

    // The outer column has no background, so only the inner text column is painted white. That
    // inner column applies background before padding, so the white also fills its 20dp side and
    // bottom padding.
    Column {
        // FillWidth scales the image to the column width while keeping its aspect ratio, so the
        // card's height follows the drawable's proportions.
        appImage(
            painterResource(DrawableIds.reminder_card),
            Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
        // Text content
        Column(
            modifier = Modifier
                .background(Color.White)
                .padding(horizontal = 20.dp)
                .padding(bottom = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            HeightSpacer(12.dp)
            // Title
            BasicText(
                title,
                20.sp,
                color = AppColors.colorL,
                fontStyle = FontStyle.Normal
            )
            // The 34dp gap after the title is the largest, setting the buttons apart from it; only
            // 10dp separates the two buttons.
            HeightSpacer(34.dp)
            // Grant permission button
            SizedLabel(
                text = stringResource(ResourceIds.grant_cloud_sync_permission),
                onClick = { onGrantPermission() }
            )
            HeightSpacer(10.dp)

            // Skip button
            SubtitleText(
                text = stringResource(ResourceIds.not_now),
                onClick = { onSkip() }
            )

            // AlertDialogSpacer sits inside the padded column, so its space comes before the 20dp
            // bottom padding.
            AlertDialogSpacer()
        }
    }
}
