package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.breath.HeightSpacer
import app.home.BasicText
import app.theme.TextWeights

/** The message under an alert sheet's title, in the sheet's body text. */
@Composable
fun DialogMessage() {
    HeightSpacer(16.dp)
    BasicText(
        text = stringResource(R.string.alert_dialog_message),
        fontSize = 15.sp,
        alpha = 0.6f,
        fontWeight = TextWeights.bodyWeight
    )
}
