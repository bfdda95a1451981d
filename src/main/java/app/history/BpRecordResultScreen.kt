package app.history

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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bp.history.AdviceRepository
import app.bp.history.BpRecordAction
import app.bp.history.BpRecordResultState
import app.format.formatTime
import app.pages.BpLevel
import stepcounter.steptracker.pedometer.calorie.R

/**
 * The result of a reading: its values, its category (colour and title), its time and status
 * tags, the advice card of its category (locked until an ad is watched), a question to the health chat,
 * and the ways on (add another, history, done, delete).
 */
@Composable
fun BpRecordResultScreen(
    state: BpRecordResultState,
    onEvent: (BpRecordAction) -> Unit,
    banner: @Composable (Modifier) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = { onEvent(BpRecordAction.Retry) }) { Text(stringResource(R.string.bp_result_back)) }
            Text(modifier = Modifier.weight(1f), text = stringResource(R.string.bp_result_title))
            state.bpRecord?.let { record ->
                TextButton(onClick = { onEvent(BpRecordAction.Delete(record)) }) { Text(stringResource(R.string.bp_result_delete)) }
            }
        }
        state.bpRecord?.let { record ->
            val level = BpLevel.from(record.systolic, record.diastolic)
            Text(text = stringResource(R.string.bp_result_values, record.systolic, record.diastolic), fontSize = 40.sp)
            Text(text = stringResource(level.titleRes), color = level.color, fontSize = 20.sp)
            Text(text = stringResource(R.string.bp_result_pulse, record.pulse))
            Text(text = formatTime(record.time))
            record.statusLabelIds.forEach { Text(text = stringResource(it)) }
        }
        if (state.aiInsightState != LockState.HIDE) {
            val context = LocalContext.current
            val advice = remember { mutableStateOf<List<Any>?>(null) }
            state.bpRecord?.let { record -> LaunchedEffect(record) { loadRecord(record, context, advice) } }
            HealthInsightsCard(
                dataList = advice.value.orEmpty().filterIsInstance<AdviceRepository.AdviceItem>(),
                state = state.aiInsightState,
                onWatchAdsClick = { onEvent(BpRecordAction.Edit) },
                onExpandToggle = { onEvent(BpRecordAction.ExpandToggle(it)) }
            )
        }
        if (state.torviMexSwitchOpen) state.bpRecord?.let { record ->
            val question = stringResource(R.string.bp_result_ask_ai, record.systolic, record.diastolic)
            OutlinedButton(modifier = Modifier.fillMaxWidth(), onClick = { onEvent(BpRecordAction.OpenTorviMexChat(question)) }) { Text(question) }
        }
        Button(modifier = Modifier.fillMaxWidth(), onClick = { onEvent(BpRecordAction.Close) }) {
            Text(stringResource(R.string.bp_result_add))
        }
        OutlinedButton(modifier = Modifier.fillMaxWidth(), onClick = { onEvent(BpRecordAction.Back) }) {
            Text(stringResource(R.string.bp_result_history))
        }
        TextButton(modifier = Modifier.fillMaxWidth(), onClick = { onEvent(BpRecordAction.Share) }) {
            Text(stringResource(R.string.bp_result_done))
        }
        banner(Modifier.fillMaxWidth())
    }
}
