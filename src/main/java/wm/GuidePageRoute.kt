package wm

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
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
import app.theme.AppTypography
import xm.GuideEvent
import xm.GuideState

/** The short guide's page: the height and the weight (each opens its picker) and the start button. */
@Composable
fun GuidePageRoute(ui: GuideState, onEvent: (GuideEvent) -> Unit) {
    Column(
        Modifier
            .fillMaxSize()
            .background(Color.White)
            .systemBarsPadding()
            .padding(horizontal = 25.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Spacer(Modifier.height(40.dp))
        Text(
            stringResource(R.string.guide_short_title),
            style = AppTypography.title.copy(fontSize = 26.sp),
            textAlign = TextAlign.Center,
        )
        ProfileRow(
            stringResource(R.string.guide_short_height),
            if (ui.heightUnit == 0) {
                Math.round(ui.heightValue).toString() + " " + stringResource(R.string.guide_height_unit_cm)
            } else {
                Math.round(ui.heightValue / 2.54f).toString() + " " + stringResource(R.string.guide_short_unit_inch)
            },
        ) { onEvent(GuideEvent.OpenHeightPicker) }
        ProfileRow(
            stringResource(R.string.guide_short_weight),
            if (ui.weightUnit == 0) {
                formatWeight(ui.weightValue) + " " + stringResource(R.string.unit_kg)
            } else {
                formatWeight(ui.weightValue * 2.2046225f) + " " + stringResource(R.string.unit_lbs)
            },
        ) { onEvent(GuideEvent.OpenWeightPicker) }
        Spacer(Modifier.weight(1f))
        Box(
            Modifier
                .fillMaxWidth()
                .padding(bottom = 20.dp)
                .height(56.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(Color.Black)
                .clickable { onEvent(GuideEvent.Start) },
            contentAlignment = Alignment.Center,
        ) {
            Text(stringResource(R.string.guide_short_start), style = AppTypography.button.copy(color = Color.White, fontSize = 18.sp))
        }
    }
}

private fun formatWeight(value: Float): String = (Math.round(value * 10f) / 10f).toString()

@Composable
private fun ProfileRow(label: String, value: String, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .height(64.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color.Black.copy(alpha = 0.05f))
            .clickable(onClick = onClick)
            .padding(horizontal = 24.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, style = AppTypography.medium.copy(fontSize = 17.sp), modifier = Modifier.weight(1f))
        Text(value, style = AppTypography.bold.copy(fontSize = 17.sp))
    }
}
