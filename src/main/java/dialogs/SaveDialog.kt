package dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import stepcounter.steptracker.pedometer.calorie.R

/** Asks to save the changed record; its only action is [onSave]. */
@Composable
fun SaveDialog(modifier: Modifier, onSave: () -> Unit) {
    Box(modifier = modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.4f)), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.padding(32.dp).background(Color.White, RoundedCornerShape(16.dp)).padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(text = stringResource(R.string.hr_save_changes))
            Button(modifier = Modifier.fillMaxWidth().padding(top = 16.dp), onClick = onSave) {
                Text(text = stringResource(R.string.hr_save))
            }
        }
    }
}
