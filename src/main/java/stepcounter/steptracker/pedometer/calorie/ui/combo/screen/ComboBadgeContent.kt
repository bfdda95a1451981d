package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.R
import app.breath.PainterImage
import app.theme.AppColors

/** The streak detail's badge when the last streak challenge failed: the missed-day mark. */
@Composable
fun ComboErrorContent() {
    PainterImage(painterResource(R.drawable.ic_combo_missed), Modifier.size(120.dp))
}

/** The streak detail's badge while its progress is still to be played: a spinning indicator. */
@Composable
fun ComboLoadingContent() {
    Box(Modifier.size(120.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = AppColors.accent)
    }
}
