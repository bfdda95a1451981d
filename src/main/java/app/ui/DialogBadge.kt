package app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.attrs.DrawableIds

/** The badge at the end of a dialog's header row. */
@Composable
fun DialogBadge(modifier: Modifier = Modifier) {
    Image(painterResource(DrawableIds.alertBadge), null, modifier.size(24.dp))
}
