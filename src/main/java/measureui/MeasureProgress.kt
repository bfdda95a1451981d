package measureui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import stepcounter.steptracker.pedometer.calorie.R
import uistate.MeasureUiState

private val statusTexts = intArrayOf(
    R.string.hr_measure_status_place_finger,
    R.string.hr_measure_status_no_finger,
    R.string.hr_measure_status_hold_still,
    R.string.hr_measure_status_measuring,
    R.string.hr_measure_status_done,
)

/** What the measurement is doing, and how far the measuring time has run. */
@Composable
fun MeasureProgress(state: MeasureUiState) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(text = stringResource(statusTexts[state.status.coerceIn(0, statusTexts.lastIndex)]))
        LinearProgressIndicator(
            progress = { state.progress / 100f },
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
