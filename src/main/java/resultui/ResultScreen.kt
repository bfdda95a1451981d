package resultui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bean.StressIntervalInfo
import app.history.HealthInsightsCard
import app.history.LockState
import heartrate.HeartRateMeasureResultState
import heartrate.RecordEvent
import heartrate.ui.AdviceBean
import heartrate.ui.HeartRateMeasureResultTab
import heartrate.ui.LaunchCoroutineBlock
import stepcounter.steptracker.pedometer.calorie.R

/**
 * The result of a measurement: the pulse and its range for the age, then HRV, stress and energy
 * in tabs (each with its value, level and texts), the advice card of its level (locked until an ad is
 * watched), a question to the health chat, and the ways on (measure again, history, done).
 */
@Composable
fun ResultScreen(
    state: HeartRateMeasureResultState,
    onEvent: (RecordEvent) -> Unit,
    banner: @Composable (Modifier) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = { onEvent(RecordEvent.Back) }) { Text(stringResource(R.string.hr_result_back)) }
            Text(modifier = Modifier.weight(1f), text = stringResource(R.string.hr_result_title))
            state.rateInfo?.let { info ->
                TextButton(onClick = { onEvent(RecordEvent.Delete(info)) }) { Text(stringResource(R.string.hr_result_delete)) }
            }
        }
        val info = state.rateInfo
        if (info != null) {
            Text(text = stringResource(R.string.hr_result_bpm, info.bpm), fontSize = 40.sp)
            state.bpmResultState?.resultInfo?.let { range ->
                Text(text = range.name, color = Color(range.getLevelColor()))
                Text(text = stringResource(R.string.hr_result_range, range.minValue, range.maxValue))
            }
            state.bpmResultState?.content?.forEach { Text(text = stringResource(it)) }
        }
        HeartRateMeasureResultTab(selectedTab = state.selectedTab, onEvent = onEvent)
        when (state.selectedTab) {
            0 -> state.hrvResultState?.let { Level(R.string.hr_result_hrv, it.value, it.resultInfo, it.content) }
            1 -> state.stressResultState?.let { Level(R.string.hr_result_stress, it.value, it.resultInfo, it.content) }
            else -> state.energyResultState?.let { Level(R.string.hr_result_energy, it.value, it.resultInfo, it.content) }
        }
        if (state.hrvResultState == null) {
            Text(text = stringResource(R.string.hr_result_no_hrv))
        }
        if (state.aiInsightState != LockState.HIDE) {
            val context = LocalContext.current
            val advice = remember { mutableStateOf<AdviceBean?>(null) }
            state.bpmResultState?.resultInfo?.let { level -> LaunchedEffect(level) { LaunchCoroutineBlock(context, level, advice)(this) } }
            HealthInsightsCard(
                dataList = advice.value?.items.orEmpty(),
                state = state.aiInsightState,
                onWatchAdsClick = { onEvent(RecordEvent.Dismiss) },
                onExpandToggle = { onEvent(RecordEvent.ExpandToggle(it)) }
            )
        }
        if (state.torviMexSwitchOpen && info != null) {
            val question = stringResource(R.string.hr_result_ask_ai, info.bpm)
            OutlinedButton(modifier = Modifier.fillMaxWidth(), onClick = { onEvent(RecordEvent.OpenTorviMexChat(question)) }) { Text(question) }
        }
        Button(modifier = Modifier.fillMaxWidth(), onClick = { onEvent(RecordEvent.Save) }) {
            Text(stringResource(R.string.hr_result_measure_again))
        }
        OutlinedButton(modifier = Modifier.fillMaxWidth(), onClick = { onEvent(RecordEvent.Load) }) {
            Text(stringResource(R.string.hr_result_history))
        }
        TextButton(modifier = Modifier.fillMaxWidth(), onClick = { onEvent(RecordEvent.Reload) }) {
            Text(stringResource(R.string.hr_result_done))
        }
        banner(Modifier.fillMaxWidth())
    }
}

@Composable
private fun Level(titleRes: Int, value: Int, level: StressIntervalInfo?, content: List<Int>?) {
    Text(text = stringResource(titleRes, value), fontSize = 24.sp)
    level?.let { Text(text = it.name, color = Color(it.color)) }
    content?.forEach { Text(text = stringResource(it)) }
}
