package app.home

import app.events2.EventLogger
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.breath.HeightSpacer
import app.breath.WidthSpacer
import app.breath.appIcon
import event.MainEvent
import app.attrs.DrawableIds
import app.attrs.StringIds
import app.theme.AppColors
import app.theme.AppTypography

@Composable
fun MainUpgradePanel(modifier: Modifier, onEvent: (MainEvent) -> Unit) {
    val context = LocalContext.current
    // Keyed on Unit, so the show event is logged once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        EventLogger.logEvent(context, "update_install_show")
    }

    // Horizontal padding comes before clip, so the rounded 0.95-alpha background is inset 20 dp
    // per side; the later 16 dp pads the content.
    Column(
        modifier = modifier
            .padding(horizontal = 20.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(AppColors.panelBackground.copy(alpha = 0.95f))
            .padding(16.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth()) {
            appIcon(
                painter = painterResource(id = DrawableIds.upgradeIcon),
                modifier = Modifier.size(20.dp)
            )
            WidthSpacer(w = 12.dp)
            Text(
                text = stringResource(id = StringIds.upgradeTitle),
                style = AppTypography.title.copy(color = AppColors.titleText, fontSize = 15.sp)
            )
        }

        HeightSpacer(h = 15.dp)

        // Arrangement.End keeps the install text and close icon at the right edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End
        ) {
            Text(
                text = stringResource(id = StringIds.upgradeInstall),
                modifier = Modifier.clickable {
                    onInstallClick(context, onEvent)
                },
                style = AppTypography.action.copy(color = AppColors.actionText, fontSize = 15.sp)
            )

            WidthSpacer(w = 12.dp)

            appIcon(
                painter = painterResource(id = DrawableIds.upgradeClose),
                modifier = Modifier.size(20.dp).clickable {
                    onInstallClose(context, onEvent)
                }
            )
        }
    }
}

/**
 * Logs before sending InstallUpdate; this path sends no ShowUpgradePanel(false).
 */
private fun onInstallClick(context: Context, onEvent: (MainEvent) -> Unit) {
    EventLogger.logEvent(context, "update_install_click")
    onEvent(MainEvent.InstallUpdate)
}

/**
 * Hiding is left to the event's receiver; this panel keeps no visibility state.
 */
private fun onInstallClose(context: Context, onEvent: (MainEvent) -> Unit) {
    EventLogger.logEvent(context, "update_install_close")
    onEvent(MainEvent.ShowUpgradePanel(false))
}
