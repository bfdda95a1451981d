package app.editstep

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R

/** The reasons sheet shown when an answer of the health chat is disliked. */
object EditStepScreen {
    private val options = listOf(
        R.string.ai_feedback_option_1,
        R.string.ai_feedback_option_2,
        R.string.ai_feedback_option_3,
        R.string.ai_feedback_option_other,
    )

    /** [onClose] gets the picked reason's index (null when none) and the text typed for it. */
    @Composable
    fun EditStepDialog(onClose: (Int?, String) -> Unit) {
        val picked = remember { mutableStateOf<Int?>(null) }
        val text = remember { mutableStateOf("") }
        Column(
            Modifier.fillMaxWidth()
                .background(Color.White, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                .padding(20.dp)
        ) {
            Text(stringResource(R.string.ai_feedback_title))
            options.forEachIndexed { index, label ->
                Row(
                    Modifier.fillMaxWidth().clickable { picked.value = index },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(selected = picked.value == index, onClick = { picked.value = index })
                    Text(stringResource(label))
                }
            }
            if (picked.value == options.lastIndex) {
                OutlinedTextField(
                    value = text.value,
                    onValueChange = { text.value = it },
                    placeholder = { Text(stringResource(R.string.ai_feedback_other_hint)) },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            Button(
                onClick = { onClose(picked.value, text.value) },
                enabled = picked.value != null,
                modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
            ) { Text(stringResource(R.string.ai_feedback_submit)) }
        }
    }
}
