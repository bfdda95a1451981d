package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.home.BasicText
import app.theme.AppColors

/** The tip's height, of which its last 24 dp lie under the sheet's rounded top. */
val defaultWidth = 80.dp

/** The tip a sheet that must be answered shows for a moment when the user tries to leave it. */
@Composable
fun DialogTip(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(defaultWidth)
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .background(AppColors.textPrimary)
            .padding(start = 20.dp, end = 20.dp, bottom = 24.dp),
        contentAlignment = Alignment.Center
    ) {
        BasicText(
            text = stringResource(R.string.alert_dialog_tip),
            fontSize = 15.sp,
            color = Color.White,
            textAlign = TextAlign.Center
        )
    }
}
