package app.bloodpressure.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.attrs.DrawableIds
import app.attrs.ResourceIds

/**
 * The sheet asking for the permission the reminder needs to show over the lock screen: the card
 * with its close icon (dismiss), the explanation with the permission's badge, the button that asks,
 * and a footnote. (The same sections as ScreenSections.kt, which holds them in compiled form.)
 */
@Composable
fun showSections(onDismiss: () -> Unit, onRequestPermission: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Image(painterResource(DrawableIds.cardIcon), contentDescription = null, modifier = Modifier.size(40.dp))
                Column(modifier = Modifier.padding(start = 12.dp)) {
                    Text(text = stringResource(ResourceIds.cardTitle))
                    Text(text = stringResource(ResourceIds.cardSubtitle))
                }
            }
            Image(
                painterResource(DrawableIds.cornerIcon),
                contentDescription = null,
                modifier = Modifier.align(Alignment.TopEnd).size(24.dp).clickable { onDismiss() },
            )
        }
        Text(text = stringResource(ResourceIds.headerTitle), textAlign = TextAlign.Center)
        Text(
            text = stringResource(ResourceIds.headerPrompt, stringResource(ResourceIds.badgeLabel)),
            textAlign = TextAlign.Center,
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(painterResource(DrawableIds.badgeIcon), contentDescription = null, modifier = Modifier.size(20.dp))
            Text(modifier = Modifier.padding(start = 6.dp), text = stringResource(ResourceIds.badgeLabel))
        }
        Button(modifier = Modifier.fillMaxWidth(), onClick = onRequestPermission) {
            Text(text = stringResource(ResourceIds.actionButton))
        }
        Text(text = stringResource(ResourceIds.footnote), textAlign = TextAlign.Center)
    }
}
